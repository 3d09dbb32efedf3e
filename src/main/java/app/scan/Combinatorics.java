/*
 * Integer combinatorics. binomial computes n choose k. countCombinations sums binomial counts over
 * positions and values, then subtracts terms for totals above maxHappyModules, and, when
 * blanksAllZero is set, one further term.
 */
package app.scan;

//组合
public final class Combinatorics {

    //binomial 二项式系数
    public static int binomial(int n, int k) {
        int t;
        // Uses C(n,k)=C(n,n-k): t becomes the smaller of k and n-k, and k the larger, so the loop
        // multiplies only n down to k+1. For n=5, k=2: t=2, k=3, den=5/1=5, then 5*4=20, 20/2=10;
        // the result is 10.
        if (n - k > k) {
            t = k;
            k = n - k;
        } else {
            t = n - k;
        }
        int den = 1;
        int j = 1;
        // Dividing by j during the loop keeps den small. Any j left over after the loop is divided
        // out afterwards.
        while (n > k) {
            den = den * n;
            if (j <= t) {
                den = den / j++;
            }
            n--;
        }
        while(j <= t) {
            den = den / j++;
        }
        return den;
    }

    /**
     * Walks the positions left to right, counting values from 1 up to each position's maximum.
     * numHappyModules starts as the sum of all maximums. For each value it adds the binomial ways
     * to fill the remaining positions, minus the subtractions below.
     */
    public static int countCombinations(int[] maximums, int maxHappyModules, boolean blanksAllZero) {

        int numValues = maximums.length;

        int numHappyModules = 0;
        for (final int max : maximums) {
            numHappyModules += max;
        }

        int blanks = 0;
        int count = 0;

        for (int i = 0; i < numValues - 1; i++) {

            int bit = 1 << i;
            // Bit i of blanks is set while position i's value loop has not yet finished an
            // iteration; it is cleared at the end of the first one.
            blanks |= bit;

            int val = 1;
            for (int maxHere = maximums[i]; val < maxHere; val++) {

                int numHappyModulesMax = numHappyModules - val;
                int possibleWithMax = binomial(numHappyModulesMax - 1, numValues - i - 2);

                if (blanksAllZero && blanks == 0) {
                    if (numHappyModulesMax - (numValues - i - 1) >= numValues - i - 1) {
                        possibleWithMax -= binomial(numHappyModulesMax - (numValues - i), numValues - i - 2);
                    }
                }
                if (numValues - i - 1 > 1) {
                    int undercount = 0;
                    for (int j = numHappyModulesMax - (numValues - i - 2); j > maxHappyModules; j--) {
                        undercount += binomial(numHappyModulesMax - j - 1, numValues - i - 3);
                    }
                    possibleWithMax -= undercount * (numValues - 1 - i);
                } else if (numHappyModulesMax > maxHappyModules) {
                    possibleWithMax--;
                }

                count += possibleWithMax;
                blanks &= ~bit;
            }

            // After the loop, val equals maximums[i], or 1 if that maximum is at most 1; that
            // amount leaves the remaining total.
            numHappyModules -= val;
        }

        return count;
    }
}

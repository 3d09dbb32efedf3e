/*
 * Base for ZXing one-dimensional readers. It holds reusable count and distance buffers, plus
 * static helpers that nudge counts, check bar ratios and pick a matching pattern. The getters
 * return the arrays themselves, so subclasses and callers read and write shared per-reader state.
 */
package app.scan;

import com.google.zxing.oned.OneDReader;

import com.google.zxing.NotFoundException;

public abstract class PatternStatsBase extends OneDReader {

    /**
     * @see #getPatternCounts()
     */
    public final int[] patternCounts;
    public final int[] fullCounts;
    public final float[] patternCenters;
    public final float[] patternDistances;
    public final int[] leftCounts;
    public final int[] rightCounts;


    public PatternStatsBase() {
        this.patternCounts = new int[4];
        this.fullCounts = new int[8];
        this.patternCenters = new float[4];
        this.patternDistances = new float[4];
        // fullCounts has 8 slots; leftCounts and rightCounts get half each, so 4 apiece.
        this.leftCounts = new int[fullCounts.length / 2];
        this.rightCounts = new int[fullCounts.length / 2];
    }

    public final int[] getFullCounts() {
        return fullCounts;
    }

    public final int[] getPatternCounts() {
        return patternCounts;
    }

    /**
     * @see #getFullCounts()
     */
    public final int[] getRightCounts() {
        return rightCounts;
    }

    public final float[] getPatternDistances() {
        return patternDistances;
    }

    /**
     * @see #getFullCounts()
     */
    public final int[] getLeftCounts() {
        return leftCounts;
    }

    /**
     * @see #getPatternCounts()
     */
    public final float[] getPatternCenters() {
        return patternCenters;
    }

    /**
     * Decrements the count whose distance is smallest; on ties the lowest index wins. It scans
     * arr.length entries, so distances must be at least that long. For distances {0.3, 0.1, 0.1},
     * arr[1] is decremented.
     */
    public static void decrementMinIndex(final int[] arr, final float[] distances) {
        int minIndex = 0;
        float min = distances[0];
        for (int i = 1; i < arr.length; i++) {
            float distance = distances[i];
            if (distance < min) {
                min = distance;
                minIndex = i;
            }
        }
        arr[minIndex]--;
    }

    /**
     * Mirror of decrementMinIndex: increments the count with the largest distance, and ties again
     * go to the lowest index.
     */
    public static void incrementMaxIndex(int[] arr, float[] distances) {
        int maxIndex = 0;
        float max = distances[0];
        for (int i = 1; i < arr.length; i++) {
            float distance = distances[i];
            if (distance > max) {
                max = distance;
                maxIndex = i;
            }
        }
        arr[maxIndex]++;
    }

    /**
     * 判断编码是否在正常情况下的范围
     *
     * @param arr the four counts
     * @return true if ratio is suitable
     */
    public static boolean isValidRatio(int[] arr) {
        // Needs at least four entries. Only the first four set the ratio, but the spread check
        // scans the whole array.
        int arr0 = arr[0];
        int arr1 = arr[1];
        float arr0PlusArr1 = arr0 + arr1;
        // The first two counts as a share of the first four. {5,5,1,1} gives 10/12≈0.83, in range,
        // and max 5 < min 1*10, so it is true. {9,9,1,1} gives 18/20=0.9, above range, so it is
        // false.
        float ratio = arr0PlusArr1 / (arr0PlusArr1 + arr[2] + arr[3]);
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int value : arr) {
                if (value > max) {
                    max = value;
                }
                if (value < min) {
                    min = value;
                }
            }
            //判断最大最小值的差距是否合理
            return max < min * 10;
        }
        return false;
    }

    // 返回第一个差异低于阈值的模式下标
    public static int findBestPattern(int[] parameterCounts, int[][] alphabet) throws NotFoundException {
        // The variance is scaled by 256 and truncated; 51 on that scale is about 0.2, and
        // 102/256≈0.4 is the per-element cap passed in.
        int matchingThreshold = 51;
        // Returns the first pattern under the threshold, not the closest, so alphabet order
        // matters.
        for (int i = 0; i < alphabet.length; i++) {
            int[] pattern = alphabet[i];
            int totalVariance = (int) (patternMatchVariance(parameterCounts, pattern, 102 / 256f) * 256);
            if (totalVariance < matchingThreshold) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Plain int total; an empty array gives 0.
     */
    public static int sum(int[] counts) {
        int count = 0;
        for (int var : counts) {
            count += var;
        }
        return count;
    }

}

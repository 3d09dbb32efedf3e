/*
 * Random int helper over one shared Random.
 */
package common;

import java.util.Random;

/**
 * Random numbers.
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random int from min (inclusive) to max (exclusive).
     */
    public static int randomInt(int min, int max) {
        // Needs max greater than min. With min 3 and max 7 it returns 3 to 6, and an empty range
        // makes nextInt throw.
        return min + RANDOM.nextInt(max - min);
    }
}

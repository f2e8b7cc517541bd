package net.elravel.random;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /**
     * True one time in the given number of calls, on average.
     */
    public static boolean chance(int oneIn) {
        // oneIn must be positive, or nextInt throws.
        return random.nextInt(oneIn) == 0;
    }

    /**
     * A number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // 3 to 5 gives 3 + nextInt(3).
        return min + random.nextInt(max - min + 1);
    }
}

package net.elravel.random;

public class RandomPicker {

    /**
     * Returns a random index into the array.
     */
    public static int pick(Object[] array) {
        // randomInt includes max, so length - 1 is the last index; an empty array makes nextInt
        // throw.
        return RandomUtils.randomInt(0, array.length - 1);
    }
}

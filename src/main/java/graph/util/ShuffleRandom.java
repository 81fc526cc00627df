/*
 * Random subclass that shuffles arrays in place and replaces nextInt(int) with its own rejection
 * method, which the shuffle then uses.
 */
package graph.util;

import java.util.Random;

public class ShuffleRandom extends Random {
    public ShuffleRandom() {
        super();
    }
    public ShuffleRandom(final long seed) {
        super(seed);
    }

    /** Shuffles the array in place with two passes of random swaps. */
    public void shuffle(final Object[] arr) {
        int i = 0;
        Object tmp;
        int rand;
        for (i = 0; i < arr.length; ++i) {
            rand = nextInt(arr.length);
            tmp = arr[i];
            arr[i] = arr[rand];
            arr[rand] = tmp;
        }
        // The second pass swaps each position, from the end, with a position at or below it.
        for (i = arr.length - 1; i >= 0; --i) {
            rand = nextInt(i + 1);
            tmp = arr[i];
            arr[i] = arr[rand];
            arr[rand] = tmp;
        }
    }

    public int nextInt(final int n) {
        if (n <= 0)
            throw new IllegalArgumentException("n must be positive");

        int bits, val;
        do {
            bits = next(31);
            val = bits % n;
        } while(bits - val + (n-1) < 0);
        return val;
    }
}

/*
 * Makes random packed two-bit sequences by taking a random long from one shared Random and masking
 * it down to the requested number of bases.
 */
package com.rw.nuc.encoding.TwoBit;

import java.util.Random;

public class RandomSeq {

    private static final long[] clearBits = new long[Long.SIZE / 2];

    static {
        long mask = 3L;
        for (int i = 0; i < clearBits.length; i++) {
            // Entry i keeps the lowest 2(i+1) bits, which are the last i + 1 bases.
            clearBits[i] = mask;
            mask <<= 2;
            mask |= 3L;
        }
    }

    public static long getRandomSeq(final int length) {
        long seq = RandomSingleton.getInstance().nextLong();
        // length must be from 1 to 32 to index clearBits.
        seq &= clearBits[length - 1];
        return seq;
    }

    public static class RandomSingleton {
        private static RandomSingleton instance;
        private Random rnd;

        private RandomSingleton() {
            rnd = new Random();
        }

        private static RandomSingleton getInstance() {
            // The instance is created on the first call and reused afterwards.
            if (instance == null)
                instance = new RandomSingleton();
            return instance;
        }

        private long nextLong() {
            return rnd.nextLong();
        }
    }
}

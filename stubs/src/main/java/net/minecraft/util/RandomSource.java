// Stand-in for Minecraft's RandomSource: a seeded random generator (a java.util.Random-style 48-bit LCG).
package net.minecraft.util;

import java.util.concurrent.ThreadLocalRandom;

public interface RandomSource {
    static RandomSource create() {
        return new Seeded(ThreadLocalRandom.current().nextLong());
    }

    static RandomSource create(long seed) {
        return new Seeded(seed);
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextIntBetweenInclusive(int min, int max) {
        return nextInt(max - min + 1) + min;
    }

    long nextLong();

    float nextFloat();

    double nextDouble();

    /** The plain seeded generator behind create(seed). */
    final class Seeded implements RandomSource {
        private static final long MULTIPLIER = 0x5DEECE66DL;
        private static final long INCREMENT = 0xBL;
        private static final long MASK = (1L << 48) - 1L;

        private long seed;
        private double nextNextGaussian;
        private boolean haveNextNextGaussian;

        public Seeded(long seed) {
            setSeed(seed);
        }

        @Override
        public void setSeed(long newSeed) {
            this.seed = (newSeed ^ MULTIPLIER) & MASK;
            this.haveNextNextGaussian = false;
        }

        /**
         * Vanilla's LegacyRandomSource advances its seed with compareAndSet and throws when used
         * from several threads; this stub keeps a plain long and has no such check.
         */
        private int next(int bits) {
            seed = (seed * MULTIPLIER + INCREMENT) & MASK;
            return (int) (seed >>> (48 - bits));
        }

        @Override
        public int nextInt() {
            return next(32);
        }

        @Override
        public int nextInt(int bound) {
            if (bound <= 0) {
                throw new IllegalArgumentException("Bound must be positive");
            }
            if ((bound & -bound) == bound) {
                return (int) ((long) bound * next(31) >> 31);
            }
            int bits;
            int value;
            do {
                bits = next(31);
                value = bits % bound;
            } while (bits - value + (bound - 1) < 0);
            return value;
        }

        @Override
        public long nextLong() {
            return ((long) next(32) << 32) + next(32);
        }

        @Override
        public float nextFloat() {
            return next(24) / (float) (1 << 24);
        }

        @Override
        public double nextDouble() {
            return (((long) next(26) << 27) + next(27)) * 0x1.0p-53;
        }
    }
}

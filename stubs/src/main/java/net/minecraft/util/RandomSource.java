// Stand-in for Minecraft 1.20.1's RandomSource: a seeded pseudo-random generator (java.util.Random inside).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        return create(Seeded.nextSeed());
    }

    static RandomSource create(long seed) {
        return new Seeded(seed);
    }

    void setSeed(long seed);

    int nextInt(int bound);

    float m_188501_();

    double m_188500_();

    final class Seeded implements RandomSource {
        // New generators are seeded from one fixed sequence, like a world seed, so every run of the host repeats.
        private static final Random SEEDS = new Random(1201L);
        private final Random random;

        private static synchronized long nextSeed() {
            return SEEDS.nextLong();
        }

        private Seeded(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }
    }
}

package unnamed;

import java.util.Random;

/**
 * XOR-shift random number generator; the same seed produces the same sequence.
 */
public class XorShiftRandom extends Random {

    private long seed;

    public XorShiftRandom() {
        setSeed(System.currentTimeMillis());
    }

    public XorShiftRandom(long seed) {
        setSeed(seed);
    }

    protected int next(int numberOfBits) {
        if (numberOfBits <= 0) {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }

        // Keep the low bits of the next XOR-shift value.
        return (int) (nextLong() & ((1L << numberOfBits) - 1));
    }

    public int nextInt() {
        return (int) nextLong();
    }

    public long nextLong() {
        long x = seed;
        // Each xor-shift step is invertible, so a nonzero state never becomes zero.
        x ^= (x << 21);
        x ^= (x >>> 35);
        x ^= (x << 4);
        seed = x;
        return x;
    }

    public void setSeed(long seed) {
        // zero would stay zero under the shifts
        this.seed = seed != 0 ? seed : 0x9E3779B97F4A7C15L;
    }

    public int nextInt(int bound) {
        int result;
        // The remainder is taken first, so abs gives 0 to bound - 1; a bound of 0 throws.
        result = Math.abs(nextInt() % bound);
        return result;
    }

    public double nextDouble() {
        // 26 high bits shifted by 27, plus 27 low bits, over 2^53 gives a value in [0, 1).
        return (((long) next(26) << 27) + next(27)) / (double) (1L << 53);
    }

    public float nextFloat() {
        return next(24) / ((float) (1 << 24));
    }
}

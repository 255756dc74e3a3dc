/*
 * Runs a Feistel network over one 64-bit block given as two ints, mixing each round through four
 * 256-entry lookup tables and a subkey.
 */
package app.calls;

/**
 * Feistel rounds over a 64-bit block, using a subkey array and four S-boxes.
 * When not running forwards, the subkeys are applied in reverse order.
 */
public final class BlockRounds {

    private static void reverse(int[] buffer) {
        for (int i = 0; i < buffer.length / 2; i++) {
            int temp = buffer[i];
            buffer[i] = buffer[buffer.length - i - 1];
            buffer[buffer.length - i - 1] = temp;
        }
    }

    /**
     * A backward run reverses keys in place and restores them at the end, so keys must not be
     * shared across threads during a call.
     */
    public static void crypt(int v0, int v1, boolean forwards, int rounds, int[] keys, int[][] bytes,
                             int[] resultBuffer) {
        if (!forwards) {
            reverse(keys);
        }

        for (int sum = 0; sum < rounds; sum++) {
            int subSection = v0 ^ keys[sum];
            // Each byte of subSection picks one table entry; for 0x12345678 the indexes are 0x12,
            // 0x34, 0x56 and 0x78. Because + binds tighter than ^, the mix is ((b0 + b1) ^ b2) +
            // b3.
            v0 = (bytes[0][(int) (subSection >>> 24)] + bytes[1]
                    [(int) (subSection >>> 16 & 255)] ^ bytes[2]
                    [(int) (subSection >>> 8 & 255)]) + bytes[3]
                    [(int) (subSection & 255)];
            v0 ^= v1;
            v1 = subSection;
        }

        // The last two key entries whiten the halves after the rounds, so keys needs rounds + 2
        // entries.
        v0 ^= keys[keys.length - 2];
        v1 ^= keys[keys.length - 1];
        if (!forwards) {
            reverse(keys);
        }

        resultBuffer[0] = v1;
        resultBuffer[1] = v0;
    }
}

// Stand-in for the caller-ID SDK's block cipher that decodes its hidden strings. The decoder is
// not rebuilt here (the hidden strings stay hidden): the block is left as it is.
package app.calls;

public final class BlockCipher {

    public static void decrypt(char[] block, int[] key, boolean forwards) {
    }
}

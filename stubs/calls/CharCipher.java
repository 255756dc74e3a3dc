// Stand-in for the caller-ID SDK's decoder of its hidden strings. The hidden strings stay hidden
// (no decoder is written): the characters come back as they were given.
package calls;

public class CharCipher {

    public static char[] decode(long key, char[] input) {
        return input.clone();
    }
}

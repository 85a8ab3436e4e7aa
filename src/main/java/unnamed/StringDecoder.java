/*
 * Stand-in for the app's string decoder. The real strings are hidden and are not decoded here:
 * each id gives back its own decimal text, so that no two call sites share a value.
 */
package unnamed;

public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(long id) {
        // Each id gives its own decimal text, so distinct ids never share a key.
        return String.valueOf(id);
    }
}

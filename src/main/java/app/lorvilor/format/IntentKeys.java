/*
 * Holds one public static string key constant; the field is not final.
 */
package app.lorvilor.format;

public class IntentKeys {

    public static String FILE_NAME_KEY = "FILE_NAME";
}

/*
 * Holds one selectable language: an English display name, a label in the language's own script and
 * a short code such as "en"; VALUES lists the eleven choices in a fixed order.
 */
package app.callrecorder;

public final class LanguageOption {
    public final String code;
    public final String label;
    public final String displayName;

    public static final LanguageOption[] VALUES= {
            new LanguageOption("ENGLISH", 1,"ENGLISH", "en"),
            new LanguageOption("TURKISH", 2,"TÜRK", "tr"),
            new LanguageOption("HINDI", 3,"हिंदी", "hi"),
            new LanguageOption("ARABIC", 4,"عربى", "ar"),
            new LanguageOption("ITALIAN", 5,"ITALIANO", "it"),
            new LanguageOption("SPANISH", 6,"ESPAÑOL", "es"),
            new LanguageOption("FRENCH", 7,"FRANÇAISE ", "fr"),
            new LanguageOption("RUSSIAN", 8,"РУССКИЙ", "ru"),
            new LanguageOption("PORTUGUESE", 9,"PORTUGUÊS", "pt"),
            new LanguageOption("POLISH", 10,"POLSKIE", "pl"),
            new LanguageOption("GERMAN", 11,"DEUTSCHE", "de"),
    };



    /**
     * Arguments come as display name, number, label, code; only the three strings are kept.
     */
    public LanguageOption( String displayName, int ordinal, String label, String code) {
        this.displayName=displayName;
        this.label=label;
        this.code=code;
    }

}

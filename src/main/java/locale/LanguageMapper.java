package locale;

import java.util.Locale;

/** Maps device and engine locale names to the game's language codes ("en", "zh-Hans", "zh-Hant"...). */
public final class LanguageMapper {
    /** A device language ("zh", "in", "en"...) as the game names it. */
    public static String map(String deviceLanguage) {
        return convertLanguage(deviceLanguage);
    }

    /** A locale name such as "zh_TW", "zh-Hans" or "en-US" as the game names it. */
    public static String convertLanguage(String locale) {
        // Throws NullPointerException on null. Only the second part decides the script:
        // "zh-Hant-TW" gives "zh-Hant", while "zh-Hans-HK" gives "zh-Hans".
        String[] parts = locale.split("[-_]");
        String language = parts[0].toLowerCase(Locale.ROOT);
        if (language.equals("zh")) {
            String rest = parts.length > 1 ? parts[1].toUpperCase(Locale.ROOT) : "";
            boolean traditional = rest.equals("HANT") || rest.equals("TW") || rest.equals("HK") || rest.equals("MO");
            // Plain "zh" gives "zh-Hans".
            return traditional ? "zh-Hant" : "zh-Hans";
        }
        // "en-US" gives "en". Other languages pass through lowercased, so "in" stays "in". ""
        // gives "en".
        return language.isEmpty() ? "en" : language;
    }
}

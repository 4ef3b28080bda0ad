/*
 * Maps short language tags to a canonical app code or to a java.util.Locale. Both methods accept
 * the same alias pairs: th or thai, jp or ja, kr or ka, zh or can, pt or po, and es or sp.
 */
package app.ui.util;

import java.util.Locale;

public abstract class LocaleUtils {
    /**
     * Folds each alias pair onto one code, keeping the app's own spellings jp, kr, po and sp; for
     * example ja becomes jp and es becomes sp. Any other input is returned unchanged, and a null
     * argument throws NullPointerException because a String switch dereferences it.
     */
    public static String normalizeLanguageCode(String language) {
        switch (language) {
            case "th":
            case "thai":
                // th = Thai:
                return "th";
            case "jp":
            case "ja":
                // jp = Japan:
                return "jp";
            case "kr":
            case "ka":
                // kr = Korea:
                return "kr";
            case "zh":
            case "can":
                // zh = Chinese:
                return "zh";
            case "pt":
            case "po":
                // po = Portuguese:
                return "po";
            case "es":
            case "sp":
                // sp = Spanish:
                return "sp";
        }

        return language;
    }

    /**
     * Unlike normalizeLanguageCode, cn gets its own Simplified Chinese locale while zh and can
     * give Traditional Chinese, and more codes are recognised. Anything unlisted falls back to
     * English, and null throws as above.
     */
    public static Locale toLocale(String language) {
        switch (language) {
            case "th":
            case "thai":
                // Thai:
                return new Locale("th");
            case "jp":
            case "ja":
                // Japan:
                return Locale.JAPANESE;
            case "kr":
            case "ka":
                // Korea:
                return Locale.KOREA;
            case "zh":
            case "can":
                // Traditional Chinese:
                return Locale.TRADITIONAL_CHINESE;
            case "cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "pt":
            case "po":
                // Portuguese:
                return new Locale("pt");
            case "es":
            case "sp":
                // Spanish:
                return new Locale("es");
            case "nl":
                // Dutch:
                return new Locale("nl");
            case "de":
                // German:
                return Locale.GERMAN;
            case "vi":
                // Vietnamese:
                return new Locale("vi");
            // The Locale is built with the language in rather than id, the older code Java uses
            // for Indonesian.
            case "id":
                // Indonesian:
                return new Locale("in");
            case "tr":
                // Turkish:
                return new Locale("tr");
            case "fr":
                // French:
                return Locale.FRANCE;
            case "it":
                // Italian:
                return Locale.ITALIAN;
            case "ru":
                // Russian:
                return new Locale("RU");
            case "ar":
                // Arabic:
                return new Locale("ar");
        }

        return Locale.ENGLISH;
    }
}

/*
 * Stores the chosen language code in the default shared preferences and applies it in two ways.
 * onAttach returns a new context built from a copied configuration, while setLocale changes the
 * given context's resources in place. Both also set the JVM default locale. A code with an
 * underscore, such as pt_BR, becomes a Locale with a language and a region.
 */
package apps.nexthunter.com.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the app language (one of en, vi, id, hi, pt_BR) and applies it to contexts.
 */
public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";
    private static final List<String> LANGUAGES = Arrays.asList("en", "vi", "id", "hi", "pt_BR");

    /**
     * Gives the context to use in attachBaseContext: the given one with the chosen language.
     */
    public static Context onAttach(Context context) {
        // The configuration is copied so that the context's own configuration stays unchanged;
        // only the returned context carries the language.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(toLocale(getLanguage(context)));
        Locale.setDefault(configuration.locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * The stored language; with none stored, the device language when it is one of the five,
     * otherwise "en".
     */
    public static String getLanguage(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, "");
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        Locale locale = Locale.getDefault();
        // Java and Android name Indonesian "in"
        language = locale.getLanguage().equals("in") ? "id" : locale.getLanguage();
        if (language.equals("pt")) {
            language = "pt_BR";
        }
        return LANGUAGES.contains(language) ? language : "en";
    }

    /**
     * Written at once, because the caller ends the process right after.
     */
    public static void persist(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).commit();
    }

    /**
     * Puts the chosen language back into the context's resources, e.g. after a configuration
     * change.
     */
    public static void setLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(toLocale(getLanguage(context)));
        Locale.setDefault(configuration.locale);
        // Unlike onAttach, this changes the resources the given context already uses, so text
        // loaded from them afterwards comes in the chosen language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale toLocale(String language) {
        String[] parts = language.split("_");
        // pt_BR gives new Locale("pt", "BR") and en gives new Locale("en"). A code with more
        // underscores keeps only its first two parts.
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
    }
}

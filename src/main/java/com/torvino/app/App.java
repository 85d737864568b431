package com.torvino.app;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The application: keeps the app's language.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The device language in resource-qualifier form, e.g. "zh_rTW", or "pt" with no country.
     */
    public static String getAndroidLang() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_r" + locale.getCountry();
    }

    /**
     * Switches the app's resources to lang, given as getAndroidLang gives it.
     */
    @SuppressWarnings("deprecation")
    public static void changeLanguage(String lang) {
        String[] parts = lang.split("_r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Resources resources = instance.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The "{_locale}" part of the API paths: the content is served in Traditional Chinese.
     */
    public static String getAPILanguage() {
        return "zh_TW";
    }
}

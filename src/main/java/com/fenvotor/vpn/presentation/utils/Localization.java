/*
 * Changes the app's locale at runtime. It remembers the default locale at construction.
 * setNewLocale and setCurrentLocale then apply a locale both as the JVM default and to the
 * context's resource configuration.
 */
package com.fenvotor.vpn.presentation.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Localization {

    private Context context;
    private Locale newLocale;
    private Locale currentLocale;


    public Localization(Context context) {
        this.context = context;
        // Captured once, so setCurrentLocale restores the locale that was default when this object
        // was created.
        currentLocale = Locale.getDefault();
    }


    public void setCurrentLocale() {
        changeLocale(currentLocale);
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }



    public void setNewLocale(String language) {
        // Built from a language code alone, such as "ru", with no country.
        newLocale = new Locale(language);
        changeLocale(newLocale);
    }

    public Locale getNewLocale() {
        return newLocale;
    }

    void changeLocale(Locale newLocale) {
        Locale.setDefault(newLocale);
        // Only the locale is set on this new configuration before it is applied to the context's
        // resources.
        Configuration config = new Configuration();
        config.locale = newLocale;
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

/*
 * Maps lowercase two-letter country codes to drawable resource ids: one table holds small flag
 * images and the other larger country images, and each lookup falls back to its own default
 * drawable for codes the table lacks. A single eagerly created instance builds both tables once in
 * its constructor, and getFlag and getCountry only read them afterwards. The two tables share most
 * keys, but the flag table also holds "in" and "cf", so those codes get a flag yet fall back to
 * the map drawable for the country image.
 */
package com.fenvotor.vpn.presentation.utils;

import com.fenvotor.R;

import java.util.HashMap;
import java.util.Map;

public class CountryHelper {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CountryHelper ourInstance = new CountryHelper();

    /**
     * Filled only by the constructor; keys are matched exactly, so "US" or "gb" miss and get the
     * fallback.
     */
    private Map<String,Integer> flags = null;
    private Map<String,Integer> countries = null;

    public static CountryHelper getInstance()
    {
        return ourInstance;
    }

    private CountryHelper()
    {
        flags = new HashMap<String,Integer>();

        flags.put("au", R.drawable.flag_australia);
        flags.put("ca", R.drawable.flag_canada);
        flags.put("de", R.drawable.flag_germany);
        flags.put("in", R.drawable.flag_india);
        flags.put("mx", R.drawable.flag_mexico);
        flags.put("ru", R.drawable.flag_russia);
        flags.put("us", R.drawable.flag_usa);
        flags.put("jp", R.drawable.flag_japan);
        // The United Kingdom is keyed "uk" here, not "gb", so callers must pass "uk" to get this
        // flag.
        flags.put("uk", R.drawable.flag_united_kingdom);
        flags.put("ch", R.drawable.flag_switzerland);
        flags.put("se", R.drawable.flag_sweden);
        flags.put("sg", R.drawable.flag_singapore);
        flags.put("nl", R.drawable.flag_netherlands);
        flags.put("my", R.drawable.flag_malaysia);
        flags.put("be", R.drawable.flag_belgium);
        flags.put("at", R.drawable.flag_austria);
        flags.put("it", R.drawable.flag_italy);
        flags.put("za", R.drawable.flag_sa); //South Africa
        flags.put("cn", R.drawable.flag_china);
        flags.put("hk", R.drawable.flag_hong_kong);
        flags.put("dk", R.drawable.flag_denmark);
        flags.put("fr", R.drawable.flag_france);
        flags.put("ie", R.drawable.flag_ireland);
        flags.put("no", R.drawable.flag_norway);
        flags.put("es", R.drawable.flag_spain);
        flags.put("cf", R.drawable.flag_car); //Central African Republic

        flags.put("ua", R.drawable.flag_ukraine);
        flags.put("cl", R.drawable.flag_chile);
        flags.put("il", R.drawable.flag_israel);
        flags.put("pl", R.drawable.flag_poland);
        flags.put("ro", R.drawable.flag_romania);
        flags.put("si", R.drawable.flag_slovenia);
        flags.put("tr", R.drawable.flag_turkey);
        flags.put("bg", R.drawable.flag_bulgaria);
        flags.put("lt", R.drawable.flag_lithuania);


        // Holds the same keys as the flag table except "in" and "cf".
        countries = new HashMap<String,Integer>();

        countries.put("au", R.drawable.country_australia);
        countries.put("ca", R.drawable.country_canada);
        countries.put("de", R.drawable.country_germany);
        countries.put("mx", R.drawable.country_mexico);
        countries.put("ru", R.drawable.country_russia);
        countries.put("us", R.drawable.country_usa);
        countries.put("jp", R.drawable.country_japan);
        countries.put("uk", R.drawable.country_united_kingdom);
        countries.put("ch", R.drawable.country_switzerland);
        countries.put("se", R.drawable.country_sweden);
        countries.put("sg", R.drawable.country_singapore);
        countries.put("nl", R.drawable.country_netherlands);
        countries.put("my", R.drawable.country_malaysia);
        countries.put("be", R.drawable.country_belgium);
        countries.put("at", R.drawable.country_austria);
        countries.put("it", R.drawable.country_italy);
        countries.put("za", R.drawable.country_sa); //South Africa
        countries.put("cn", R.drawable.country_china);
        countries.put("hk", R.drawable.country_hong_kong);
        countries.put("dk", R.drawable.country_denmark);
        countries.put("fr", R.drawable.country_france);
        countries.put("ie", R.drawable.country_ireland);
        countries.put("no", R.drawable.country_norway);
        countries.put("es", R.drawable.country_spain);

        countries.put("ua", R.drawable.country_ukraine);
        countries.put("cl", R.drawable.country_chile);
        countries.put("il", R.drawable.country_israel);
        countries.put("pl", R.drawable.country_poland);
        countries.put("ro", R.drawable.country_romania);
        countries.put("si", R.drawable.country_slovenia);
        countries.put("tr", R.drawable.country_turkey);
        countries.put("bg", R.drawable.country_bulgaria);
        countries.put("lt", R.drawable.country_lithuania);

    }


    /**
     * Returns the mapped flag id, or flag_no_flag when the code is absent; for example "de" yields
     * flag_germany and "xx" yields flag_no_flag.
     */
    public int getFlag(String countryCode){
        if (flags.containsKey(countryCode))
            return  flags.get(countryCode);
        else
            return R.drawable.flag_no_flag;
    }

    /**
     * Does the same lookup against the country table but falls back to the map drawable; for
     * example "in" has a flag yet returns map here.
     */
    public int getCountry(String countryCode){
        if (countries.containsKey(countryCode))
            return  countries.get(countryCode);
        else
            return R.drawable.map;
    }
}

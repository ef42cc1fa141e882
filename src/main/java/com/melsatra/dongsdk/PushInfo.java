/*
 * Supplies the values that go with the push tokens: two language codes and the code for the
 * phone's current language.
 */
package com.melsatra.dongsdk;

import java.util.Locale;

/**
 * Values sent with the push tokens.
 */
public class PushInfo {
    public static final int LANGUAGE_CHINESE = 0;
    public static final int LANGUAGE_ENGLISH = 1;

    /** The language that pushes are written in: Chinese on a Chinese phone, else English. */
    public static int getLanguageType() {
        // Only the language part of the default locale is compared, so any "zh" locale, whatever
        // its country, gives 0; every other language gives 1.
        return "zh".equals(Locale.getDefault().getLanguage()) ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }
}

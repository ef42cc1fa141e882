/*
 * Wraps the text in a SpannableString and adds one colour span for each match.
 */
package com.calvodor.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a key word inside a text.
 */
public class HighLightKeyWordUtil {

    /** The text with each occurrence of keyword in the given colour. */
    public static SpannableString getHighLightKeyWord(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        // An empty keyword would match at every index without moving forward, so the plain text is
        // returned.
        if (keyword == null || keyword.length() == 0) {
            return s;
        }
        // The search resumes after each match, so matches don't overlap: keyword "aa" colours two
        // spans in "aaaa", but in "aaa" only the first two characters.
        int start = text.indexOf(keyword);
        while (start >= 0) {
            s.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, start + keyword.length());
        }
        return s;
    }
}

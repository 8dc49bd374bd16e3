package com.ixmelio.pixyalbum.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * Text helpers: capitalizing a word and colouring or restyling part of a TextView's text.
 */
public class TextStyling {

    /**
     * Upper-cases the first character and keeps the rest, e.g. "pasta dura" gives "Pasta dura".
     */
    public static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Sets text on textView with the first occurrence of coloredText in color and the first
     * occurrence of styledText in the Typeface style (BOLD, ITALIC...). A part that is empty or
     * not found in text is left plain.
     */
    public static void styleTextView(TextView textView, String text, String coloredText, int color, String styledText, int style) {
        Spannable spannable = new SpannableString(text);

        int colorStart = coloredText.isEmpty() ? -1 : text.indexOf(coloredText);
        if (colorStart >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), colorStart, colorStart + coloredText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        int styleStart = styledText.isEmpty() ? -1 : text.indexOf(styledText);
        if (styleStart >= 0) {
            spannable.setSpan(new StyleSpan(style), styleStart, styleStart + styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable);
    }
}

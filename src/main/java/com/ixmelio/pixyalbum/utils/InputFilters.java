package com.ixmelio.pixyalbum.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input filters for the app's text fields: plain text, amounts, e-mails and two-line titles,
 * each with a character limit.
 */
public class InputFilters {

    /**
     * Drops characters that are not letters, digits, spaces, line breaks or punctuation, such as
     * emoji, and cuts the text at maxLength characters.
     */
    public static void setInputTextFilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{textFilter(), new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * As setInputTextFilter(EditText, int), and tells listener after each change and when the
     * text reaches maxLength.
     */
    public static void setInputTextFilter(EditText editText, final ITextChanged listener, final int maxLength) {
        setInputTextFilter(editText, maxLength);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onChange();
                if (s.length() >= maxLength) {
                    listener.onMaxLength();
                }
            }
        });
    }

    /**
     * Digits only, at most maxDigits of them.
     */
    public static void setInputAmountFilter(EditText editText, int maxDigits) {
        InputFilter digits = (source, start, end, dest, dstart, dend) -> keep(source, start, end, "0123456789", false);
        editText.setFilters(new InputFilter[]{digits, new InputFilter.LengthFilter(maxDigits)});
    }

    /**
     * Letters, digits and the symbols . _ - + @ only (no spaces), at most maxLength characters.
     */
    public static void setInputEmailFilter(EditText editText, int maxLength) {
        InputFilter email = (source, start, end, dest, dstart, dend) -> keep(source, start, end, "._-+@", true);
        editText.setFilters(new InputFilter[]{email, new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Text of at most two lines: without a line break it holds at most lineLength characters,
     * with one at most maxLength. A change that would break these limits is refused.
     */
    public static void setInputMaxLineJumpsFilter(EditText editText, final int lineLength, final int maxLength) {
        InputFilter lines = (source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            int jumps = result.length() - result.replace("\n", "").length();
            int limit = jumps == 0 ? lineLength : maxLength;
            return jumps <= 1 && result.length() <= limit ? null : "";
        };
        editText.setFilters(new InputFilter[]{lines});
    }

    /**
     * Drops characters that are not letters, digits, whitespace, punctuation, math or currency
     * symbols, such as emoji.
     */
    private static InputFilter textFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c) || Character.isWhitespace(c) || isPunctuation(c)) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        };
    }

    private static boolean isPunctuation(char c) {
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns null when every character of source is kept, else the kept characters: digits
     * and the extra ones, plus letters when withLetters.
     */
    private static CharSequence keep(CharSequence source, int start, int end, String extra, boolean withLetters) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean letter = withLetters && c < 128 && Character.isLetter(c);
            if (letter || Character.isDigit(c) && c < 128 || extra.indexOf(c) >= 0) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept.toString();
    }
}

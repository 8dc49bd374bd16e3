package com.ixmelio.pixyalbum.products;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds shown views by their text, as a user reads the screen. */
final class Views {

    private Views() {
    }

    /** The first view under root whose text equals the given text, or null. */
    static TextView withText(View root, String text) {
        for (TextView view : texts(root)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** Every text view under root, in drawing order. */
    static List<TextView> texts(View root) {
        List<TextView> list = new ArrayList<>();
        collect(root, list);
        return list;
    }

    /** Every shown text under root, joined by "|". */
    static String shown(View root) {
        StringBuilder builder = new StringBuilder();
        for (TextView view : texts(root)) {
            if (view.isShown() && view.getText().length() > 0) {
                builder.append(view.getText()).append('|');
            }
        }
        return builder.toString();
    }

    private static void collect(View view, List<TextView> list) {
        if (view instanceof TextView) {
            list.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list);
            }
        }
    }
}

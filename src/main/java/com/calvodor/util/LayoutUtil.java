/*
 * Apart from its lazily made singleton the class is stateless, and getFocus and noFocus undo each
 * other's selection and focus.
 */
package com.calvodor.util;

import android.view.View;

/**
 * Gives a view the focus (a marquee title runs, an edit field takes input) or takes it away.
 */
public class LayoutUtil {
    private static LayoutUtil instance;

    public static LayoutUtil getInstance() {
        if (instance == null) {
            instance = new LayoutUtil();
        }
        return instance;
    }

    public void getFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Selection is what lets a marquee TextView scroll even while another view holds focus.
        view.setSelected(true);
        // requestFocus can succeed because the view was made focusable just above.
        view.requestFocus();
    }

    public void noFocus(View view) {
        view.clearFocus();
        view.setSelected(false);
    }
}

/*
 * Base for the "me" area tests, adding three helpers over AppRun: shown() reads the text of the
 * latest toast from its view tree, text() searches that tree, and logged() asks whether any server
 * log line contains a given part.
 */
package cn.miteren.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import cn.miteren.AppRun;

/** the job tests of the "me" area: the app's toasts (CustomToast) carry their text in their own view */
abstract class MeRun extends AppRun {
    /**
     * Returns null when no toast has been shown, which makes the equals checks in the tests simply
     * fail.
     */
    protected String shown() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView());
    }

    /**
     * Depth-first: a TextView gives its text, a ViewGroup gives the first non-empty text found
     * among its children in order, and any other view gives null.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = text(((ViewGroup) v).getChildAt(i));
                // Empty texts inside a group are skipped so a blank label does not hide the
                // message after it.
                if (s != null && !s.isEmpty()) return s;
            }
        }
        return null;
    }

    protected boolean logged(String part) {
        // Scans the whole log each call, so a match from earlier in the same test also counts.
        for (String line : server.log()) if (line.contains(part)) return true;
        return false;
    }
}

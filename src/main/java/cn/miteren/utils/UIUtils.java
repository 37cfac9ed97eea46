package cn.miteren.utils;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 界面工具，同 AppUtils
 */
public class UIUtils extends AppUtils {

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static List<String> loadEmojiList(List<String> emojiList) {
        return getEmojiList(emojiList);
    }
}

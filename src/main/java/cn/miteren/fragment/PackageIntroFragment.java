/*
 * Shows a single TextView with fixed package introduction text. The view is built in code rather
 * than inflated from a layout, and the fragment makes no network calls and holds no state.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.utils.AppUtils;

/**
 * 套餐介绍fragment
 */

public class PackageIntroFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created with the application context, not the hosting activity.
        TextView textView = new TextView(AppUtils.getAppContext());
        textView.setText("我是套餐介绍");
        return textView;
    }
}

/*
 * Shows a fragment whose whole view is a single TextView with fixed text, built in code with no
 * layout or arguments.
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

public class PlaceholderTextFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built from the context returned by AppUtils.getAppContext() instead of the inflater's
        // context; the container and saved state are not used.
        TextView textView = new TextView(AppUtils.getAppContext());
        textView.setText("我只是一个文本");
        return textView;
    }
}

/*
 * Inflates a fixed layout for the voice explanation page; the class keeps no state, and onCreate
 * only defers to the superclass.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

/**
 * 语音解析fragment
 */
public class VoiceAnaynisFragment extends Fragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container arguments are ignored; the view comes from
        // AppUtils.inflateView.
        return AppUtils.inflateView(R.layout.fragment_voice_anay);
    }
}

/*
 * Shows short toasts built from the toast_layout view, with an optional icon and gravity. The
 * class extends Toast, but the three text methods show through a separate inner toast that the
 * first of them creates and the others reuse. Each of those calls inflates a new view and sets it
 * before show. showToastResId instead makes a plain platform toast each time. Only the application
 * context is kept, so no activity is held.
 */
package cn.miteren.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.shgyoutiku.R;

/**
 * 自定义Toast
 */
@SuppressLint("ViewConstructor")
public class CustomToast extends Toast {
    private Context context;
    private Resources resources;
    /**
     * Because this toast is shared, gravity set by showToastWithIconAndGravity stays in effect for
     * later showToast and showToastWithIcon calls.
     */
    Toast toast;

    View view;
    TextView textView;

    public CustomToast(Activity activity) {
        super(activity.getApplicationContext());
        this.context = activity.getApplicationContext();
        resources = context.getResources();
    }

    public void showToast(String text) {
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        // The text and image views are looked up with the support design library's ids inside the
        // app's own layout, so the layout must use those ids or setText and setImageResource get
        // null.
        textView = (TextView) view.findViewById(android.support.design.R.id.text);
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        textView.setText(text);
        toast.setView(view);
        toast.show();
    }

    public void showToastResId(int textId) {
        Toast toast = Toast.makeText(context, textId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastWithIcon(String text, int imageResId) {
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        ImageView imageView = (ImageView) view.findViewById(android.support.design.R.id.image);
        imageView.setImageResource(imageResId);
        textView = (TextView) view.findViewById(android.support.design.R.id.text);
        if (toast == null) {
            toast = new Toast(context);
            // Duration is set only when the toast is first created here. A reused toast keeps the
            // duration from its first setup, which is short in every method.
            toast.setDuration(Toast.LENGTH_SHORT);
            textView.setText(text);
            toast.setView(view);
            toast.show();
        } else {
            textView.setText(text);
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * Gravity is applied to the inner toast on every call of this method, whichever method
     * created it first.
     */
    public void showToastWithIconAndGravity(String text, int imageResId, int gravity) {
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        ImageView imageView = (ImageView) view.findViewById(android.support.design.R.id.image);
        imageView.setImageResource(imageResId);
        textView = (TextView) view.findViewById(android.support.design.R.id.text);
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(gravity, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            textView.setText(text);
            toast.setView(view);
            toast.show();
        } else {
            toast.setGravity(gravity, 0, 0);
            textView.setText(text);
            toast.setView(view);
            toast.show();
        }
    }
}

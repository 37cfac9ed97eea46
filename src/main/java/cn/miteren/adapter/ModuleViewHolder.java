/*
 * Caches the icon and title views of an item_module_app row, so ModuleGridAdapter finds them once
 * per inflated view and reuses them through the view tag.
 */
package cn.miteren.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;

class ModuleViewHolder {
    public ImageView icon;
    public TextView titleText;

    public ModuleViewHolder(View view) {
        icon = (ImageView) view.findViewById(R.id.module_imageview);
        titleText = (TextView) view.findViewById(R.id.module_title);
    }
}

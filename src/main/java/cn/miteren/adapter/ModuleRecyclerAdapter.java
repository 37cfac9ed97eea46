/*
 * Shows app modules in a RecyclerView, one cell per module, with a 55 dp centered icon, the title
 * and 25/30 dp padding. A tap passes the module's action to NavigationUtils straight away, with no
 * animation. setModules does not redraw, so the caller must notify.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.NavigationUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ModuleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppConfigBean.Data.Modules> modules;
    private Context context;

    public ModuleRecyclerAdapter(Context context) {
        this.context = context;
        this.modules = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleRecyclerViewHolder(AppUtils.inflateView(R.layout.item_module_app));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips binding for any other holder type; onCreateViewHolder creates
        // only this one.
        if (holder instanceof ModuleRecyclerViewHolder) {
            ModuleRecyclerViewHolder viewHolder = (ModuleRecyclerViewHolder) holder;
            // Padding is set on every bind, overriding whatever the shared item layout defines.
            viewHolder.rootLayout.setPadding(AppUtils.dpToPx(25), AppUtils.dpToPx(30), AppUtils.dpToPx(25), AppUtils.dpToPx(30));

            final AppConfigBean.Data.Modules module = modules.get(position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(55), AppUtils.dpToPx(55));
            params.gravity = Gravity.CENTER;
            viewHolder.icon.setLayoutParams(params);

            Glide.with(AppUtils.getAppContext()).load(module.Ico).into(viewHolder.icon);
            viewHolder.titleText.setText("" + module.Title);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtils.handleJsInterAction(module.ModuleAction);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows instead of throwing.
        if (modules != null && modules.size() > 0) {
            return modules.size();
        }
        return 0;
    }

    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        this.modules = modules;
    }

    class ModuleRecyclerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public ImageView icon;
        public TextView titleText;

        public ModuleRecyclerViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.module_rootviewll);
            icon = (ImageView) itemView.findViewById(R.id.module_imageview);
            titleText = (TextView) itemView.findViewById(R.id.module_title);
        }
    }
}

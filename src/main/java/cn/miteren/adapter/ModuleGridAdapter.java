/*
 * Fills a grid from one of two sources: app modules, or course configs if there are no modules.
 * Whenever modules is non-empty it wins and courseConfigs is ignored, both in getCount and in
 * getView. A module cell has a 50 dp icon, and a tap plays a scale animation and then runs the
 * module's action through NavigationUtils. A course cell has a 37 dp icon and opens
 * CurriculumNewActivity with the config's five search fields as extras. The setters do not redraw,
 * so the caller must notify.
 */
package cn.miteren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.miteren.activity.CurriculumNewActivity;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.NavigationUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ModuleGridAdapter extends BaseAdapter {

    private List<AppConfigBean.Data.Modules> modules;
    /**
     * Used only while modules is null or empty.
     */
    private ArrayList<CourseAllBean.CourseAllData.CourseConfig> courseConfigs;
    private Context context;

    public ModuleGridAdapter(Context context) {
        this.context = context;
        this.modules = new ArrayList<>();
    }

    /**
     * For example, 0 modules and 4 configs give 4; 2 modules and 4 configs give 2.
     */
    @Override
    public int getCount() {
        if (modules != null && modules.size() > 0) {
            return modules.size();
        } else if (courseConfigs != null && courseConfigs.size() > 0) {
            return courseConfigs.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder viewHolder;
        if (convertView == null) {
            convertView = AppUtils.inflateView(R.layout.item_module_app);
            viewHolder = new ModuleViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ModuleViewHolder) convertView.getTag();
        }

        // Icon size is set on every bind because a recycled cell may still have the other source's
        // size.
        if (modules != null && modules.size() > 0) {
            final AppConfigBean.Data.Modules module = modules.get(position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(50), AppUtils.dpToPx(50));
            params.gravity = Gravity.CENTER;
            viewHolder.icon.setLayoutParams(params);

            Glide.with(AppUtils.getAppContext()).load(module.Ico).into(viewHolder.icon);
            viewHolder.titleText.setText("" + module.Title);

            // Copied into a final local so the anonymous listener can start the animation on this
            // cell.
            final View finalView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.study_icon_scale);
                    finalView.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        // Navigation waits until the scale animation has finished, so the
                        // animation stays visible before the screen changes.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            NavigationUtils.handleJsInterAction(module.ModuleAction);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
        }

        // Uses the same test as getCount, so a position here always falls within courseConfigs.
        if ((modules == null || modules.size() == 0) && courseConfigs != null && courseConfigs.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(37), AppUtils.dpToPx(37));
            params.gravity = Gravity.CENTER;
            viewHolder.icon.setLayoutParams(params);

            final CourseAllBean.CourseAllData.CourseConfig courseConfig = courseConfigs.get(position);
            Glide.with(AppUtils.getAppContext()).load(courseConfig.Ico).into(viewHolder.icon);
            viewHolder.titleText.setText("" + courseConfig.Title);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each of the config's Searcher fields is passed as a separate extra under its
                    // own name.
                    Intent intent = new Intent(AppUtils.getAppContext(), CurriculumNewActivity.class);
                    intent.putExtra("SubjectType", courseConfig.Searcher.SubjectType);
                    intent.putExtra("TaocanType", courseConfig.Searcher.TaocanType);
                    intent.putExtra("ProductsCourseType", courseConfig.Searcher.ProductsCourseType);
                    intent.putExtra("ProOrder", courseConfig.Searcher.ProOrder);
                    intent.putExtra("ProductsTypes", courseConfig.Searcher.ProductsTypes);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        this.modules = modules;
    }

    public void setCourseConfigs(ArrayList<CourseAllBean.CourseAllData.CourseConfig> courseConfigs) {
        this.courseConfigs = courseConfigs;
    }
}

/*
 * Splits a list into pages of eight and gives each page a StudyGridFragment that holds its slice
 * in a Bundle. Modules take priority, and configs are paged only when the modules list is empty.
 * Because getItemPosition always returns POSITION_NONE, calling notifyDataSetChanged after a
 * setter rebuilds every page.
 */
package cn.miteren.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.fragment.StudyGridFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块(或课程分类)宫格，每页 8 个，每页是一个 StudyGridFragment
 */
public class ModulePagerAdapter extends FragmentStatePagerAdapter {
    private static final int PAGE_SIZE = 8;
    private List<AppConfigBean.Data.Modules> modules = new ArrayList<>();
    private List<CourseAllBean.CourseAllData.CourseConfig> configs = new ArrayList<>();

    public ModulePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        this.modules = modules == null ? new ArrayList<AppConfigBean.Data.Modules>() : modules;
    }

    public void setConfigList(List<CourseAllBean.CourseAllData.CourseConfig> configs) {
        this.configs = configs == null ? new ArrayList<CourseAllBean.CourseAllData.CourseConfig>() : configs;
    }

    private int itemCount() {
        return modules.size() > 0 ? modules.size() : configs.size();
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 items give (17 + 7) / 8 = 3 pages, and 0 items give 0.
        return (itemCount() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Fragment getItem(int position) {
        int from = position * PAGE_SIZE;
        // The last page is clipped; for page 2 of 17 items, from is 16 and to is 17.
        int to = Math.min(itemCount(), from + PAGE_SIZE);
        Bundle bundle = new Bundle();
        if (modules.size() > 0) {
            // subList is a view of the source list, so copying it into an ArrayList gives the
            // Bundle a Serializable snapshot.
            bundle.putSerializable("data", new ArrayList<>(modules.subList(from, to)));
        } else {
            bundle.putSerializable("courseData", new ArrayList<>(configs.subList(from, to)));
        }
        return StudyGridFragment.newInstance(bundle);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

/*
 * Shows a non-scrolling grid of module and course-config entries handed in through arguments.
 * newInstance attaches the bundle. onCreate reads the lists stored under "data" and "courseData".
 * onCreateView passes each non-empty list to a ModuleGridAdapter and sets it on the grid.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.adapter.ModuleGridAdapter;
import cn.miteren.bean.AppConfigBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class StudyGridFragment extends Fragment {
    private NoScrollGridView gridView;
    private List<AppConfigBean.Data.Modules> modules;
    private ArrayList<CourseAllBean.CourseAllData.CourseConfig> courseConfigs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set: without newInstance or setArguments, getArguments returns
        // null and the next line throws.
        Bundle bundle = getArguments();
        modules = (List<AppConfigBean.Data.Modules>) bundle.getSerializable("data");
        courseConfigs= (ArrayList<CourseAllBean.CourseAllData.CourseConfig>) bundle.getSerializable("courseData");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflateView(R.layout.fragment_study_viewpager);
        gridView = (NoScrollGridView) view.findViewById(R.id.fragment_study_vp_gv);
        ModuleGridAdapter adapter = new ModuleGridAdapter(getActivity());
        // A null or empty list is never passed, so the adapter is left without that data.
        if (modules != null && modules.size() > 0) {
            adapter.setModules(modules);
        }
        if(courseConfigs!=null&&courseConfigs.size()>0){
            adapter.setCourseConfigs(courseConfigs);
        }
        gridView.setAdapter(adapter);
        return view;
    }


    /**
     * Attaching the bundle here lets onCreate read both lists, including after the system
     * recreates the fragment.
     */
    public static StudyGridFragment newInstance(Bundle bundle) {
        StudyGridFragment fragment = new StudyGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only replaces the field. onCreate reassigns it from the arguments, and the adapter is built
     * once in onCreateView. A call therefore reaches the grid only when made between those two
     * callbacks.
     */
    public void setModules(List<AppConfigBean.Data.Modules> modules) {
        this.modules = modules;
    }

    public void setCourseConfigs(ArrayList<CourseAllBean.CourseAllData.CourseConfig> courseConfigs) {
        this.courseConfigs = courseConfigs;
    }
}

/*
 * Displays a list of record subjects through a RecordListAdapter that also receives a toast helper
 * and a loading dialog. Subjects can arrive in two ways. Before the view exists, setContent stores
 * them in the arguments bundle, which onCreate reads back. After the view exists, setContent
 * pushes them straight into the adapter. showAll and keyword live only in fields, so they reach
 * the adapter only within the same fragment instance. onCreateView applies all three when subjects
 * is non-empty.
 */
package cn.miteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.miteren.adapter.RecordListAdapter;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;

import java.io.Serializable;
import java.util.List;

public class RecordContentFragment extends Fragment {

    private List<RecordDetailBean.RecordDetailData.Subjects> subjects;
    private CustomToast helper;
    private LoadingDialog loadingDialog;

    private ListView listView;
    private RecordListAdapter adapter;
    private String keyword;
    private boolean showAll;

    public RecordContentFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        helper = new CustomToast(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        DebugLog.logInfo("RecordContentsFragment onCreate");
        Bundle arguments = getArguments();
        if(arguments!=null){
            // Reads the same "subjectsList" key that setContent writes. The unchecked cast assumes
            // the bundle holds that list type.
            subjects = (List<RecordDetailBean.RecordDetailData.Subjects>) arguments.getSerializable("subjectsList");
        }
    }


    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("RecordContentsFragment onCreateView");
        View view = AppUtils.inflateView(R.layout.fragment_record_content);
        listView = (ListView) view.findViewById(R.id.fragment_record_content_rcv);
        adapter = new RecordListAdapter(getActivity(),0,helper,loadingDialog);
        listView.setAdapter(adapter);
        // A null or empty list leaves the adapter unset, so the list shows nothing.
        if(subjects!=null&&subjects.size()>0){
            adapter.setSubjects(subjects,showAll);
            adapter.setClassHourId(keyword);
            adapter.notifyDataSetChanged();
            DebugLog.logInfo("RecordContentsFragment onCreateView mLinkedList:"+subjects.size());
        }
        return view;
    }

    /**
     * The adapter being null means onCreateView has not run yet, so the data is parked in the
     * fields and the arguments.
     */
    public void setContent(List<RecordDetailBean.RecordDetailData.Subjects> subjects, Boolean showAll, String keyword){
        this.subjects = subjects;
        this.showAll = showAll;
        this.keyword = keyword;
        if(adapter==null){
            DebugLog.logInfo("RecordContentsFragment setContent还未初始化");
            Bundle bundle = new Bundle();
            // The cast throws ClassCastException at runtime if the given list does not implement
            // Serializable.
            bundle.putSerializable("subjectsList",(Serializable)subjects);
            setArguments(bundle);
        }else{
            DebugLog.logInfo("RecordContentsFragment setContent初始化过了");
            adapter.setSubjects(this.subjects, showAll);
            adapter.setClassHourId(keyword);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        DebugLog.logInfo("RecordContentsFragment onDestroy");
        super.onDestroy();
    }

    /**
     * Only updates the field. It reaches the adapter on the next onCreateView, and a later
     * setContent replaces it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Requires onCreateView to have run first, since adapter is null until then and this call
     * would throw.
     */
    public void filter(String currentId) {
        adapter.setCurrentClassHourId(currentId);
        adapter.notifyDataSetChanged();
    }

}

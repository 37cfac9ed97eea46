/*
 * Loads recommended courses for the stored exam id and shows them in a list or an empty-state
 * text. onCreate reads the exam id. onCreateView binds the views, wraps the current vipInfo in a
 * PPLiveVipAdapter and posts the request. The handler stores the parsed reply in vipInfo, pushes
 * it into the adapter and switches visibility. vipInfo is shared state, and a later onCreateView
 * on the same instance passes the last parsed reply to the new adapter.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.PPLiveVipAdapter;
import cn.miteren.bean.PPliveVipInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

/**
 * 显示推荐课程列表
 */

public class RecommendCourseFragment extends Fragment {
    private String examId;
    private ListView listView;
    private TextView emptyView;
    private PPLiveVipAdapter adapter;
    private PPliveVipInfo vipInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to an empty string when no exam id is stored. It is sent as sysClassIds.
        examId = (String) SpUtils.get(AppUtils.getAppContext(),"examId","");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflateView(R.layout.fragment_recomm_course);
        emptyView = (TextView) view.findViewById(R.id.recomm_none);
        listView = (ListView) view.findViewById(R.id.recomm_lv);
        // On first creation vipInfo is still null here, so the adapter starts without data until
        // setVipInfo is called.
        adapter = new PPLiveVipAdapter(getActivity(),vipInfo);
        listView.setAdapter(adapter);
        loadCourses();
        return view;
    }
    /**
     * Final constant so it can serve as the switch case label.
     */
    private final int loadMessage = 1;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg ) {
            switch (msg.what) {
                case loadMessage:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("相关课程:"+result);
                    try {
                        Gson gson = new Gson();
                        vipInfo = gson.fromJson(result,PPliveVipInfo.class);
                        // Needs a non-null, non-empty Data list to show the list.
                        if(vipInfo.Data!=null&&vipInfo.Data.size()>0){
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter.setVipInfo(vipInfo);
                            adapter.notifyDataSetChanged();
                        }else{
                            // This branch only shows the empty text. The list's visibility is left
                            // as it was.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }catch ( Exception e ){
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private void loadCourses(){
        String url = UrlConfig.liveApiUrl + "livecourse.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "list");
        params.add("sysClassIds", examId);
        params.add("key", AppUtils.buildSignToken());
        new HttpHelper(getActivity(), handler, url, loadMessage).postJsonWithBody(params.build());
    }

}

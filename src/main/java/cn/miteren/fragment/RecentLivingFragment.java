/*
 * Lists live sessions for the exam stored under "examId" in SpUtils. onCreate reads the exam id
 * and username from preferences. onCreateView builds the list with an empty adapter and starts the
 * POST. The handler then either fills the adapter with the reply's Data or shows the empty text.
 * The handler and the view fields are shared between the request and the reply, so onCreateView
 * must assign listView and emptyView before loadLiveList runs.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.miteren.adapter.PPLiveHomeAdapter;
import cn.miteren.bean.PPLiveHomePageInfo;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RecentLivingFragment extends Fragment {

    private ListView listView;
    private PPLiveHomeAdapter adapter ;
    private List<PPLiveHomePageInfo.PPLiveHomePageData> liveList;
    private TextView emptyView;
    private boolean vipOnly;
    private String username;
    private String examId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values default to an empty string when nothing is stored, and they are read once
        // per fragment instance.
        examId = (String) SpUtils.get(AppUtils.getAppContext(),"examId","");
        username = (String) SpUtils.get(AppUtils.getAppContext(),"username","");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflateView(R.layout.fragment_recent_living);
        listView = (ListView) view.findViewById(R.id.recent_homepage_lv);
        emptyView = (TextView) view.findViewById(R.id.recent_none_tv);

        // The adapter starts with a new empty list. Real items only arrive through setItems in the
        // handler.
        liveList = new ArrayList<>();
        adapter = new PPLiveHomeAdapter(getActivity(),liveList,vipOnly,false);
        listView.setAdapter(adapter);
        // Started on every onCreateView, so recreating the view sends a fresh request.
        loadLiveList();
        return view;
    }
    /**
     * Final constant so the switch below can use it as a case label.
     */
    private final int loadMessage = 1;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadMessage:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("PPLiveActivity result:" + result);
                    try {
                        Gson gson = new Gson();
                        PPLiveHomePageInfo homeInfo = gson.fromJson(result,PPLiveHomePageInfo.class);
                        // A null or empty Data list counts as "no sessions". In that case the
                        // adapter keeps its previous items, and only visibility changes.
                        if(homeInfo.Data!=null&&homeInfo.Data.size()>0){
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter.setItems(homeInfo.Data);
                            adapter.notifyDataSetChanged();
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void loadLiveList() {
        String url = UrlConfig.liveApiUrl + "LiveActivity.ashx";
        com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
        params.add("t", "list");
        params.add("sysClassId", examId);
        // UserName is added only when a username is stored, so anonymous requests omit the field
        // entirely.
        if (!TextUtils.isEmpty(username)) {
            params.add("UserName", username);
        }
        params.add("key", AppUtils.buildSignToken());
        // The application context is passed here, so this call does not rely on getActivity being
        // non-null.
        new HttpHelper(AppUtils.getAppContext(), handler, url, loadMessage).postJsonWithBody(params.build());
    }
}

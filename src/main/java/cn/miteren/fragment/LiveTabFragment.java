/*
 * Hosts the live screen: a TabLayout over a ViewPager holding two LiveListFragment pages, today at
 * index 0 and recent at index 1. One loadLiveList request fetches both lists, and messageHandler
 * hands ToDayLive and RcentLive to each page through setData; on a bad result code or a parse
 * error it passes empty lists, so both pages show their no-data panels. A load starts when the tab
 * becomes visible or resumes while visible, and the child pages call loadLiveList(true) after a
 * booking changes.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.activity.SelectExamActivity;
import cn.miteren.adapter.LivePagerAdapter;
import cn.miteren.bean.LiveNewBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LiveTabFragment extends Fragment implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LiveListFragment todayFragment;
    private LiveListFragment recentFragment;
    private LivePagerAdapter pagerAdapter;
    private String classId;
    private LoadingDialog loadingDialog;

    /**
     * Set only by setUserVisibleHint, so a resume before any visibility hint loads nothing.
     */
    private boolean userVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        // Read once, when the view is created; onResume loads only if it is non-empty.
        classId = AppUtils.getExamId();
        View view = AppUtils.inflateView(R.layout.fragment_live_new);
        todayFragment = new LiveListFragment();
        recentFragment = new LiveListFragment();
        // 标题
        TitleBar title = new TitleBar(view);
        title.setTitle("直播");

        if ("1".equals("2")) {
            title.getBackButton().setImageResource(R.mipmap.left_main);
            title.getBackButton().setOnClickListener(this);
        }
        tabLayout = view.findViewById(R.id.live_new_tablayout);
        viewPager = view.findViewById(R.id.live_new_viewpager);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(todayFragment);
        fragments.add(recentFragment);

        pagerAdapter = new LivePagerAdapter(getChildFragmentManager(), fragments, new String[]{"今日直播", "近期直播"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages' views alive, so both setData calls find created views
        // instead of only storing the data.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The hint can arrive before the view exists; in that case only the flag is stored, and
        // onResume acts on it later.
        if (getView() != null) {
            loadIfVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(classId)) {
            loadIfVisible();
        }
    }

    private void loadIfVisible() {
        if (userVisible) {
            loadLiveList(false);
        }
    }

    /**
     * Only refresh=true shows the loading dialog, but the handler dismisses it on every reply.
     * Nothing is sent while the view is null.
     */
    public void loadLiveList(boolean refresh) {
        if (getView() != null) {
            if (refresh) {
                loadingDialog.showLoading();
            }
            String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
            String userNumber = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
            String liveUrl = UrlConfig.apiMvcUrl + "Course/GetLiveList";

            FormEncodingBuilder params = new FormEncodingBuilder();
            params.add("SubjectId", subjectId);
            params.add("username", userNumber);
            params.add("SysClassId", AppUtils.getUuid());
            params.add("key", AppUtils.buildLoginToken());
            DebugLog.logInfo("直播SubjectId：" + subjectId);
            new HttpHelper(AppUtils.getAppContext(), messageHandler, liveUrl, MSG_LIVE_LIST).postJsonWithBody(params.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);
    }

    private int getScreenWidth() {
        return getActivity().getWindowManager().getDefaultDisplay().getWidth();
    }

    private int getScreenHeight() {
        return getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_title_back:
                startActivity(new Intent(AppUtils.getAppContext(), SelectExamActivity.class));
                break;
            default:
                break;
        }
    }

    private final int MSG_LIVE_LIST = 0x01;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIVE_LIST: {
                    // 直播列表
                    AppUtils.dismissDialog(loadingDialog);
                    String responseInfo = (String) msg.obj;
                    DebugLog.logInfo("直播信息:" + responseInfo);
                    try {
                        LiveNewBean bean = new Gson().fromJson(responseInfo, LiveNewBean.class);
                        // A null ToDayLive or RcentLive is passed through as is, and setData
                        // treats null as no data.
                        if (bean.ResultCode == 0 && bean.Data != null) {
                            todayFragment.setData(true, bean.Data.ToDayLive, viewPager);
                            recentFragment.setData(false, bean.Data.RcentLive, viewPager);
                        } else {
                            todayFragment.setData(true, new ArrayList<>(), viewPager);
                            recentFragment.setData(false, new ArrayList<>(), viewPager);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        todayFragment.setData(true, new ArrayList<>(), viewPager);
                        recentFragment.setData(false, new ArrayList<>(), viewPager);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
}

/*
 * Builds the page from two parallel arrays that pair each clickable view id by index with an
 * activity class. onCreateView inflates the layout and registers one listener for every id.
 * onResume refreshes the name label each time the page comes to the front. onClick maps the tapped
 * id to its index and starts the paired activity, or the login activity when no username is
 * stored.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.activity.Activity_DownLoadManage;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.Activity_PlayRecord;
import cn.miteren.activity.Activity_Suggestion;
import cn.miteren.activity.ChangeUserInfoActivity;
import cn.miteren.activity.ClassCodeActivity;
import cn.miteren.activity.ConCernCourseActivity;
import cn.miteren.activity.CouponsActivity;
import cn.miteren.activity.MyCourseActivity;
import cn.miteren.activity.MyCourseAddLuboActivity;
import cn.miteren.activity.MyCourseZikaoActivity;
import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.activity.MyWalletActivity;
import cn.miteren.activity.SettingActivity;
import cn.miteren.activity.SignProtocolListActivity;
import cn.miteren.activity.TongZhi_Activity;
import cn.miteren.activity.ZhunShuTeachActivity;
import cn.miteren.interf.Activity_JifenMain;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

/**
 * "我的"页：显示当前用户名，列出属于用户自己账号的各个界面（钱包、优惠券、订单、课程、记录、下载、通知、协议、积分、老师、激活码、反馈、设置）。
 * 未登录时点击资料或需要账号的入口先去登录。
 */
public class MyselfFragment extends Fragment implements View.OnClickListener {

    // 入口 id 与目标界面一一对应
    private static final int[] ENTRY_IDS = {R.id.myself_name, R.id.myself_wallet, R.id.myself_coupons, R.id.myself_orders,
            R.id.myself_course, R.id.myself_course_zikao, R.id.myself_course_lubo, R.id.myself_concern_course,
            R.id.myself_play_record, R.id.myself_download, R.id.myself_notice, R.id.myself_protocol, R.id.myself_jifen,
            R.id.myself_teacher, R.id.myself_classcode, R.id.myself_feedback, R.id.myself_setting};
    /**
     * Index i here must match index i in ENTRY_IDS, and both hold 17 items. Adding an entry to
     * only one array shifts every later target.
     */
    private static final Class<?>[] ENTRY_TARGETS = {ChangeUserInfoActivity.class, MyWalletActivity.class, CouponsActivity.class,
            MyDindanRecActivity.class, MyCourseActivity.class, MyCourseZikaoActivity.class, MyCourseAddLuboActivity.class,
            ConCernCourseActivity.class, Activity_PlayRecord.class, Activity_DownLoadManage.class, TongZhi_Activity.class,
            SignProtocolListActivity.class, Activity_JifenMain.class, ZhunShuTeachActivity.class, ClassCodeActivity.class,
            Activity_Suggestion.class, SettingActivity.class};

    /**
     * This label is also the first entry, so tapping the name opens ChangeUserInfoActivity.
     */
    private TextView nameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from AppUtils.inflateView, and the inflater and container passed in are
        // not used.
        View view = AppUtils.inflateView(R.layout.fragment_myself_center);
        new TitleBar(view).setTitle("我的");
        nameView = (TextView) view.findViewById(R.id.myself_name);
        // Every id in ENTRY_IDS must exist in this layout, or findViewById returns null and this
        // call throws.
        for (int id : ENTRY_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on each resume, a login or nickname change made in another activity
        // shows when this page returns.
        showUserName();
    }

    public void showUserName() {
        String username = AppUtils.getUsername();
        String nickname = AppUtils.getNickname();
        // A null or empty username counts as logged out.
        if (TextUtils.isEmpty(username)) {
            nameView.setText("点击登录");
        } else if ((boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false)) {
            nameView.setText("游客" + username);
        } else {
            // Falls back to the username when the nickname is empty.
            nameView.setText(TextUtils.isEmpty(nickname) ? username : nickname);
        }
    }

    @Override
    public void onClick(View v) {
        // A click from a view whose id is not listed matches nothing and does nothing.
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (ENTRY_IDS[i] == v.getId()) {
                // 设置和反馈不需要账号，其余入口要求已登录
                boolean needLogin = v.getId() != R.id.myself_setting && v.getId() != R.id.myself_feedback;
                // Example: tapping myself_wallet with no stored username opens Activity_Login
                // instead of MyWalletActivity.
                Class<?> target = needLogin && TextUtils.isEmpty(AppUtils.getUsername()) ? Activity_Login.class : ENTRY_TARGETS[i];
                startActivity(new Intent(getActivity(), target));
                return;
            }
        }
    }
}

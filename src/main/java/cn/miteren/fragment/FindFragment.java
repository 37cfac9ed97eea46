/*
 * Builds the discovery screen: a title bar plus three tappable rows for an exam countdown, a daily
 * reminder and recommended apps, each row routed through the single onClick handler. The countdown
 * is read from SpUtils under "contentday", kept at zero or above, written back and shown every
 * time the view is created. Tapping the countdown hands its TextView to ExamCountdownPicker's date
 * dialog. The reminder and recommendation rows start their own activities, and the title bar's
 * back button finishes the host activity.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miteren.FindPager.EveryDay_remind;
import cn.miteren.FindPager.ExamCountdownPicker;
import cn.miteren.FindPager.TuiJian;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

import java.util.Calendar;

public class FindFragment extends Fragment implements View.OnClickListener {
    private TextView countdownView;
    private int daysLeft;

    /**
     * Hour of day on the 24-hour clock (0–23), compared with Calendar.HOUR_OF_DAY; only when the
     * stored count is 0 and the current hour equals this value is the count decremented.
     */
    private int lateHour = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflateView(R.layout.fragment_find);

        TitleBar titleBar = new TitleBar(view);
        titleBar.setTitle("发现");
        titleBar.getBackButton().setOnClickListener(this);

        countdownView = (TextView) view.findViewById(R.id.TV_DaoJiShi);
        // The left drawable is the icon tinted with the theme colour and the right one is the
        // shared arrow; setCompoundDrawables draws each drawable at its own bounds, unlike the
        // WithIntrinsicBounds variant.
        countdownView.setCompoundDrawables(
                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.daojishi), R.attr.colorTheme),
                null,
                AppUtils.getDrawable(R.mipmap.textview_inter),
                null
        );
        countdownView.setOnClickListener(this);
        //倒计时
        String daysStoredCache = (String) SpUtils.get(AppUtils.getAppContext(), "contentday", "");
        if (daysStoredCache == "") {
            daysStoredCache = String.valueOf(0);
        }
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // A missing key has already become "0" here; a stored string that is not a number would
        // make parseInt throw NumberFormatException.
        daysLeft = Integer.parseInt(daysStoredCache);
        //判断如果到了12点
        if (daysLeft == 0 && currentHour == lateHour) {
            daysLeft--;
        }
        // Keeps the count at zero or above: with a stored 0 at hour 12 the decrement gives -1, and
        // this line turns it back into 0 before it is saved and shown.
        if (daysLeft < 0) daysLeft = 0;
        String daysLeftString = String.valueOf(daysLeft);
        // Writes the count back as a string under the same key, so the next read parses the same
        // form.
        SpUtils.put(AppUtils.getAppContext(), "contentday", daysLeftString);
        countdownView.setText("距离考试倒计时" + daysLeftString + "天");

        TextView remindView = (TextView) view.findViewById(R.id.everyday_notice);
        remindView.setCompoundDrawables(
                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.tixing), R.attr.colorTheme),
                null,
                AppUtils.getDrawable(R.mipmap.textview_inter),
                null
        );
        remindView.setOnClickListener(this);


        TextView mTuiJianapp = (TextView) view.findViewById(R.id.recomm_app);
        mTuiJianapp.setCompoundDrawables(
                AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.tuijianapp), R.attr.colorTheme),
                null,
                AppUtils.getDrawable(R.mipmap.textview_inter),
                null
        );
        mTuiJianapp.setOnClickListener(this);
        // When the flag from AppUtils is 1 the recommended-apps row is removed from layout
        // entirely (GONE), not just hidden.
        if (AppUtils.getHuaweiAuditing() == 1) {
            mTuiJianapp.setVisibility(View.GONE);
        }


        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.everyday_notice:
                startActivity(new Intent(AppUtils.getAppContext(), EveryDay_remind.class));
                break;
            case R.id.TV_DaoJiShi:
                // The countdown TextView is passed to the date dialog, and null is passed as the
                // picker's second constructor argument.
                new ExamCountdownPicker(getActivity(), null).showDateDialog(countdownView);
                break;
            case R.id.recomm_app:
                startActivity(new Intent(AppUtils.getAppContext(), TuiJian.class));
                break;
            // This id belongs to the back button whose listener was set on the title bar in
            // onCreateView.
            case R.id.imageview_title_back:
                getActivity().finish();
                break;
        }
    }

}

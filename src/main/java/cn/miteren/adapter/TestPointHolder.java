/*
 * Holds the views of one test-point group row, looked up once from the inflated view so the
 * binding code can reuse them. The constructor also makes buyLabel visible and paints groupLine
 * with the colorAccount color; anything set later by the binding code replaces these starting
 * states.
 */
package cn.miteren.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

/**
 * 相应的组中的具体元素布局的view管理类
 */
class TestPointHolder {
    public RelativeLayout pointRoot;//整个条目的xml布局
    public TextView sign;//组的名字前面的符号，一般是#、Α
    public ProgressBar progressBar;//组内每个元素对应的正确率
    public LinearLayout pointLayout;//绑定组内元素的容器
    public TextView countText;//组的名字
    public View groupLine;//组名下方的白色长线
    public View groupLineGap;//组名下方的白色长线和背景直接的绿色空隙
    public ImageView chapterTest ;//按章节还是按考点出题
    public ImageView pointIcon;
    public TextView buyLabel;
    public View blankView ;
    public TextView groupTestText;
    public View groupUpLine;

    /**
     * The view must contain every ID looked up here; a missing one leaves its field null, and a
     * missing buyLabel or groupLine throws NullPointerException in the last two lines.
     */
    public TestPointHolder(View view){
        sign = (TextView) view.findViewById(R.id.kaodian_sign);
        pointLayout = (LinearLayout) view.findViewById(R.id.ll_test_point);
        countText = (TextView) view.findViewById(R.id.testpoint_count);
        groupLine = view.findViewById(R.id.testpoint_group_line);
        groupLineGap = view.findViewById(R.id.testpoint_group_line_gaop);
        progressBar = (ProgressBar) view.findViewById(R.id.testpoint_pb);
        pointRoot = (RelativeLayout) view.findViewById(R.id.testpoint_rll);
        chapterTest = (ImageView) view.findViewById(R.id.chapter_test);
        pointIcon = (ImageView) view.findViewById(R.id.testpoint_iv);
        buyLabel = (TextView) view.findViewById(R.id.study_pBuy);
        blankView = view.findViewById(R.id.testpoint_view_blank);
        groupTestText = (TextView) view.findViewById(R.id.testpoint_group_test_tv);
        groupUpLine = view.findViewById(R.id.testpoint_group_upline);
        buyLabel.setVisibility(View.VISIBLE);
        groupLine.setBackgroundColor(AppUtils.getColor(R.color.colorAccount));
    }
}

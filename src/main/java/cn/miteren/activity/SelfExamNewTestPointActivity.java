/*
 * Shows a course's test points in a SelfExamNewTestPointFragment placed inside this screen, with
 * an optional subject picker and a buy bar around it. The start method passes the product id,
 * subject id, title and a status flag as intent extras, and initViews reads them back.
 * initListeners binds the views, creates the fragment and the subject popup, and wires the
 * listeners. When status is 1, the fragment reports its subject list and product state back to
 * this screen through listeners. Every subject change, whether it comes from the fragment's data
 * or from the popup, calls fragment.loadPoints with the new subject id.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfExamNewTextPointBean;
import cn.miteren.fragment.SelfExamNewTestPointFragment;
import cn.miteren.interf.OnShowBuyViewListener;
import cn.miteren.interf.OnSubjectListener;
import cn.miteren.interf.SubjectSelectInterface;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.view.SubjectSelectPopup;

import com.umeng.socialize.UMShareAPI;

/**
 * Description:    新自测考点练习
 */
public class SelfExamNewTestPointActivity extends BaseActivity {

    @BindView(R.id.textview_title_bar)
    TextView textView_title;
    @BindView(R.id.self_point_test_rll)
    RelativeLayout selfPointTestRll;
    @BindView(R.id.self_point_total_price)
    TextView selfPointTotalPrice;
    @BindView(R.id.self_point_current_price)
    TextView selfPointCurrentPrice;
    /**
     * Created in initListeners. The subject listener, the buy-view listener, the popup selection
     * and the buy button all call into this same instance.
     */
    private SelfExamNewTestPointFragment fragment;
    /**
     * Created at the end of initListeners, so the title click handler checks it for null before
     * using it.
     */
    private SubjectSelectPopup popup;
    /**
     * Starts as the intent extra. It is replaced when the fragment reports subjects or when the
     * user picks one in the popup.
     */
    private String subjectId;
    private String produceId;
    private String title;
    /**
     * A value of 1 turns on subject switching and the buy bar. Any other value, including the
     * default 0 when the extra is missing, leaves both off.
     */
    private int status;


    /**
     * The intent is built from the application context but started from the given activity. The
     * spflag argument travels under the key "status".
     */
    public static void start(Activity activity, String produceID, String subjectID, String title, int spflag) {
        Intent intent = new Intent(AppUtils.getAppContext(), SelfExamNewTestPointActivity.class);
        intent.putExtra("produceID", produceID);
        intent.putExtra("subjectID", subjectID);
        intent.putExtra("title", title);
        intent.putExtra("status", spflag);
        activity.startActivity(intent);
    }


    @Override
    protected void initViews() {
        produceId = getIntent().getStringExtra("produceID");
        subjectId = getIntent().getStringExtra("subjectID");
        // The title may be null here; initListeners then falls back to the default title.
        title = getIntent().getStringExtra("title");
        status = getIntent().getIntExtra("status", 0);
    }

    @Override
    protected void initNetData() {
        // This only runs in mode 1 and uses the fragment and popup from initListeners, so it needs
        // that method to have run first. When the fragment delivers subjects, the popup takes
        // them, and the popup's current name and id become the title and subjectId before the
        // points are reloaded.
        if (status == 1) {
            fragment.setSubjectListener(new OnSubjectListener() {
                @Override
                public void subjectData(NewSubjectGetBean subjectNew) {
                    popup.setData(subjectNew);
                    textView_title.setText(popup.getSubjectName());
                    subjectId = popup.getSubjectId();
                    fragment.loadPoints(null, subjectId);
                }
            });
        }
    }

    @Override
    public void initListeners() {
        // The views must be bound before anything below touches textView_title or the buy-bar
        // views, and the listeners rely on them too.
        ButterKnife.bind(this);
        TitleBar titleBar = new TitleBar(this);
        titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
        titleBar.setTitle(title == null ? "核心考点" : title);

        // The fragment gets the intent values and replaces whatever is in the
        // self_exam_new_fragment container.
        fragment = SelfExamNewTestPointFragment.newInstance(produceId, subjectId, status);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.self_exam_new_fragment, fragment);
        fragmentTransaction.commit();

        // In mode 1 the fragment controls the buy bar's visibility and prices through this
        // listener.
        if (status == 1) {
            fragment.setBuyViewListener(new OnShowBuyViewListener() {
                @Override
                public void showBuyView(SelfExamNewTextPointBean.SelfExamNewTextPointData.Products beans) {
                    // A null product or one already bought hides the bar. For example, Price 99
                    // and CurrentPrice 49 show "原价¥99" struck through and "现价¥49".
                    if (beans == null || beans.IsBuy) {
                        selfPointTestRll.setVisibility(View.GONE);
                    } else {
                        selfPointTestRll.setVisibility(View.VISIBLE);
                        selfPointTotalPrice.setText("原价¥" + beans.Price);
                        selfPointCurrentPrice.setText("现价¥" + beans.CurrentPrice);
                        // Strike-through is added to the existing flag set.
                        selfPointTotalPrice.getPaint().setFlags(selfPointTotalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }

                @Override
                public void hiddenBuyView() {
                    selfPointTestRll.setVisibility(View.GONE);
                }
            });

            // The down arrow marks the title as a collapsed picker. The click handler flips it to
            // the up arrow while the popup is open.
            textView_title.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);

            textView_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup != null) {
                        if (popup.isShowing()) {
                            textView_title.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
                            popup.dismiss();
                        } else {
                            textView_title.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.main_arrow_up), R.attr.colorData), null);
                            popup.showAt(findViewById(R.id.self_exam_new_titlebar));
                        }
                    }
                }
            });
        }

        // This runs in every mode, so the popup exists even when status is not 1.
        initSubjectPopup();
    }

    /**
     * A selection updates the title and subjectId, then reloads the fragment's points. The dismiss
     * listener restores the down arrow whichever way the popup closes.
     */
    private void initSubjectPopup() {
        popup = new SubjectSelectPopup(this, false);
        popup.setSelectListener(new SubjectSelectInterface() {
            @Override
            public void onItemSelectClick(String selectName, String selectId, int selectGroupId, String singleName, String groupId, int singleOrdouble) {
                DebugLog.logInfo("选择的的selectName：" + selectName + ";selectId:" + selectId);
                textView_title.setText(selectName);
                subjectId = selectId;
                fragment.loadPoints(null, subjectId);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                textView_title.setCompoundDrawables(null, null, AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.select_arrorw), R.attr.colorData), null);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_self_exam_new_test_point;
    }

    /**
     * The back button closes the screen. The buy button hands the join request to the fragment.
     */
    @OnClick({R.id.imageview_title_back, R.id.self_point_buy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.self_point_buy:
                fragment.requestJoinCourse();
                break;
        }
    }

    /**
     * Results are also forwarded to UMShareAPI so its share and login flows can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

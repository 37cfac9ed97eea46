/*
 * Presents a full-screen purchase dialog with two grids: the upper one lists course types and the
 * lower one lists the subjects of the chosen type, each tile switched between a theme-tinted
 * selected image and a plain one. setCourseTypes must run after the dialog is shown, because the
 * grids are looked up in onCreate; it builds both grids and seeds the selection from each
 * IsSelected flag. Clicks on either grid then update shared state: the chosen product ids, the
 * list-price and current-price sums, the selected count, and the per-kind id lists and counts that
 * decide when a 单科 selection is switched over to 全科. The register button posts the chosen ids to
 * the cart endpoint, and the handler reads the reply, closing the dialog and opening the purchase
 * list on success.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.bean.AddCartNewBean;
import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.interf.OnCurriculumClick;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CustomeGridView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the backdrop layout and the register button; see onClick.
 */
public class GivenBuyDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    public CustomeGridView gridCurriculum, gridSubject;
    /**
     * Course types passed to setCourseTypes; a click position in the upper grid indexes this list.
     */
    private List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType> courseTypes;
    /**
     * Subjects backing the lower grid, so a click position there indexes this list; it is swapped
     * whenever another type's subjects are loaded.
     */
    private List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType.Subjects> subjects;
    /**
     * Product ids of the selected subject tiles; the register button sends exactly these, and an
     * empty list blocks the request.
     */
    private List<String> productsIds;
    private static final int MSG_CART_ADDED = 1;
    private TextView priceText,countText;
    private Button registerButton;
    private RelativeLayout rootLayout;
    /**
     * Course-type tile recorded while 单科 is active; the switch to 全科 resets its background to the
     * plain image.
     */
    private View selectedSubjectView;
    private View selectedView;
    /**
     * Holds one SubjectType entry per selected common (type 0) subject; its size is what the
     * switch check compares against commonCount.
     */
    private List<Integer> commonCourseIds;
    /**
     * SubjectIds of selected professional (type 1) subjects; it survives the switch to 全科 so
     * matching subjects there can be preselected.
     */
    private List<String> professionalIds;
    /**
     * totalPrice sums each selected subject's Price and is shown struck through; currentTotal sums
     * CurrentPrice and is shown as the amount due. Both move together with selectedCount and
     * productsIds on every add or remove.
     */
    private double totalPrice = 0,currentTotal;
    private int selectedCount = 0;
    /**
     * Index of the course type flagged IsSelected in setCourseTypes; it stays -1 when none is, and
     * the subject loop there then fails on data.get(-1) and leaves the lower grid empty.
     */
    private int selectedIndex = -1;
    /**
     * Index of the 全科 type, set when that type is found in setCourseTypes or during the switch.
     */
    private int allSubjectIndex = 0;
    /**
     * 1 while the 单科 type is the active one, 0 otherwise; the automatic switch to 全科 only fires at
     * 1 and sets it back to 0, so it fires once.
     */
    private int singleSubjectMode = 0;
    /**
     * Numbers of subjects with SubjectType 0 and 1 in the active type, recounted whenever that
     * type is loaded; they are the targets in the switch check.
     */
    private int commonCount=0,professionalCount=0;
    private CustomToast toast;
    /**
     * Last id array sent to the cart.
     */
    private String[] productIdArray;

    /**
     * Uses the customDialog style; the activity is kept for toasts and for starting the purchase
     * list after a successful cart add.
     */
    public GivenBuyDialog(Activity activity) {
        super(activity, R.style.customDialog);
        this.activity = activity;
        // 左右10像素边距，宽高铺满
        Window window = getWindow();
        window.getDecorView().setPadding(10, 0, 10, 0);
        // -1 is MATCH_PARENT for both width and height, so the dialog covers the screen and the
        // rl_givenbuy root acts as a tap-to-close backdrop.
        window.setLayout(-1, -1);
    }

    /**
     * Runs on first show; the grids, labels and lists are created here, so setCourseTypes and both
     * listeners depend on it having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_givenbuy);
        toast = new CustomToast(activity);
        productsIds = new ArrayList<>();
        professionalIds = new ArrayList<>();
        commonCourseIds = new ArrayList<>();
        gridCurriculum = (CustomeGridView) findViewById(R.id.givenbuy_curriculum);
        priceText = (TextView) findViewById(R.id.givenbuy_price);
        countText = (TextView) findViewById(R.id.givenbuy_num);
        registerButton = (Button) findViewById(R.id.btn_givenbuy_register);
        registerButton.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_givenbuy);
        rootLayout.setOnClickListener(this);
        // Choosing a course type highlights it, un-highlights the previous tile, and rebuilds the
        // lower grid from that type's subjects, starting the selection again from their IsSelected
        // flags.
        gridCurriculum.setOnCurriculumClick(new OnCurriculumClick() {

            @Override
            public void onItemClick(int lastPosition, View lastView, int postion, View clickedView) {
                DebugLog.logInfo("点击的位置是:" + postion + "；之前点击的位置:" + lastPosition);
                if(lastView!=null){
                    lastView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                    clickedView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                }else {
                    clickedView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                }
                // Everything tied to the old type is cleared before the loop, so totals and counts
                // reflect only the new type's subjects.
                gridSubject.removeAllViews();
                productsIds.clear();
                subjects = courseTypes.get(postion).Subjects;
                totalPrice = 0;
                currentTotal = 0;
                selectedCount = 0;
                professionalIds.clear();
                commonCourseIds.clear();
                commonCount = 0;
                professionalCount = 0;
                // Any exception ends the loop and clears the subject grid and the selection.
                try{
                    // Each subject is inflated as a tile; preselected ones are added to
                    // productsIds and the totals. Example: subjects priced 100/80 and 200/150 with
                    // only the first IsSelected give totalPrice 100, currentTotal 80 and a count
                    // of 1.
                    for (int i = 0; i < courseTypes.get(postion).Subjects.size(); i++) {
                        View view = AppUtils.inflateView(R.layout.activity_curricu_drawer_saix);
                        TextView textView = (TextView) view.findViewById(R.id.jiage1_rb);
                        textView.setText(courseTypes.get(postion).Subjects.get(i).Name);
                        gridSubject.addView(view);
                        if (courseTypes.get(postion).Subjects.get(i).IsSelected) {
                            productsIds.add(courseTypes.get(postion).Subjects.get(i).ProductsId);
                            view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                            totalPrice += courseTypes.get(postion).Subjects.get(i).Price;
                            currentTotal += courseTypes.get(postion).Subjects.get(i).CurrentPrice;
                            selectedCount += 1;
                            priceText.setText(makeStrikethrough("¥" + totalPrice));
                            countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                            // The mode is set per subject from the type's name; with an empty
                            // Subjects list the loop never runs, so singleSubjectMode and
                            // selectedSubjectView keep their earlier values.
                            if (courseTypes.get(postion).Name.equals("单科")) {
                                singleSubjectMode = 1;
                                DebugLog.logInfo("单科：" + singleSubjectMode);
                                selectedSubjectView = lastView;
                                selectedView = clickedView;
                                if (courseTypes.get(postion).Subjects.get(i).SubjectType == 1) {
                                    professionalIds.add(courseTypes.get(postion).Subjects.get(i).SubjectId);
                                } else if (courseTypes.get(postion).Subjects.get(i).SubjectType == 0) {
                                    commonCourseIds.add(courseTypes.get(postion).Subjects.get(i).SubjectType);
                                }
                            } else {
                                singleSubjectMode = 0;
                                DebugLog.logInfo("全科：" + singleSubjectMode);
                            }

                        } else {
                            view.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                            priceText.setText(makeStrikethrough("¥" + totalPrice));
                            countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                            if (courseTypes.get(postion).Name.equals("单科")) {
                                singleSubjectMode = 1;
                                DebugLog.logInfo("共计单科：" + singleSubjectMode);
                                selectedSubjectView = lastView;
                                selectedView = clickedView;
                            } else {
                                singleSubjectMode = 0;
                                DebugLog.logInfo("共计全科：" + singleSubjectMode);
                            }
                        }
                        // Counted for every subject, selected or not, so commonCount and
                        // professionalCount describe the whole type.
                        if (courseTypes.get(postion).Subjects.get(i).SubjectType == 0){
                            commonCount += 1;
                        }
                        if (courseTypes.get(postion).Subjects.get(i).SubjectType == 1){
                            professionalCount += 1;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    resetSelection();
                }
            }
        });
        gridSubject = (CustomeGridView) findViewById(R.id.givenbuy_subject);
        // Tapping a subject toggles it: membership in productsIds decides whether it is removed or
        // added, and prices, count, labels and the per-kind lists are updated the same way in both
        // directions.
        gridSubject.setOnCurriculumClick(new OnCurriculumClick() {
            @Override
            public void onItemClick(int lastPosition, View lastView, int postion, View clickedView) {
                DebugLog.logInfo("点击的位置是:" + postion + "；之前点击的位置:" + lastPosition);
                try{
                    if (productsIds.contains(subjects.get(postion).ProductsId) ) {
                        DebugLog.logInfo("移除Subjectslist：" + productsIds.size());
                        productsIds.remove(subjects.get(postion).ProductsId);
                        clickedView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                        // Subtracting mirrors the earlier add, so the sums return to their values
                        // from before this subject was chosen.
                        totalPrice -= subjects.get(postion).Price;
                        currentTotal -= subjects.get(postion).CurrentPrice;
                        selectedCount -= 1;
                        priceText.setText(makeStrikethrough("¥"+totalPrice));
                        countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                        if (professionalIds.contains(subjects.get(postion).SubjectId)){
                            professionalIds.remove(subjects.get(postion).SubjectId);
                        }
                        if (commonCourseIds.contains(subjects.get(postion).SubjectType)){
                            commonCourseIds.remove(subjects.get(postion).SubjectType);
                        }
                    } else {
                        DebugLog.logInfo("添加Subjectslist：" + productsIds.size());
                        productsIds.add(subjects.get(postion).ProductsId);
                        clickedView.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                        totalPrice += subjects.get(postion).Price;
                        currentTotal += subjects.get(postion).CurrentPrice;
                        selectedCount += 1;
                        priceText.setText(makeStrikethrough("¥"+totalPrice));
                        countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                        DebugLog.logInfo("subjectType::" + singleSubjectMode + "::data.get(postion).Subjects.size()::" + subjects
                                .size());
                        if (subjects.get(postion).SubjectType == 1) {
                            professionalIds.add(subjects.get(postion).SubjectId);
                        }
                        if (subjects.get(postion).SubjectType == 0) {
                            commonCourseIds.add(subjects.get(postion).SubjectType);
                        }
                    }
                }catch (Exception e){

                }
                // The try above swallows its failures, so this check still runs on whatever state
                // was left.
                try{
                    DebugLog.logInfo("用户选择的公共课个数：" + commonCourseIds.size());
                    DebugLog.logInfo("单科的公共课个数：" + commonCount);
                    DebugLog.logInfo("用户选择的1是专业课：" + professionalIds.size());
                    DebugLog.logInfo("单科的专业课个数" + professionalCount);
                    // 单科选满时切换到全科
                    if ((commonCourseIds.size() == commonCount && professionalCount == 0) || (commonCourseIds.size() == commonCount && professionalIds.size() == 1)) {
                        // Example: a 单科 type with 2 common and 3 professional subjects switches
                        // once both commons and exactly one professional are selected; with no
                        // professional subjects, selecting all commons is enough. The check runs
                        // after removals as well as additions.
                        if (singleSubjectMode == 1) {
                            // Both grids are rebuilt from scratch and the totals zeroed, but
                            // professionalIds is kept so its SubjectIds can pick the matching 全科
                            // subjects.
                            gridCurriculum.removeAllViews();
                            gridSubject.removeAllViews();
                            productsIds.clear();
                            totalPrice = 0;
                            currentTotal = 0;
                            selectedCount = 0;
                            singleSubjectMode = 0;
                            // The 全科 tile is highlighted and stored as the grid's selectedView;
                            // all other types get the plain image. If several types share that
                            // name, the last one's index wins.
                            for (int i = 0; i < courseTypes.size(); i++) {
                                View view = AppUtils.inflateView(R.layout.activity_curricu_drawer_saix);
                                TextView textView = (TextView) view.findViewById(R.id.jiage1_rb);
                                textView.setText(courseTypes.get(i).Name);
                                gridCurriculum.addView(view);
                                if (courseTypes.get(i).Name.equals("全科")) {
                                    allSubjectIndex = i;
                                    if (selectedSubjectView != null) {
                                        selectedSubjectView.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                                    }
                                    view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                                    gridCurriculum.selectedView = view;
                                } else {
                                    view.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                                }
                            }

                            DebugLog.logInfo("长度：" + courseTypes.get(allSubjectIndex).Subjects.size());
                            // A 全科 subject is preselected when its SubjectId is in
                            // professionalIds, or whenever the 单科 type had no professional
                            // subjects; others stay plain. subjects is pointed at the 全科 list
                            // inside these branches so later subject clicks index it.
                            for (int j = 0; j < courseTypes.get(allSubjectIndex).Subjects.size(); j++) {
                                View view = AppUtils.inflateView(R.layout.activity_curricu_drawer_saix);
                                TextView textView = (TextView) view.findViewById(R.id.jiage1_rb);
                                textView.setText(courseTypes.get(allSubjectIndex).Subjects.get(j).Name);
                                gridSubject.addView(view);
                                DebugLog.logInfo("跳转全科中科目相同的ID::" + courseTypes.get(allSubjectIndex).Subjects.get(j).ProductsId);
                                if (professionalIds.contains(courseTypes.get(allSubjectIndex).Subjects.get(j).SubjectId)) {
                                    subjects = courseTypes.get(allSubjectIndex).Subjects;
                                    productsIds.add(courseTypes.get(allSubjectIndex).Subjects.get(j).ProductsId);
                                    view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                                    totalPrice += courseTypes.get(allSubjectIndex).Subjects.get(j).Price;
                                    currentTotal += courseTypes.get(allSubjectIndex).Subjects.get(j).CurrentPrice;
                                    selectedCount += 1;
                                    priceText.setText(makeStrikethrough("¥" + totalPrice));
                                    countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                                } else {
                                    if (professionalCount == 0) {
                                        subjects = courseTypes.get(allSubjectIndex).Subjects;
                                        productsIds.add(courseTypes.get(allSubjectIndex).Subjects.get(j).ProductsId);
                                        view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                                        totalPrice += courseTypes.get(allSubjectIndex).Subjects.get(j).Price;
                                        currentTotal += courseTypes.get(allSubjectIndex).Subjects.get(j).CurrentPrice;
                                        selectedCount += 1;
                                        priceText.setText(makeStrikethrough("¥" + totalPrice));
                                        countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                                    } else {
                                        view.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                                        priceText.setText(makeStrikethrough("¥" + totalPrice));
                                        countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Any failure during the switch falls back to an empty subject grid and zero
                    // totals.
                    e.printStackTrace();
                    resetSelection();
                }

            }
        });
    }

    /**
     * show() triggers onCreate on the first call; outside touches are then disabled, leaving the
     * backdrop click in onClick as the on-screen way to close.
     */
    public void showDialog() {
        show();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Exceptions from dismiss are swallowed, so a failed dismiss never reaches the caller.
     */
    public void dismissDialog() {
        if (this != null) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Call after showDialog, since the grids only exist once onCreate has run. The first pass
     * lists every type and marks the IsSelected one (the last, if several are flagged); the second
     * builds that type's subjects and seeds totals, productsIds and the per-kind lists. Values are
     * added to, not reset, so a second call adds onto the first.
     */
    public void setCourseTypes(List<RecordDetailBean.RecordDetailData.CoursePlaySubjectType> data) {
        DebugLog.logInfo("data size:" + data.size());
        this.courseTypes = data;
        try {
            for (int i = 0; i < data.size(); i++) {
                View view = AppUtils.inflateView(R.layout.activity_curricu_drawer_saix);
                TextView textView = (TextView) view.findViewById(R.id.jiage1_rb);
                textView.setText(data.get(i).Name);
                gridCurriculum.addView(view);
                if (data.get(i).IsSelected) {
                    subjects = data.get(i).Subjects;
                    selectedIndex = i;
                    view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                    gridCurriculum.selectedView = view;
                    if (data.get(i).Name.equals("单科")) {
                        singleSubjectMode = 1;
                        selectedSubjectView = view;
                    } else {
                        allSubjectIndex = i;
                        singleSubjectMode = 0;
                    }
                }else {
                    view.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                }
            }
        }catch (Exception e){

        }
        // A failure in the type loop stops it silently; this pass still runs with whatever
        // selectedIndex was reached.
        try{
            for (int i = 0; i < data.get(selectedIndex).Subjects.size(); i++) {
                View view = AppUtils.inflateView(R.layout.activity_curricu_drawer_saix);
                TextView textView = (TextView) view.findViewById(R.id.jiage1_rb);
                textView.setText(data.get(selectedIndex).Subjects.get(i).Name);
                gridSubject.addView(view);
                if (data.get(selectedIndex).Subjects.get(i).IsSelected) {
                    totalPrice += data.get(selectedIndex).Subjects.get(i).Price;
                    currentTotal += data.get(selectedIndex).Subjects.get(i).CurrentPrice;
                    selectedCount += 1;
                    priceText.setText(makeStrikethrough("¥" + totalPrice));
                    countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
                    productsIds.add(data.get(selectedIndex).Subjects.get(i).ProductsId);
                    view.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.order_select5),R.attr.colorTheme));
                    DebugLog.logInfo(productsIds.toString());
                    // The per-kind lists are filled only for a 单科 type, matching the course-type
                    // click handler.
                    if (data.get(selectedIndex).Name.equals("单科")) {
                        if (data.get(selectedIndex).Subjects.get(i).SubjectType == 1) {
                            professionalIds.add(data.get(selectedIndex).Subjects.get(i).SubjectId);
                        } else if (data.get(selectedIndex).Subjects.get(i).SubjectType == 0) {
                            commonCourseIds.add(data.get(selectedIndex).Subjects.get(i).SubjectType);
                        }
                    }
                }else {
                    view.setBackgroundDrawable(AppUtils.getDrawable(R.mipmap.order_select6));
                }
                if (data.get(selectedIndex).Subjects.get(i).SubjectType == 0){
                    commonCount +=1;
                }
                if (data.get(selectedIndex).Subjects.get(i).SubjectType == 1){
                    professionalCount +=1;
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Strikes through the whole string; EXCLUSIVE_EXCLUSIVE keeps text inserted at either end
     * unstruck. Used for the list-price total, for example "¥" + 100.0 gives ¥100.0.
     */
    private SpannableString makeStrikethrough(String money) {
        SpannableString text = new SpannableString(money);
        text.setSpan(new StrikethroughSpan(), 0, money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Used after a failure in either click handler: empties the lower grid and the selection and
     * shows zero totals, but leaves the course-type grid, the mode and the per-kind counts as they
     * were.
     */
    private void resetSelection() {
        gridSubject.removeAllViews();
        productsIds.clear();
        professionalIds.clear();
        commonCourseIds.clear();
        totalPrice = 0;
        currentTotal = 0;
        selectedCount = 0;
        priceText.setText(makeStrikethrough("¥" + totalPrice));
        countText.setText(Html.fromHtml("已选"+selectedCount+"个课程  共计<font color='#FF6700'>¥"+currentTotal+"</font>"));
    }

    /**
     * Builds the cart request from the stored "username" preference (empty string if absent),
     * Action 1 and the given ids, serialized with Gson and posted as JSON to the ProductsCarts
     * path under UrlConfig.apiMvcUrl. The handler and MSG_CART_ADDED are handed over so the reply
     * can come back under that code.
     */
    private void addToCart(String[] array) {
        String unionid = (String) SpUtils.get(AppUtils.getAppContext(),"username", "");
        AddCartNewBean bean = new AddCartNewBean();
        bean.Action = 1;
        bean.ProductsIds = array;
        bean.username = unionid;
        String url = UrlConfig.apiMvcUrl + "Course/ProductsCarts";
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(bean), MSG_CART_ADDED);
        httpHelper.postJson();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the dialog. It expects the reply body as a String in msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CART_ADDED:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("返回购物车信息:" + result);
                    try {
                        CartStatusBean cartStatusBean = new Gson().fromJson(result, CartStatusBean.class);
                        // Success needs ResultCode 0 and Data.Status 1; a ResultCode of 0 with any
                        // other status shows nothing and keeps the dialog open. A non-zero code or
                        // a parse failure shows the network message.
                        if (cartStatusBean.ResultCode == 0) {
                            if (cartStatusBean.Data.Status == 1) {
                                toast.showToast("加入购物车成功");
                                dismissDialog();
                                // The dialog is closed before the purchase list is started from
                                // the host activity.
                                activity.startActivity(new Intent(activity, Activity_buy_list.class));
                            }
                        } else {
                            toast.showToast("请检查网络");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("请检查网络");
                    }
                    break;
            }
        }
    };

    /**
     * The backdrop closes the dialog; the register button needs at least one selected subject
     * before anything is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_givenbuy:
                dismissDialog();
                break;
            case R.id.btn_givenbuy_register:
                if(productsIds.size() == 0){
                    toast.showToast("请至少选择一个科目");
                }else {
                    // The ids are copied to an array in selection order, stored in productIdArray
                    // and sent; the loop also prints each one.
                    productIdArray = productsIds.toArray(new String[productsIds.size()]);
                    for (int i = 0; i < productIdArray.length; i++) {
                        productIdArray[i] = productsIds.get(i);
                        System.out.println("array::" + productIdArray[i]);
                    }
                    addToCart(productIdArray);
                }
                break;
        }
    }
}

/*
 * Lists a set of related courses and keeps a cart summary line in step with the server. The list
 * arrives through setCourseList. Before the view exists it is kept in the arguments and read back
 * in onCreate; afterwards it is pushed straight into the adapter. Cart requests go through
 * HttpHelper, whose responses come back to the handler as strings keyed by message code. Each
 * response rewrites the price line, and the cart load also tells the adapter which products are in
 * the cart.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.adapter.CourseListAdapter;
import cn.miteren.bean.AddShopCarBean;
import cn.miteren.bean.CartBuyBean;
import cn.miteren.bean.CourseAllBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RelateCourseFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList> courseList;
    private TextView emptyView;
    private RelativeLayout rootLayout;
    private TextView accountButton;
    private TextView priceView;
    private RelativeLayout accountLayout;
    private CourseListAdapter adapter;
    private LoadingDialog loadingDialog;
    private CustomToast toaster;

    /**
     * Message codes the handler dispatches on; MSG_LOAD_CART is a final int with a constant
     * initializer, so it can be a case label even though it isn't static.
     */
    private static final int MSG_ADD_CART = 5;
    private static final int MSG_CANCEL_CART = 6;
    private final int MSG_LOAD_CART = 7;

    public RelateCourseFragment() {

    }

    /**
     * A null recyclerView means onCreateView hasn't run, so the list is stored in the arguments
     * under recommendCourse for onCreate to restore; the cast needs the list's class to be
     * Serializable. Once the view exists, an empty or null list shows the empty view instead.
     */
    public void setCourseList(List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList> courseList) {
        this.courseList = courseList;
        if (recyclerView == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("recommendCourse", (Serializable) courseList);
            setArguments(bundle);
        } else {
            if (courseList != null && courseList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The adapter takes a list of course types, so the flat list is wrapped in a
                // single type inside a one-element list.
                ArrayList<CourseAllBean.CourseAllData.CourseTaocanType> courseTaocanTypes = new ArrayList<>();
                CourseAllBean.CourseAllData.CourseTaocanType courseTaocanType = new  CourseAllBean.CourseAllData.CourseTaocanType();
                courseTaocanType.CourseTaocanList = courseList;
                courseTaocanTypes.add(courseTaocanType);
                adapter.setCourseData(null, courseTaocanTypes, null, null,toaster,priceView);
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is reloaded on each resume, so the price line and cart ids are refreshed after
        // a return from another screen.
        loadCart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflateView(R.layout.fragment_relatecourse);
        loadingDialog = new LoadingDialog(getActivity());
        toaster = new CustomToast(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.relate_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = (TextView) view.findViewById(R.id.ll_zanwu);
        rootLayout = (RelativeLayout) view.findViewById(R.id.relate_rll_rootview);
        accountButton = (TextView) view.findViewById(R.id.relate_account);
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到收银台
                Intent intent = new Intent(AppUtils.getAppContext(), Activity_buy_list.class);
                startActivity(intent);
            }
        });
        priceView = (TextView) view.findViewById(R.id.relate_show_price);
        accountLayout = (RelativeLayout) view.findViewById(R.id.relate_account_rll);
        //实例化adapter
        adapter = new CourseListAdapter(getActivity(), rootLayout, accountButton,3);
        recyclerView.setAdapter(adapter);
        // Covers a list restored in onCreate or set before the view was created; it gets the same
        // wrapping as in setCourseList.
        if (courseList != null && courseList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            ArrayList<CourseAllBean.CourseAllData.CourseTaocanType> courseTaocanTypes = new ArrayList<>();
            CourseAllBean.CourseAllData.CourseTaocanType courseTaocanType = new  CourseAllBean.CourseAllData.CourseTaocanType();
            courseTaocanType.CourseTaocanList = courseList;
            courseTaocanTypes.add(courseTaocanType);
            adapter.setCourseData(null, courseTaocanTypes, null, null,toaster,priceView);
            adapter.notifyDataSetChanged();
        }
        //加载购物车
        loadCart();
        return view;
    }


    public void loadCart() {
        // Requests the cart for the user name saved in preferences, empty if none, appended to the
        // query unencoded; the response reaches the handler under MSG_LOAD_CART.
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        String url = UrlConfig.apiAppUrl + "cart.ashx?t=gets&username=" + username;
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, MSG_LOAD_CART);
        httpHelper.getRequest();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a list that setCourseList stored before the view existed; with no arguments,
        // the field keeps any list already set.
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseList = (List<CourseAllBean.CourseAllData.CourseTaocanType.CourseTaocanList>) arguments.getSerializable("recommendCourse");
        }
    }


    /**
     * Parses text in year-month-day hour:minute:second form in the default time zone and returns
     * milliseconds since the epoch. Text that doesn't match throws ParseException. A new formatter
     * per call avoids sharing a SimpleDateFormat, which isn't thread-safe.
     */
    public static Long parseDateTime(String str) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = simpleDateFormat.parse(str).getTime();
        DebugLog.logInfo("限购时间::" + time);
        return time;
    }

    /**
     * Strikes through the whole text. The exclusive-exclusive flag keeps text later inserted at
     * either edge unstruck, and empty text gets a zero-length span.
     */
    private SpannableString makeStrikeText(String content) {
        int spanStart = 0;
        SpannableString spannableString = new SpannableString(content);
        StrikethroughSpan span = new StrikethroughSpan();
        spannableString.setSpan(span, spanStart, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * view updates below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_CART://添加购物车
                    // The loading dialog is closed before parsing, so it also closes when the
                    // response can't be parsed; parse errors are only printed.
                    AppUtils.dismissDialog(loadingDialog);
                    String resultString = (String) msg.obj;
                    DebugLog.logInfo("添加购物车返回结果:" + resultString);
                    try {
                        Gson gson = new Gson();
                        AddShopCarBean addShopCarBean = gson.fromJson(resultString, AddShopCarBean.class);
                        // State 1 means success, and the price line then uses the count and total
                        // the server returns. Otherwise the server's message is shown; appending
                        // an empty string turns a null message into the text null.
                        if (addShopCarBean.State == 1) {
                            //刷新价格 提示
                            toaster.showToast("加入购物车成功");
                            priceView.setText(Html.fromHtml("已选<font color='#FF6700'>" + addShopCarBean.Count + "</font>个课程,共<font color='#FF6700'>¥" + addShopCarBean.TotalPrice + "</font>"));
                        } else {
                            toaster.showToast(addShopCarBean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CANCEL_CART:
                    AppUtils.dismissDialog(loadingDialog);
                    String resultString1 = (String) msg.obj;
                    DebugLog.logInfo("取消购物车返回结果:" + resultString1);
                    try {
                        Gson gson = new Gson();
                        AddShopCarBean addShopCarBean = gson.fromJson(resultString1, AddShopCarBean.class);
                        if (addShopCarBean.State == 1) {
                            //刷新价格 提示
                            toaster.showToast(addShopCarBean.Message + "");
                            priceView.setText(Html.fromHtml("已选<font color='#FF6700'>" + addShopCarBean.Count + "</font>个课程,共<font color='#FF6700'>¥" + addShopCarBean.TotalPrice + "</font>"));
                        } else {
                            toaster.showToast(addShopCarBean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LOAD_CART:
                    // Any failure, whether a state other than 1, missing data or a parse error,
                    // resets the price line to zero courses and zero price.
                    String result = (String) msg.obj;
                    try {
                        Gson gson = new Gson();
                        CartBuyBean cartBuyBean = gson.fromJson(result, CartBuyBean.class);
                        if (cartBuyBean.State == 1) {
                            if (cartBuyBean.Data != null) {
                                // The total is summed from each item's current price and formatted
                                // to two decimals, e.g. 19.9 and 30 give 49.90.
                                double sum = 0;
                                for (int i = 0; i < cartBuyBean.Data.size(); i++) {
                                    sum += cartBuyBean.Data.get(i).CurrentPrice;
                                }
                                priceView.setText(Html.fromHtml("已选<font color='#FF6700'>" + cartBuyBean.Data.size() + "</font>个课程,共<font color='#FF6700'>¥" + String.format("%.2f", sum) + "</font>"));
                                // The ids are joined with a comma after each one, e.g. products 12
                                // and 15 give "12,15,", which is passed to the adapter as is.
                                String ids = "";
                                for (int i = 0; i < cartBuyBean.Data.size(); i++) {
                                    ids = ids + cartBuyBean.Data.get(i).ProductId + ",";
                                }
                                adapter.setCartIds(ids);
                                adapter.notifyDataSetChanged();
                            } else {
                                priceView.setText(Html.fromHtml("已选<font color='#FF6700'>0</font>个课程,共<font color='#FF6700'>¥0.0</font>"));
                            }

                        } else {
                            priceView.setText(Html.fromHtml("已选<font color='#FF6700'>0</font>个课程,共<font color='#FF6700'>¥0.0</font>"));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        priceView.setText(Html.fromHtml("已选<font color='#FF6700'>0</font>个课程,共<font color='#FF6700'>¥0.0</font>"));
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timers before the fragment goes away.
        adapter.clearTimers();
    }

}

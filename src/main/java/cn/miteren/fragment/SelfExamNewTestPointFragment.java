/*
 * Shows a product's knowledge points as an expandable tree in a RecyclerView and serves as the
 * view for a CatalogPresenter. newInstance stores productId, subjectId and status as arguments.
 * loadData then asks the presenter for the catalog, or for the subject list when status is 1, and
 * the presenter answers through showPoints, showEmpty, showProducts or showSubject. Adapter
 * callbacks send child loading back to the presenter, open section details, or open an unlock
 * dialog whose handler message refreshes the tapped row. They can also open a join-course dialog
 * whose submit button calls addToCart.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.SelfExamSectionDetailActivity;
import cn.miteren.adapter.CatalogTreeAdapter;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfExamNewTextPointBean;
import cn.miteren.interf.OnIsAsynchronousQueryChildren;
import cn.miteren.interf.OnShowBuyViewListener;
import cn.miteren.interf.OnSubjectListener;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.point.CatalogPresenter;
import cn.miteren.retrofit.point.PointContract;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.view.CustomDialog;

import java.util.LinkedList;

public class SelfExamNewTestPointFragment extends BaseFragment implements View.OnClickListener, PointContract.PointView {
    private CatalogPresenter presenter;
    private CatalogTreeAdapter adapter;
    /**
     * Set from the arguments but overwritten by showProducts, so joining the course and opening
     * section details use the product the presenter reported last.
     */
    private String productId;
    private String subjectId;//科目标识
    @BindView(R.id.self_exam_new_point_recyclerview)
    RecyclerView selfExamNewPointRecyclerview;

    private OnShowBuyViewListener buyViewListener;
    private CustomDialog loginDialog;
    /**
     * Kept together with clickedPosition for the handler: goodFavor sets both before showing the
     * unlock dialog, and the handler reads them when message 20 arrives.
     */
    private TreeNode selectedPoint;//记录用户点击了哪个点
    private int clickedPosition;//记录用户点击的点所在的位置
    private OnSubjectListener subjectListener;

    private int status;//页面状态，为1时请求科目数据
    @BindView(R.id.self_exam_new_nodata)
    TextView self_exam_new_nodata;

    /**
     * Stores the three values under the same keys readArguments reads, so a key such as
     * "productID" must match exactly in both places.
     */
    public static SelfExamNewTestPointFragment newInstance(String productID, String subjectId, int status) {
        Bundle args = new Bundle();
        args.putString("productID", productID);
        args.putString("subjectId", subjectId);
        args.putInt("status", status);
        SelfExamNewTestPointFragment fragment = new SelfExamNewTestPointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 根据科目标识请求数据
     * @param productID
     * @param subjectId
     */
    public void loadPoints(String productID, String subjectId) {
        // Stores the new subject so later reloads through loadData, onSuccess or the buy-list
        // return fetch the same subject. The productID parameter is used once and not stored, so
        // those reloads still use the field.
        this.subjectId = subjectId;
        presenter.loadCatalog(productID, subjectId);
    }

    @Override
    protected void loadData() {

        //根据不同的页面状态，请求服务器数据
        if (status != 1) {
            presenter.loadCatalog(productId, subjectId);
        } else {
            // Subjects arrive in showSubject and go to the subject listener instead of being shown
            // in this list.
            presenter.loadNewSubjects();
        }
    }


    @Override
    protected void initViews(View view) {
        //绑定presenter
        presenter = new CatalogPresenter();
        presenter.attachView(this);


        adapter = new CatalogTreeAdapter();
        // buyProduct shows this dialog only when it is non-null.
        initLoginDialog();
        selfExamNewPointRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        selfExamNewPointRecyclerview.setAdapter(adapter);
        adapter.setAsyncListener(new OnIsAsynchronousQueryChildren() {
            @Override
            public void asyncQueryChildren(String productId, String medSectionId, int index, LinkedList<TreeNode> children) {
                // The node's index and child list are passed along with the ids so the presenter
                // can fill that node's children.
                presenter.loadChildren(productId, medSectionId, index, children);
            }

            @Override
            public void turnStudy(String sectionId) {
                Intent intent = new Intent(AppUtils.getAppContext(), SelfExamSectionDetailActivity.class);
                // This is the fragment's productId field, not a value from the adapter, unlike the
                // callbacks that receive a productId parameter.
                intent.putExtra("ProductsId", productId);
                intent.putExtra("SectionId", sectionId);
                startActivity(intent);

            }


            @Override
            public void goodFavor(String productId, int itemId, int index, TreeNode item, int position) {
                // The tapped node and its position are saved here because the dialog reports back
                // only through a handler message, which carries neither.
                selectedPoint = item;
                clickedPosition = position;
                (new UnlockDialog(getActivity(), itemId, index, handler, productId)).show();
            }


            @Override
            public void buyProduct() {
                if (loginDialog != null) {
                    loginDialog.show();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, separately from the catalog or subject request made by loadData.
        presenter.loadDefaultPage();
    }

    @Override
    protected void readArguments(Bundle arguments) {
        productId = arguments.getString("productID");
        subjectId = arguments.getString("subjectId");
        // A missing status defaults to 0, which selects the catalog request in loadData.
        status = arguments.getInt("status", 0);
        DebugLog.logInfo("SelfExamNewTestPointFragment接受到的值" + "productID:" + productId + ";subjectId:" + subjectId);
    }

    //返回页面布局
    @Override
    protected View createView() {
        View view = AppUtils.inflateView(R.layout.fragment_self_exam_new);
        return view;
    }

    //绑定弹出窗体
    private void initLoginDialog() {

        View login_dialog = AppUtils.inflateView(R.layout.login_dialog);
        loginDialog = new CustomDialog(getActivity(), R.style.customDialog, login_dialog);
        TextView login_dialog_content = (TextView) login_dialog.findViewById(R.id.login_dialog_content);
        // The dialog's own cancel view is hidden. Only login_cancel and login_submit are wired to
        // onClick.
        login_dialog.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
        TextView cancel = (TextView) login_dialog.findViewById(R.id.login_cancel);
        TextView submit = (TextView) login_dialog.findViewById(R.id.login_submit);
        login_dialog_content.setText("参加课程就能学习全部知识点，是否现在参加?");
        cancel.setText("暂不参加");
        submit.setText("参加课程");
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void showToast(String msg) {
        // The "" prefix turns a null message into the text "null" instead of passing null on.
        toastHelper.showToast("" + msg);
    }

    @Override
    public void onSuccess(int code) {
        // Only a code equal to Constants.RequestCode triggers a reload; any other code is ignored.
        if (code == Constants.RequestCode) {
            loadData();
        }
    }

    @Override
    public void showProducts(SelfExamNewTextPointBean.SelfExamNewTextPointData.Products products) {
        if (buyViewListener != null) {
            buyViewListener.showBuyView(products);
        }
        // Replaces the argument value, so a later join-course request targets this product.
        productId = products.ProductsId;
    }

    //展示所有知识点
    @Override
    public void showPoints(LinkedList<TreeNode> points) {
        selfExamNewPointRecyclerview.setVisibility(View.VISIBLE);
        self_exam_new_nodata.setVisibility(View.GONE);
        // setItems followed by notifyDataSetChanged redraws the whole list.
        adapter.setItems(points);
        adapter.notifyDataSetChanged();
    }

    //打开购买列表
    @Override
    public void openBuyList() {
        // Request code 100 is matched in onActivityResult, which reloads only if the buy list also
        // returns result code 100.
        startActivityForResult(new Intent(AppUtils.getAppContext(), Activity_buy_list.class), 100);
    }

    //展示科目数据
    @Override
    public void showSubject(NewSubjectGetBean subjectBean) {
        if (subjectListener != null) {
            subjectListener.subjectData(subjectBean);
        }
    }

    //当没有数据展示的时候
    @Override
    public void showEmpty() {
        // The buy view is hidden only when a listener is registered. The list is then swapped for
        // the no-data text.
        if (buyViewListener != null)
            buyViewListener.hiddenBuyView();
        selfExamNewPointRecyclerview.setVisibility(View.GONE);
        self_exam_new_nodata.setVisibility(View.VISIBLE);

    }



    /**
     * A Handler built without a Looper argument binds to the looper of the thread that creates the
     * fragment, so handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    //点赞成功之后，刷新该条目的状态
                    SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog data = (SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog) selectedPoint.getValue();
                    data.Status = 0;
                    selectedPoint.setValue(data);
                    adapter.notifyItemChanged(clickedPosition, selectedPoint);
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with attachView in initViews.
        presenter.detachView();

    }

    public void setBuyViewListener(OnShowBuyViewListener buyViewListener) {
        this.buyViewListener = buyViewListener;
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog first; only submit then sends the join request.
        switch (view.getId()) {
            case R.id.login_cancel:
                dismissLoginDialog();
                break;
            case R.id.login_submit://加入课程
                dismissLoginDialog();
                requestJoinCourse();
                break;
        }
    }

    //调用加入课程
    public void requestJoinCourse() {
        // Uses the current productId field, which showProducts may have replaced since the
        // arguments were read.
        presenter.addToCart(productId, 1);
    }

    //关闭弹出窗体
    public void dismissLoginDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("SelfExamNewTestPointFragment onActivityResult:requestCode:" + requestCode + ";resultCode:" + resultCode);
        //从购买列表返回后重新请求数据
        if (requestCode == 100 && resultCode == 100) {
            loadData();
        }
    }


    public void setSubjectListener(OnSubjectListener subjectListener) {
        // With no listener set, subject data from showSubject is dropped.
        this.subjectListener = subjectListener;
    }

}

/*
 * Displays a course's chapter tree as a RecyclerView list and reacts to share-to-unlock results.
 * Product data is a three-level list: products, their ChildrenSecond entries and ChildrenSingle
 * leaves. It arrives through arguments under "contentData" or through setProducts. refresh
 * flattens it into ChapterNode entries of depth 0, 1 or 2, passes them through
 * TreeBuilder.buildTree and hands the result to RecordGroupAdapter. A single Handler is given to
 * both the adapter and NavigationUtils.insertUnlockHistory. onResume uses
 * UnlockDialog.lastActionTime to decide whether a share counts as an unlock.
 */
package cn.miteren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.activity.SelfExamCourseDetailActivity;
import cn.miteren.adapter.RecordGroupAdapter;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ChildrenSingle;
import cn.miteren.bean.SelfDetailBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.view.SelfPagerScrollViewPager;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SelfCourseListFragment extends Fragment {
    private RecyclerView recyclerView;
    private RecordGroupAdapter adapter;
    /**
     * Rows shown by the adapter. The same list object is passed to the adapter constructor and to
     * setItems, and it is cleared and refilled on each refresh.
     */
    private LinkedList<TreeNode> items = new LinkedList<TreeNode>();
    /**
     * Flat scratch list of nodes at all three depths, rebuilt by flattenProducts before each tree
     * build.
     */
    private List<TreeNode> pendingItems = new ArrayList<TreeNode>();
    private List<SelfDetailBean.Data.ProductsList> products;
    private final int msgRefresh = 0x10;
    private final int msgShare = 0x14;
    private SelfPagerScrollViewPager pager;//滚动
    private int position;
    private LoadingDialog helper;
    private CustomToast toast;
    /**
     * Bound to the looper of the thread that constructs the fragment. msgRefresh asks the host to
     * prompt joining the course. msgShare carries the JSON response of the unlock record request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The cast has no type check, so this case expects the host to be
                // SelfExamCourseDetailActivity.
                case msgRefresh:
                    ((SelfExamCourseDetailActivity) getActivity()).promptJoinCourse();
                    break;
                case msgShare:
                    String result = (String) msg.obj;
                    DebugLog.logInfo("分享结果：" + result);
                    try {
                        AppointmentInfo evaluate = new Gson().fromJson(result, AppointmentInfo.class);
                        // ResultCode 0 counts as success: the host reloads the course detail and
                        // the pending share tag is cleared. Other codes leave the tag unchanged,
                        // and a parse failure is only printed.
                        if (evaluate.ResultCode == 0) {
                            if (getActivity() instanceof SelfExamCourseDetailActivity) {
                                ((SelfExamCourseDetailActivity) getActivity()).loadCourseDetail();
                            }
                            UnlockDialog.shareTag = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public SelfCourseListFragment() {

    }

    /**
     * Keeps the pager and page index given by the caller. A fragment recreated by the system goes
     * through the no-argument constructor, leaving these at null and 0.
     */
    @SuppressLint("ValidFragment")
    public SelfCourseListFragment(SelfPagerScrollViewPager pager, int position) {
        this.pager = pager;
        this.position = position;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the serializable list that setProducts stores in the arguments.
            products = (List<SelfDetailBean.Data.ProductsList>) getArguments().get("contentData");
        }
        helper = new LoadingDialog(getActivity());
        toast = new CustomToast(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A positive lastActionTime marks a share started from UnlockDialog. The elapsed
        // milliseconds are divided down to whole seconds: 12,400 ms gives 12 and records the
        // unlock with arguments 6 and 2. 10,999 ms gives 10, which shows the too-short toast and
        // clears the tag. Resetting to -1 makes each share count once.
        if (UnlockDialog.lastActionTime > 0) {
            long interval = (new Date().getTime() - UnlockDialog.lastActionTime) / 1000;
            if (interval > 10) {
                NavigationUtils.insertUnlockHistory(UnlockDialog.shareTag, 6, 2, handler);
            } else {
                toast.showToast("啊哦，时间太短，没收到您的好评哦~");
                UnlockDialog.shareTag = "";
            }
            UnlockDialog.lastActionTime = -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AppUtils.inflateView(R.layout.fragment_self_course_elv);
        recyclerView = (RecyclerView) view.findViewById(R.id.self_content_lv);
        // The adapter is only built inside SelfExamCourseDetailActivity, whose product id it
        // needs. Products already received through the arguments are rendered right away.
        if (getActivity() instanceof SelfExamCourseDetailActivity) {
            String productID = ((SelfExamCourseDetailActivity) getActivity()).getProductId();
            adapter = new RecordGroupAdapter(getActivity(), items, handler, productID,0);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            if (products != null) {
                refresh();
            }
        }

        return view;
    }

    /**
     * Before onCreateView runs, the list goes into the arguments, so it must be Serializable or
     * the cast throws. Afterwards the list is redrawn at once.
     */
    public void setProducts(List<SelfDetailBean.Data.ProductsList> products) {
        this.products = products;
        if (recyclerView == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("contentData", (Serializable) products);
            setArguments(bundle);
        } else {
            refresh();
        }
    }

    /**
     * Needs products and the adapter to be set already. The whole list is rebuilt and redrawn
     * rather than updated item by item.
     */
    public void refresh() {
        flattenProducts(products);
        items.addAll(TreeBuilder.buildTree(pendingItems));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows started from this fragment
        // receive their result.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将多级数据，转化成一级数据
     *
     * @param products
     */
    private void flattenProducts(List<SelfDetailBean.Data.ProductsList> products) {
        // Clearing both lists first keeps repeated refreshes from duplicating rows. Each product
        // is added as a depth-0 node with its parent id turned into a string. Its descendants
        // follow straight after it, so pendingItems stays in depth-first order.
        pendingItems.clear();
        items.clear();
        for (int i = 0; i < products.size(); i++) {
            pendingItems.add(new ChapterNode(products.get(i).Id, products.get(i).ParentId + "", products.get(i), 0));
            if (products.get(i).Children != null) {
                addChildrenSecond(products.get(i).Children);
            }
        }
    }

    private void addChildrenSecond(List<SelfDetailBean.Data.ProductsList.ChildrenSecond> childrens) {
        for (int i = 0; i < childrens.size(); i++) {
            // Flags only the last second-level child. With three children, only index 2 is
            // flagged, and that flag is passed down to its leaves.
            boolean isParentLast = i == (childrens.size() - 1);
            pendingItems.add(new ChapterNode(childrens.get(i).Id, childrens.get(i).ParentId + "", childrens.get(i), 1, isParentLast));
            if (childrens.get(i).Children != null) {
                addChildrenSingles(childrens.get(i).Children, isParentLast);
            }
        }
    }

    private void addChildrenSingles(List<ChildrenSingle> childrens, boolean isParentLast) {
        for (int i = 0; i < childrens.size(); i++) {
            // Leaves carry their parent's last flag and their own, with a fixed false passed
            // between them.
            boolean isLast = i == (childrens.size() - 1);
            pendingItems.add(new ChapterNode(childrens.get(i).Id, childrens.get(i).ParentId + "", childrens.get(i), 2,
                    false, isParentLast, isLast));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping all queued messages keeps a late network or adapter result from running against
        // a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }
}

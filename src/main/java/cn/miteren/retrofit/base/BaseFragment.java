/*
 * Gives every fragment one fixed setup sequence. onCreateView creates the helpers, runs the
 * subclass hooks and ButterKnife binding in order, onActivityCreated starts loading, and
 * onDestroyView releases the binding.
 */
package cn.miteren.retrofit.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.CustomToast;

/**
 * 描述：fragment基类
 * 基类按下面的顺序调用这些方法，子类只重写自己用的：
 * 参数（getArguments）→ 保存的状态 → 布局 → 初始化 View → 初始化数据 → 加载数据（可见时再懒加载）
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private butterknife.Unbinder unbinder;
    protected LoadingDialog loadingDialog;
    protected CustomToast toastHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated on each onCreateView, so after the view is rebuilt these refer to new objects
        // bound to the current activity.
        loadingDialog = new LoadingDialog(getActivity());
        toastHelper = new CustomToast(getActivity());
        // The empty Bundle means readArguments never receives null, even for a fragment created
        // without arguments.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        readArguments(args);
        onPrepareData(savedInstanceState);

        // With the default createView this is null, so binding is skipped, initViews gets null and
        // the fragment has no view.
        rootView = createView();
        // 子类的 @BindView 在这里绑定（它们自己不调用 ButterKnife.bind）
        if (rootView != null) unbinder = butterknife.ButterKnife.bind(this, rootView);

        initViews(rootView);
        initData();
        // Runs after initData, so restored values overwrite what initData set; savedInstanceState
        // is null on first creation.
        restoreState(savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on each activity creation whether or not the page is visible, and always before
        // lazyLoad.
        loadData();
        // ViewPager 中不可见的页由子类在 setUserVisibleHint 里自己加载
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a later onDestroyView with no new binding skips the unbind.
            unbinder = null;
        }
    }

    // 布局：返回根 View
    protected View createView() { return null; }

    // 参数
    protected void readArguments(Bundle args) { }

    // 保存的状态（可能为 null）
    protected void onPrepareData(Bundle savedInstanceState) { }

    protected void restoreState(Bundle savedInstanceState) { }

    // View
    protected void initViews(View root) { }

    // 数据
    protected void initData() { }

    protected void loadData() { }

    protected void lazyLoad() { }
}

/*
 * Loads a course catalog and its lazily loaded chapters and turns them into flat TreeNode lists
 * for a PointView, along with products, new subjects and add-to-cart requests. loadCatalog
 * flattens the server's nested catalog into catalogNodes in depth-first order through buildTree
 * and buildSubTree, then lets TreeBuilder.buildTree produce the list the view shows. loadChildren
 * fetches the children of one node, links them under it with appendChildren and inserts them into
 * the caller's list right after that node. Every request writes the same subscription field and
 * shares errorAction for network failures, and it parses the body without checking the HTTP
 * status.
 */
package cn.miteren.retrofit.point;

import android.support.annotation.NonNull;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import cn.miteren.bean.CartStatusBean;
import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfExamNewTextPointBean;
import cn.miteren.bean.SelfExamNewTextPointChildrenBean;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.retrofit.RequestHelper;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

/**
 * 获取章节目录的 Presenter
 */
public class CatalogPresenter implements PointContract.Presenter {
    private PointContract.PointView view;
    /**
     * Each request overwrites this, so detachView cancels only the most recently started request.
     */
    private Subscription subscription;
    /**
     * Depth-first input for TreeBuilder.buildTree; loadCatalog rebuilds it from scratch each time.
     */
    private List<TreeNode> catalogNodes = new ArrayList<>();
    /**
     * The list the view receives from loadCatalog; loadChildren inserts into whatever list it is
     * given, which may be this one.
     */
    private LinkedList<TreeNode> expandedNodes = new LinkedList<>();
    @Override
    public void attachView(@NonNull BaseView baseView) {
        view = (PointContract.PointView) baseView;
    }

    @Override
    public void detachView() {
        AppUtils.unsubscribeQuietly(subscription);
        view = null;
    }

    //一次获取目录
    @Override
    public void loadCatalog(String productId,String subjectId){
        view.showLoading();
        subscription = ApiRequests.getProductCourses(productId,subjectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<String> result){
                        view.hideLoading();
                        Gson mGson = new Gson();
                        SelfExamNewTextPointBean pointBean = mGson.fromJson(result.response().body(), SelfExamNewTextPointBean.class);
                        if(pointBean.ResultCode== 0){
                            if(pointBean.Data.Products!= null){
                                view.showProducts(pointBean.Data.Products);
                            }
                            if(pointBean.Data.Catalog!= null){
                                // Clearing both lists first keeps a reload from adding to the
                                // previous tree.
                                catalogNodes.clear();
                                expandedNodes.clear();
                                buildTree(pointBean.Data.Catalog);
                                expandedNodes.addAll(TreeBuilder.buildTree(catalogNodes));
                                view.showCatalog(expandedNodes);
                            }
                        }else {
                            view.showToast(""+pointBean.Message);
                            view.showLoadError();
                        }
                    }
                },errorAction);
    }

    //根据父节点加载章节
    public void loadChildren(String ID, String ServiceType, final int pos, final LinkedList<TreeNode> nodes){
        view.showLoading();
        subscription = ApiRequests.getKnowledgeChildrenCatalog(ID,ServiceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<String> result){
                        view.hideLoading();
                        Gson mGson = new Gson();
                        SelfExamNewTextPointChildrenBean pointBean = mGson.fromJson(result.response().body(), SelfExamNewTextPointChildrenBean.class);
                        if(pointBean.ResultCode== 0){
                            if(pointBean.Data!= null && pointBean.Data!=null && pointBean.Data.size()>0){
                                TreeNode treeNode = nodes.get(pos);
                                SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog data = (SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog) treeNode.getValue();
                                // Clearing this flag on the node's own value marks its children as
                                // loaded.
                                data.IsAsynchronousQueryChildren = false;
                                treeNode.setValue(data);
                                TreeNode newTreeNode = appendChildren(treeNode, pointBean.Data);
                                nodes.addAll(pos + 1, newTreeNode.getChildren());
                                treeNode.setSelected(true);
                                view.showCatalog(nodes);
                            }else {
                                view.showToast(""+pointBean.Message);
                            }
                        }else {
                            view.showToast(""+pointBean.Message);
                        }
                    }
                },errorAction);
    }

    /**
     * Each top-level entry becomes a level-0 node with both final boolean arguments true, and its
     * descendants follow it at once, so the list is in pre-order.
     */
    private void buildTree(List<SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog> catalog){
        if(catalog!= null){
            for (int i=0;i<catalog.size();i++){
                SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog mCatalog = catalog.get(i);
                catalogNodes.add(new ChapterNode(mCatalog.Id, mCatalog.ParentId, mCatalog, 0,false,true,true));
                buildSubTree(mCatalog.Children,true);
            }
        }
    }

    /**
     * A child gets true for both final arguments only when it is the last sibling and parentLast
     * is true, and it passes true down; every other child gets (parentLast, false) and passes
     * false down. Example: top A with children [B,C] gives B (true,false) and C (true,true), and
     * all of B's descendants get (false,false). Every node below the top is given level 1 whatever
     * its depth.
     */
    private void buildSubTree(List<SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog> Children, boolean parentLast){
        if (Children != null) {
            for (int i = 0; i < Children.size(); ++i) {
                if (i == Children.size() - 1 && parentLast) {
                    catalogNodes.add(new ChapterNode(Children.get(i).Id, Children.get(i).ParentId, Children.get(i), 1,false,true,true));
                    buildSubTree(Children.get(i).Children, true);
                } else {
                    catalogNodes.add(new ChapterNode(Children.get(i).Id, Children.get(i).ParentId, Children.get(i), 1,false,parentLast,false));
                    buildSubTree(Children.get(i).Children, false);
                }
            }
        }
    }

    //把子目录挂到 root 下并返回 root，Children 为空时返回 null
    private TreeNode appendChildren(TreeNode root, List<SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog> Children){
        if (Children != null) {
            TreeNode temp;
            for (int i = 0; i < Children.size(); ++i) {
                SelfExamNewTextPointBean.SelfExamNewTextPointData.SelfExamNewTextPointCatalog data = Children.get(i);
                boolean isLast = false;
                if(root.isLast() && root.isParentLast() && i==Children.size()-1){
                    isLast = true;
                }
                // Every child receives root.isParentLast() as its parent-last value.
                temp = new ChapterNode(data.Id, data.ParentId, data, 1,false,root.isParentLast(),isLast);
                temp.setParent(root);
                temp.setLast(isLast);
                if(data.Children!=null && data.Children.size()>0){
                    // With non-null children appendChildren returns the same node, so temp still
                    // refers to this child when it is added.
                    temp = appendChildren(temp, data.Children);
                }
                root.getChildren().add(temp);
            }
        }else {
            root = null;
        }
        return root;
    }

    /**
     * 网络请求错误
     */
    Action1 errorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            handleError(throwable);
        }

        public void handleError(Throwable throwable) {
            throwable.printStackTrace();
            AppUtils.showNetError(view);
        }
    };

    public void loadDefaultPage() {
        // Delegates entirely to RequestHelper, passing 6 and 2 unchanged.
        subscription = RequestHelper.shareUnlockChapter(view,6,2);
    }

    public void addToCart(String productIds, int type) {
        view.showLoading();
        subscription = ApiRequests.addCartNew(productIds, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                        handleResult(result);
                    }

                    public void handleResult(Result<String> result){
                        view.hideLoading();
                        Gson mGson = new Gson();
                        CartStatusBean addCartBean = mGson.fromJson(result.response().body(), CartStatusBean.class);
                        // A nonzero ResultCode shows the server's message instead of the success
                        // callback.
                        if(addCartBean.ResultCode== 0){
                            view.onAddCartSuccess();
                        }else {
                            view.showToast(""+addCartBean.Message);
                        }
                    }
                },errorAction);
    }

    @Override
    public void loadNewSubjects() {
        view.showLoading();
        // Asks for level 1 subjects only.
        subscription = ApiRequests.getSubjectsByLevel(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> result) {
                    	handleResult(result);
                    }

                    public void handleResult(Result<String> result){
                        view.hideLoading();
                        Gson mGson = new Gson();
                        NewSubjectGetBean getBean =  mGson.fromJson(result.response().body(), NewSubjectGetBean.class);
                        // A nonzero ResultCode and an empty or missing Data list both lead to the
                        // same generic network-check message.
                        if(getBean.ResultCode== 0 && getBean.Data!=null && getBean.Data.size()>0){
                            view.showNewSubjects(getBean);
                        }else {
                            view.showToast(AppUtils.getString(R.string.check_net));
                        }
                    }
                },errorAction);
    }

}

/*
 * Defines the catalog screen and presenter. The screen's showCatalog, showNewSubjects,
 * onAddCartSuccess and showLoadError defaults forward to its own abstract methods.
 */
package cn.miteren.retrofit.point;

import cn.miteren.bean.NewSubjectGetBean;
import cn.miteren.bean.SelfExamNewTextPointBean;
import cn.miteren.retrofit.base.BasePresenter;
import cn.miteren.retrofit.base.BaseView;
import cn.miteren.utils.TreeNode;

import java.util.LinkedList;

/**
 * 考点目录（CatalogPresenter → SelfExamNewTestPointFragment）
 */
public interface PointContract {

    interface PointView extends BaseView {
        void showProducts(SelfExamNewTextPointBean.SelfExamNewTextPointData.Products products);

        void showPoints(LinkedList<TreeNode> points);

        void openBuyList();

        void showSubject(NewSubjectGetBean bean);

        void showEmpty();

        default void showCatalog(LinkedList<TreeNode> points) {
            showPoints(points);
        }

        /**
         * A successful add to cart opens the buy list rather than showing a message.
         */
        default void onAddCartSuccess() {
            openBuyList();
        }

        default void showNewSubjects(NewSubjectGetBean bean) {
            showSubject(bean);
        }

        /**
         * A load error shows the empty state.
         */
        default void showLoadError() {
            showEmpty();
        }
    }

    interface Presenter extends BasePresenter {
        void loadCatalog(String productId, String subjectId);

        void loadNewSubjects();
    }
}

package cn.miteren.retrofit.base;

/**
 * MVP 的 Presenter 基础接口
 */
public interface BasePresenter {
    void attachView(BaseView view);

    void detachView();
}

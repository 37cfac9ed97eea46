package cn.miteren.retrofit.base;

/**
 * MVP 的界面接口。Presenter 通过它显示/关闭加载框、提示信息和回传结果码。
 * 各界面沿用了不同的方法名，这里的默认方法把常用的旧名接到一起。
 */
public interface BaseView {
    /** 显示加载框 */
    void showLoading();

    /** 关闭加载框 */
    default void hideLoading() {
    }

    /** 提示信息，界面多以 showToast 实现 */
    default void showMessage(String message) {
        showToast(message);
    }

    default void showToast(String message) {
    }

    /** 请求成功（如分享解锁成功）的回调码 */
    default void onSuccess(int code) {
    }

    /** 登录等结果码 */
    default void showResult(int code) {
    }
}

/*
 * Update dialog actions: download the APK from an address, or exit the app.
 */
package cn.miteren.interf;

/**
 * 升级对话框回调
 */
public interface OnUpdateItemClick {
    void downloadAPK(String address);
    void finishThisApp();
}

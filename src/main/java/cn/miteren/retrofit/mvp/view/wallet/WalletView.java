/*
 * Defines the wallet view. showWalletUser and showAccountRecord forward unchanged to
 * showWalletInfo and showRecords, and result codes go to handleCode.
 */
package cn.miteren.retrofit.mvp.view.wallet;

import cn.miteren.bean.AccountRecordBean;
import cn.miteren.bean.WalletUserBean;
import cn.miteren.retrofit.base.BaseView;

/**
 * 我的钱包（WalletPresenter → MyWalletActivity）
 */
public interface WalletView extends BaseView {
    void showWalletInfo(WalletUserBean bean);

    void showRecords(AccountRecordBean bean);

    void handleCode(int code);

    default void showWalletUser(WalletUserBean bean) {
        showWalletInfo(bean);
    }

    default void showAccountRecord(AccountRecordBean bean) {
        showRecords(bean);
    }
}

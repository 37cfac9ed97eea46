/*
 * Shows the user's wallet balance, coupon count and a paged list of account records, with data
 * fetched by WalletPresenter and delivered through the WalletView callbacks. initListeners binds
 * the views, attaches the presenter, and asks for the wallet summary and page 1 of records. It
 * also wires pull-down to reload page 1 and pull-up to request the next page. showRecords replaces
 * or extends the shared records list depending on the page and hands it to WalletAdapter, and
 * onResume refreshes the summary each time the screen comes back.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.AccountRecordBean;
import cn.miteren.bean.WalletUserBean;
import cn.miteren.retrofit.base.BaseActivity;
import cn.miteren.retrofit.crowdfund.WalletPresenter;
import cn.miteren.retrofit.mvp.view.wallet.WalletView;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包页面
 */
public class MyWalletActivity extends BaseActivity implements WalletView {


    @BindView(R.id.lv_wallet)
    PullToRefreshListView lvWallet;
    @BindView(R.id.tv_wallet_money)
    TextView tvWalletMoney;
    @BindView(R.id.chongxuebi)
    TextView chunXuebi;

    @BindView(R.id.xuebi_ll)
    LinearLayout llXuebi;
    @BindView(R.id.tv_coupons)
    TextView tvCoupons;


    private ListView listView;
    private WalletAdapter adapter;
    private WalletPresenter presenter;
    /**
     * Last page whose records were received successfully; it only changes in showRecords.
     */
    private int pageIndex = 1;
    /**
     * Page of the most recent request, committed to pageIndex only when that request succeeds.
     */
    private int requestedPage = 1;
    private List<AccountRecordBean.Data.AccountRecordList> records;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter stays null until initListeners runs, so a resume before then skips the reload.
        if (presenter != null)
            presenter.loadWalletUser();
    }

    @OnClick({2131691561, 2131690322, 2131690323, 2131690325, 2131690326})
    public void onViewClicked(View view) {
        // Ids not handled by this switch are ignored.
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.tv_coupons:
                startActivity(new Intent(AppUtils.getAppContext(), MyouNewCouponsActivity.class));
                break;
            case R.id.chongxuebi:
                startActivity(new Intent(AppUtils.getAppContext(), XuebiRechargerActivity.class));
                break;
        }
    }

    @Override
    public void initListeners() {

        // Binding must come first, because lvWallet, tvWalletMoney and the other views are
        // injected here and used just below.
        ButterKnife.bind(this);

        presenter = new WalletPresenter();
        presenter.attachView(this);
        updateLastUpdatedLabel();

        adapter = new WalletAdapter();
        listView = lvWallet.getRefreshableView();
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        presenter.loadWalletUser();
        // Clears any pull indicators so the list starts idle while the first requests run.
        lvWallet.onPullDownRefreshComplete();
        lvWallet.onPullUpRefreshComplete();
        TitleBar titleBar = new TitleBar(MyWalletActivity.this);
        titleBar.setTitle("钱包");
        titleBar.getBackButton();

        // Starts empty so a page that is appended before page 1 arrives still has a list to join.
        records = new ArrayList<AccountRecordBean.Data.AccountRecordList>();
        lvWallet.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLastUpdatedLabel();
                // Both counters go back to 1 so showRecords replaces the list instead of
                // appending.
                pageIndex = 1;
                requestedPage = 1;
                presenter.loadAccountRecord(pageIndex + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                updateLastUpdatedLabel();
                // For example, with pageIndex 2 a pull-up asks for page 3; if that reply fails,
                // pageIndex stays 2 and the next pull-up asks for page 3 again.
                requestedPage = pageIndex + 1;
                presenter.loadAccountRecord(requestedPage + "");
            }
        });
        updateLastUpdatedLabel();
        listView = lvWallet.getRefreshableView();
        listView.setSelector(android.R.color.transparent);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);

        presenter.loadAccountRecord(pageIndex + "");
        lvWallet.onPullDownRefreshComplete();
        lvWallet.onPullUpRefreshComplete();

        // With DebugLog.infoLevel set to 1, the 学币 row is hidden.
        if (DebugLog.infoLevel == 1) {
            llXuebi.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initNetData() {

    }

    public void updateLastUpdatedLabel() {
        String text = AppUtils.formatNow("yyyy-MM-dd HH:mm");
        lvWallet.setLastUpdatedLabel(text);
    }

    @Override
    public void showWalletInfo(WalletUserBean bean) {
        // State 1 marks success; otherwise the server's Message is toasted and the labels keep
        // their previous text.
        if (bean.State == 1) {
            tvWalletMoney.setText(bean.Data.TotalMoney + "元");
            tvCoupons.setText("优惠券：" + bean.Data.YHCardCount + "张");
        } else {
            toastHelper.showToast(bean.Message);
        }

    }

    @Override
    public void showLoading() {
        if (dialogHelper != null) {
            dialogHelper.show();
        }
    }

    @Override
    public void hideLoading() {
        AppUtils.dismissDialog(dialogHelper);
    }

    @Override
    public void showRecords(AccountRecordBean bean) {
        if (bean.State == 1) {
            // The requested page becomes current only on success.
            pageIndex = requestedPage;
            if (pageIndex == 1) {
                // Page 1 takes the response list itself; later pages are added into that same
                // list, which the adapter also holds after setRecords.
                records = bean.Data.AccountRecordList;
            } else {
                records.addAll(bean.Data.AccountRecordList);
            }

            adapter.setRecords(records);

            adapter.notifyDataSetChanged();
        } else {
            toastHelper.showToast(bean.Message);
        }

        // Pull indicators are stopped after every reply, success or not, so the list never stays
        // stuck refreshing.
        lvWallet.onPullDownRefreshComplete();
        lvWallet.onPullUpRefreshComplete();
    }

    @Override
    public void showMessage(String msg) {
        toastHelper.showToast("" + msg);
    }

    @Override
    public void handleCode(int code) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }


    class WalletAdapter extends BaseAdapter {
        public List<AccountRecordBean.Data.AccountRecordList> records;

        @Override
        public int getCount() {
            // Before setRecords runs, records is null; the exception is swallowed and the count
            // stays 0, so the list shows no rows.
            int count = 0;
            try {
                if (records.size() > 0) {
                    count = records.size();
                }
            } catch (Exception e) {
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId just echo the position; row data is read straight from
            // records in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WalletViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the row layout's own root layout parameters are
                // not applied against the list.
                convertView = LayoutInflater.from(MyWalletActivity.this).inflate(R.layout.item_wallet, null);
                holder = new WalletViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (WalletViewHolder) convertView.getTag();
            }

            // Errors while filling one row are swallowed so the rest of the list still renders.
            try {
                // Amount is shown as the server's preformatted string with 学币 appended.
                holder.moneyView.setText(records.get(position).VariAmountString + "学币" );
                holder.timeView.setText(records.get(position).CreateTime);
                holder.typeView.setText(records.get(position).Discription);
            } catch (Exception e) {

            }

            return convertView;
        }

        public void setRecords(List<AccountRecordBean.Data.AccountRecordList> records) {
            // Stores the caller's list by reference, so later additions to it show up after
            // notifyDataSetChanged.
            this.records = records;
        }
    }

    static class WalletViewHolder {
        private TextView typeView;
        private TextView timeView;
        private TextView moneyView;

        /**
         * Looks up the three text views once per inflated row so recycled rows skip findViewById.
         */
        public WalletViewHolder(View convertView) {
            typeView = (TextView) convertView.findViewById(R.id.tv_wallettype);
            timeView = (TextView) convertView.findViewById(R.id.tv_wallettime);
            moneyView = (TextView) convertView.findViewById(R.id.tv_walletmoney);
        }


    }
}

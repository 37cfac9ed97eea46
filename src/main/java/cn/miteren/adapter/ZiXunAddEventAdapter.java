/*
 * Fills a RecyclerView with a fixed number of rows from the activity_zixun_add_eventitem layout,
 * none of them tied to data. Tapping a row's text view shows a toast with that row's position, and
 * a long press on the row is not consumed. The toast and loading dialog are created once in the
 * constructor from the given activity.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.LoadingDialog;

public class ZiXunAddEventAdapter extends RecyclerView.Adapter {
    Activity activity;
    private CustomToast toaster;
    private LoadingDialog loadingDialog;

    public ZiXunAddEventAdapter(Activity activity) {
        this.activity = activity;
        toaster = new CustomToast(this.activity);
        loadingDialog = new LoadingDialog(this.activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderZiXun(AppUtils.inflateView(R.layout.activity_zixun_add_eventitem));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolderZiXun) holder, position);
    }

    @Override
    public int getItemCount() {
        // Always 20 rows, since there is no backing list.
        return 20;
    }

    public class ViewHolderZiXun extends RecyclerView.ViewHolder {

        @BindView(R.id.xiangq_tv)
        TextView xiangqTv;

        public ViewHolderZiXun(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);}}

    public void bindItem(ViewHolderZiXun holder, final int position) {
        holder.xiangqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is shown, for example "选择：3" for the fourth
                // row.
                toaster.showToast("选择：" + position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so the view's default handling
                // still runs.
                return false;
            }
        });}}

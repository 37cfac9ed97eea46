package cn.miteren.retrofit.alluserrecord;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.miteren.shgyoutiku.R;

public class UserHistoryExamRecordViewBinder<T extends UserHistoryExamRecordFragment> implements Unbinder {
  protected T target;

  public UserHistoryExamRecordViewBinder(final T target, b_2 finder, Object source) {
    this.target = target;

    target.historMainRecy = finder.b(source, R.id.histor_main_recy, "field 'historMainRecy'", RecyclerView.class);
    target.historMainSrl = finder.b(source, R.id.histor_main_srl, "field 'historMainSrl'", SwipeRefreshLayout.class);
    target.historNullShow = finder.b(source, R.id.histor_null_show, "field 'historNullShow'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target reference is dropped after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.historMainRecy = null;
    target.historMainSrl = null;
    target.historNullShow = null;

    this.target = null;
  }
}

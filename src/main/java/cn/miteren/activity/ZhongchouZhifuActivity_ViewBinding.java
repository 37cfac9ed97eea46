/*
 * Binds a ZhongchouZhifuActivity to its layout. It mixes plain typed lookups (edit texts, text
 * views, a web view) with five clickable views, whose debounced listeners all call the activity's
 * onViewClicked with the clicked view. Any missing or mistyped id aborts the constructor with an
 * exception, which can leave the fields set before it filled. unbind nulls the twelve activity
 * fields, detaches and forgets the five listener views, then clears the target, so it can succeed
 * only once.
 */
package cn.miteren.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import cn.miteren.shgyoutiku.R;

public class ZhongchouZhifuActivity_ViewBinding<T extends ZhongchouZhifuActivity> implements Unbinder {
  protected T target;

  /**
   * These are the views with listeners. Four of them also fill activity fields, while backView is
   * kept only for unbind.
   */
  private View zhifuTimeView;
  private View xieyiView;
  private View xieyiLookView;
  private View faqiButView;
  private View backView;

  public ZhongchouZhifuActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description lists both the field and the method, so a failing lookup of
    // zhongchou_zhifu_time reports both uses.
    view = finder.findRequiredView(source, R.id.zhongchou_zhifu_time, "field 'zhongchouZhifuTime' and method 'onViewClicked'");
    // castView checks the class after the single lookup; the field needs a RelativeLayout.
    target.zhongchouZhifuTime = finder.castView(view, R.id.zhongchou_zhifu_time, "field 'zhongchouZhifuTime'", RelativeLayout.class);
    zhifuTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain lookups like this one get no listener, so the binding needs no reference to them.
    target.zhongchouShere = finder.findRequiredViewAsType(source, R.id.zhongchou_shere, "field 'zhongchouShere'", EditText.class);
    view = finder.findRequiredView(source, R.id.zhongchou_xieyi, "field 'zhongchouXieyi' and method 'onViewClicked'");
    target.zhongchouXieyi = finder.castView(view, R.id.zhongchou_xieyi, "field 'zhongchouXieyi'", ImageView.class);
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.zhongchou_xieyi_look, "field 'zhongchouXieyiLook' and method 'onViewClicked'");
    target.zhongchouXieyiLook = finder.castView(view, R.id.zhongchou_xieyi_look, "field 'zhongchouXieyiLook'", TextView.class);
    xieyiLookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.faqiZhongchou = finder.findRequiredViewAsType(source, R.id.faqi_zhongchou, "field 'faqiZhongchou'", TextView.class);
    target.haoyouZhichi = finder.findRequiredViewAsType(source, R.id.haoyou_zhichi, "field 'haoyouZhichi'", TextView.class);
    target.zhongchouSusser = finder.findRequiredViewAsType(source, R.id.zhongchou_susser, "field 'zhongchouSusser'", TextView.class);
    target.kaitongke = finder.findRequiredViewAsType(source, R.id.kaitongke, "field 'kaitongke'", TextView.class);
    view = finder.findRequiredView(source, R.id.zhongchou_faqi_but, "field 'zhongchouFaqiBut' and method 'onViewClicked'");
    target.zhongchouFaqiBut = finder.castView(view, R.id.zhongchou_faqi_but, "field 'zhongchouFaqiBut'", Button.class);
    faqiButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.zhongchouYouxiaoTime = finder.findRequiredViewAsType(source, R.id.zhongchou_youxiao_time, "field 'zhongchouYouxiaoTime'", TextView.class);
    target.zhongchouShum = finder.findRequiredViewAsType(source, R.id.zhongchou_shum, "field 'zhongchouShum'", WebView.class);
    target.etZhongchouMywho = finder.findRequiredViewAsType(source, R.id.et_zhongchou_mywho, "field 'etZhongchouMywho'", EditText.class);
    // The title back view has no field on the activity, so without backView unbind could not
    // detach its listener.
    view = finder.findRequiredView(source, R.id.imageview_title_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.zhongchouZhifuTime = null;
    target.zhongchouShere = null;
    target.zhongchouXieyi = null;
    target.zhongchouXieyiLook = null;
    target.faqiZhongchou = null;
    target.haoyouZhichi = null;
    target.zhongchouSusser = null;
    target.kaitongke = null;
    target.zhongchouFaqiBut = null;
    target.zhongchouYouxiaoTime = null;
    target.zhongchouShum = null;
    target.etZhongchouMywho = null;

    // Clicks reaching onViewClicked after this point would find the activity fields null, so each
    // listener is removed and its stored view is forgotten.
    zhifuTimeView.setOnClickListener(null);
    zhifuTimeView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    xieyiLookView.setOnClickListener(null);
    xieyiLookView = null;
    faqiButView.setOnClickListener(null);
    faqiButView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}

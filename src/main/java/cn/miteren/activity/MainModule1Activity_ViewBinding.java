/*
 * Binds a tabbed main screen on a MainModule1Activity: a ViewPager, a RadioGroup and three
 * MainRadioButton tabs. All three tabs call the same no-argument initNetData(). A click therefore
 * runs the same method whichever tab was pressed, and the method is not told which one it was.
 */
package cn.miteren.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.MainRadioButton;

public class MainModule1Activity_ViewBinding<T extends MainModule1Activity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the tab listeners.
   */
  private View tikuView;

  private View zhangjieView;

  private View myselfView;

  public MainModule1Activity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.main_module1_viewpager = finder.findRequiredViewAsType(source, R.id.main_module1_viewpager, "field 'main_module1_viewpager'", ViewPager.class);
    target.main_module1_radiogroup = finder.findRequiredViewAsType(source, R.id.main_module1_radiogroup, "field 'main_module1_radiogroup'", RadioGroup.class);
    View view;
    // Found once and then cast, so the tab stored on the target is the same instance that holds
    // the listener.
    view = finder.findRequiredView(source, R.id.main_module1_tiku, "field 'main_module1_tiku' and method 'initNetData'");
    target.main_module1_tiku = finder.castView(view, R.id.main_module1_tiku, "field 'main_module1_tiku'", MainRadioButton.class);
    tikuView = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners. A second tap on
    // any tab that arrives before the first click's handling is released is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.initNetData();
      }
    });
    view = finder.findRequiredView(source, R.id.main_module1_zhangjie, "field 'main_module1_zhangjie' and method 'initNetData'");
    target.main_module1_zhangjie = finder.castView(view, R.id.main_module1_zhangjie, "field 'main_module1_zhangjie'", MainRadioButton.class);
    zhangjieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.initNetData();
      }
    });
    view = finder.findRequiredView(source, R.id.main_module1_myself, "field 'main_module1_myself' and method 'initNetData'");
    target.main_module1_myself = finder.castView(view, R.id.main_module1_myself, "field 'main_module1_myself'", MainRadioButton.class);
    myselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.initNetData();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind fails here, before the already-nulled view fields could be dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.main_module1_viewpager = null;
    target.main_module1_radiogroup = null;
    target.main_module1_tiku = null;
    target.main_module1_zhangjie = null;
    target.main_module1_myself = null;

    // Detaching a listener drops the anonymous class that captures target, so the tabs no longer
    // hold the activity.
    tikuView.setOnClickListener(null);
    tikuView = null;
    zhangjieView.setOnClickListener(null);
    zhangjieView = null;
    myselfView.setOnClickListener(null);
    myselfView = null;

    this.target = null;
  }
}

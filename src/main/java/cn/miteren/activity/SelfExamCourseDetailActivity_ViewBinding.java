/*
 * Wires up the course detail screen. Twenty-one views are bound into fields of a
 * SelfExamCourseDetailActivity, and clicks on eight views are sent to its onClick(View). The
 * fields cover the tabs and pager, the intro image, the title, price and discount texts, the
 * progress bar and text, the study buttons, the app bar and the toolbar contents. Each of the
 * eight clickable views is held in a private field only so unbind can remove its listener; three
 * of them (cart, kefu and shared detail) have no matching field on the activity. unbind nulls
 * every activity field and listener, then clears target; after that, a second unbind throws.
 */
package cn.miteren.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CartImageView;

/**
 * Because T extends SelfExamCourseDetailActivity, this class can bind a subclass, reaching the
 * fields and onClick through T.
 */
public class SelfExamCourseDetailActivity_ViewBinding<T extends SelfExamCourseDetailActivity> implements Unbinder {
  protected T target;

  /**
   * The fields from here down, together with sharedDetailView at the bottom, hold the eight
   * clickable views. They exist so unbind can reach the views again; no other method reads them.
   */
  private View freeStudyView;

  private View continueOrStartView;

  private View continueView;

  private View readEstimateView;

  private View cartView;

  private View kefuView;

  private View backView;



  public SelfExamCourseDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The field name says tab strip, but the cast is to TabLayout, so the activity field has to be
    // declared as TabLayout or a supertype, or castView throws.
    target.pagerSlidingTabStrip = finder.findRequiredViewAsType(source, R.id.self_exam_pager_tabstrip, "field 'pagerSlidingTabStrip'", TabLayout.class);
    target.self_exam_pager_viewpager = finder.findRequiredViewAsType(source, R.id.self_exam_pager_viewpager, "field 'self_exam_pager_viewpager'", ViewPager.class);
    // CartImageView is a custom view class; the cast fails at bind time if the layout uses any
    // other class for this id.
    target.self_exam_imageview_intro = finder.findRequiredViewAsType(source, R.id.self_exam_imageview_intro, "field 'self_exam_imageview_intro'", CartImageView.class);
    target.self_exam_title = finder.findRequiredViewAsType(source, R.id.self_exam_title, "field 'self_exam_title'", TextView.class);
    target.self_exam_current_price = finder.findRequiredViewAsType(source, R.id.self_exam_current_price, "field 'self_exam_current_price'", TextView.class);
    target.self_exam_pre_price = finder.findRequiredViewAsType(source, R.id.self_exam_pre_price, "field 'self_exam_pre_price'", TextView.class);
    target.self_exam_discount = finder.findRequiredViewAsType(source, R.id.self_exam_discount, "field 'self_exam_discount'", TextView.class);
    target.self_exam_progress_text = finder.findRequiredViewAsType(source, R.id.self_exam_progress_text, "field 'self_exam_progress_text'", TextView.class);
    target.self_exam_progress_pb = finder.findRequiredViewAsType(source, R.id.self_exam_progress_pb, "field 'self_exam_progress_pb'", ProgressBar.class);
    target.self_exam_pbuy = finder.findRequiredViewAsType(source, R.id.self_exam_pbuy, "field 'self_exam_pbuy'", TextView.class);
    // The clickable view goes straight into its holder field and is then cast for the typed
    // activity field, so the same View object serves both roles.
    freeStudyView = finder.findRequiredView(source, R.id.self_exam_freestudy, "field 'self_exam_freestudy' and method 'onClick'");
    target.self_exam_freestudy = finder.castView(freeStudyView, R.id.self_exam_freestudy, "field 'self_exam_freestudy'", TextView.class);
    // Each listener calls the shared onClick with the clicked view. Debouncing ignores a further
    // click that arrives before the previous one has been handled, which stops duplicate actions
    // from a double tap.
    freeStudyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.self_exam_studytotal = finder.findRequiredViewAsType(source, R.id.self_exam_studytotal, "field 'self_exam_studytotal'", TextView.class);
    // continueOrStartView and continueView are separate ids, and each must exist in the layout or
    // construction throws.
    continueOrStartView = finder.findRequiredView(source, R.id.self_exam_continueorstart, "field 'self_exam_continueorstart' and method 'onClick'");
    target.self_exam_continueorstart = finder.castView(continueOrStartView, R.id.self_exam_continueorstart, "field 'self_exam_continueorstart'", TextView.class);
    continueOrStartView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    continueView = finder.findRequiredView(source, R.id.self_exam_continue_tv, "field 'self_exam_continue_tv' and method 'onClick'");
    target.self_exam_continue_tv = finder.castView(continueView, R.id.self_exam_continue_tv, "field 'self_exam_continue_tv'", TextView.class);
    continueView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    readEstimateView = finder.findRequiredView(source, R.id.self_exam_read_eatimate, "field 'self_exam_read_eatimate' and method 'onClick'");
    target.self_exam_read_eatimate = finder.castView(readEstimateView, R.id.self_exam_read_eatimate, "field 'self_exam_read_eatimate'", TextView.class);
    readEstimateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The app bar is bound as a plain field with no listener.
    target.self_exam_appbar = finder.findRequiredViewAsType(source, R.id.self_exam_appbar, "field 'self_exam_appbar'", AppBarLayout.class);


    target.self_course_toolbar = finder.findRequiredViewAsType(source, R.id.self_course_toolbar, "field 'self_course_toolbar'", Toolbar.class);
    target.self_course_title = finder.findRequiredViewAsType(source, R.id.self_course_title, "field 'self_course_title'", TextView.class);
    target.tv_title_right_top = finder.findRequiredViewAsType(source, R.id.tv_title_right_top, "field 'tv_title_right_top'", TextView.class);
    target.imageView_title_right = finder.findRequiredViewAsType(source, R.id.imageView_title_right, "field 'imageView_title_right'", ImageView.class);
    // The back view is both a typed ImageView field and a click target, so it goes through
    // castView like the buttons above.
    backView = finder.findRequiredView(source, R.id.self_course_backview, "field 'self_course_backview' and method 'onClick'");
    target.self_course_backview = finder.castView(backView, R.id.self_course_backview, "field 'self_course_backview'", ImageView.class);
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The cart, kefu and shared detail views are looked up only to attach listeners; no activity
    // field receives them.
    cartView = finder.findRequiredView(source, R.id.self_course_cart, "method 'onClick'");
    cartView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    kefuView = finder.findRequiredView(source, R.id.self_exam_kefu_tv, "method 'onClick'");
    kefuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // sharedDetailView is declared at the end of the class without an initializer, so nothing
    // resets this assignment; where the field sits in the class does not matter.
    sharedDetailView = finder.findRequiredView(source, R.id.selfexam_shareddetail, "method 'onClick'");
    sharedDetailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; without it, the calls below would dereference listener
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pagerSlidingTabStrip = null;
    target.self_exam_pager_viewpager = null;
    target.self_exam_imageview_intro = null;
    target.self_exam_title = null;
    target.self_exam_current_price = null;
    target.self_exam_pre_price = null;
    target.self_exam_discount = null;
    target.self_exam_progress_text = null;
    target.self_exam_progress_pb = null;
    target.self_exam_pbuy = null;
    target.self_exam_freestudy = null;
    target.self_exam_studytotal = null;
    target.self_exam_continueorstart = null;
    target.self_exam_continue_tv = null;
    target.self_exam_read_eatimate = null;
    target.self_exam_appbar = null;

    target.self_course_toolbar = null;
    target.self_course_title = null;
    target.tv_title_right_top = null;
    target.imageView_title_right = null;
    target.self_course_backview = null;

    // Detaching all eight listeners removes the anonymous objects that capture target, so the
    // views stop referencing the activity once unbind returns.
    freeStudyView.setOnClickListener(null);
    freeStudyView = null;
    continueOrStartView.setOnClickListener(null);
    continueOrStartView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    readEstimateView.setOnClickListener(null);
    readEstimateView = null;
    backView.setOnClickListener(null);
    backView = null;
    cartView.setOnClickListener(null);
    cartView = null;
    kefuView.setOnClickListener(null);
    kefuView = null;
    sharedDetailView.setOnClickListener(null);
    sharedDetailView = null;

    this.target = null;
  }

  /**
   * Holds the shared detail view only so unbind can clear its listener.
   */
  private View sharedDetailView;
}

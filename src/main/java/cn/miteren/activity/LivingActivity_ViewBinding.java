/*
 * Binds fifteen views of a live-video screen to fields of a LivingActivity. It attaches no click
 * handling, so the binding keeps no view references of its own and unbind only nulls the target's
 * fields. Several fields have names unlike their layout ids, so renaming either side means editing
 * the pairing here.
 */
package cn.miteren.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.AliLivingPlayView;

public class LivingActivity_ViewBinding<T extends LivingActivity> implements Unbinder {
  /**
   * The only reference back to the activity. It is null after unbind, and the guard in unbind uses
   * that to reject a second call.
   */
  protected T target;

  public LivingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The field name and the id differ here (videoContainer comes from living_rll_big). The lookup
    // fails at bind time if the layout lacks the id or the view is not a RelativeLayout.
    target.videoContainer = finder.findRequiredViewAsType(source, R.id.living_rll_big, "field 'videoContainer'", RelativeLayout.class);
    // Looked up without a type, so no cast check is made and the field receives the view as a
    // plain View.
    target.living_detail_pager = finder.findRequiredView(source, R.id.living_detail_pager, "field 'living_detail_pager'");
    target.num_lookLive = finder.findRequiredViewAsType(source, R.id.num_lookLive, "field 'num_lookLive'", TextView.class);
    target.living_ad_iv = finder.findRequiredViewAsType(source, R.id.living_ad_iv, "field 'living_ad_iv'", ImageView.class);
    target.living_weixin_image = finder.findRequiredViewAsType(source, R.id.living_weixin_image, "field 'living_weixin_image'", ImageView.class);
    // The tab layout and pager fields are both named signprotocol_ but are bound to the
    // living_tablayout and living_viewpager ids.
    target.signprotocol_tablayout = finder.findRequiredViewAsType(source, R.id.living_tablayout, "field 'signprotocol_tablayout'", TabLayout.class);
    target.signprotocol_viewpager = finder.findRequiredViewAsType(source, R.id.living_viewpager, "field 'signprotocol_viewpager'", ViewPager.class);
    target.buy_taocan_tv = finder.findRequiredViewAsType(source, R.id.buy_taocan_tv, "field 'buy_taocan_tv'", TextView.class);
    target.living_back_big = finder.findRequiredViewAsType(source, R.id.living_back_big, "field 'living_back_big'", ImageView.class);
    target.living_full_big = finder.findRequiredViewAsType(source, R.id.living_full_big, "field 'living_full_big'", ImageView.class);
    target.big_image_bg = finder.findRequiredViewAsType(source, R.id.big_image_bg, "field 'big_image_bg'", ImageView.class);
    target.live_nostart_prompt = finder.findRequiredViewAsType(source, R.id.live_nostart_prompt, "field 'live_nostart_prompt'", TextView.class);
    target.living_pbb = finder.findRequiredViewAsType(source, R.id.living_pbb, "field 'living_pbb'", ProgressBar.class);
    target.living_chat_ll_root = finder.findRequiredViewAsType(source, R.id.living_chat_ll_root, "field 'living_chat_ll_root'", LinearLayout.class);
    // A player view class from the app's own view package; binding fails if the view under this id
    // is of another type.
    target.ali_play_view = finder.findRequiredViewAsType(source, R.id.ali_play_view, "field 'ali_play_view'", AliLivingPlayView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Fails before touching any field if unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoContainer = null;
    target.living_detail_pager = null;
    target.num_lookLive = null;
    target.living_ad_iv = null;
    target.living_weixin_image = null;
    target.signprotocol_tablayout = null;
    target.signprotocol_viewpager = null;
    target.buy_taocan_tv = null;
    target.living_back_big = null;
    target.living_full_big = null;
    target.big_image_bg = null;
    target.live_nostart_prompt = null;
    target.living_pbb = null;
    target.living_chat_ll_root = null;
    target.ali_play_view = null;

    // Cleared last, so any later unbind call hits the guard.
    this.target = null;
  }
}

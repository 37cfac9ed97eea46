/*
 * Binds seventeen views into the manager's fields. These are the fifteen lookups and five click
 * routes of the IjkPlayManage binding, plus a TextView and an ImageView bound last. Each clickable
 * view is found once, cast, kept in a private field and given a debouncing listener that calls the
 * manager's onClick(View). unbind nulls all seventeen fields, then detaches the five listeners and
 * clears the target. A second unbind throws IllegalStateException.
 */
package cn.miteren.ijkplayer.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.miteren.shgyoutiku.R;

/**
 * Writes the target's fields directly, so those fields need package or wider visibility.
 */
public class VideoAnalysisIjkPlayManage_ViewBinding<T extends VideoAnalysisIjkPlayManage> implements Unbinder {
  protected T target;

  /**
   * Each of these five fields holds a clickable view only so unbind can reach it after the
   * matching target field has been nulled.
   */
  private View playerBackView;

  private View resetPlayerView;

  private View imgStartView;

  private View fullScreenView;

  private View backgroundView;

  public VideoAnalysisIjkPlayManage_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.online_plyayer_ll = finder.findRequiredViewAsType(source, R.id.online_plyayer_ll, "field 'online_plyayer_ll'", LinearLayout.class);
    // A missing id throws IllegalStateException, and the message names both the field and the
    // onClick method through the description string.
    view = finder.findRequiredView(source, R.id.online_player_back, "field 'online_player_back' and method 'onClick'");
    target.online_player_back = finder.castView(view, R.id.online_player_back, "field 'online_player_back'", ImageView.class);
    playerBackView = view;
    // The listener holds the constructor's final target rather than the field, so it stays live
    // until unbind detaches it. The debounce ignores further debounced clicks until the main
    // thread runs the re-enable it posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.online_play_title = finder.findRequiredViewAsType(source, R.id.online_play_title, "field 'online_play_title'", TextView.class);
    target.online_player_pb = finder.findRequiredViewAsType(source, R.id.online_player_pb, "field 'online_player_pb'", ProgressBar.class);
    target.video_play_loading = finder.findRequiredViewAsType(source, R.id.video_play_loading, "field 'video_play_loading'", LinearLayout.class);
    // This id belongs to the lecloud skin R, not to cn.miteren.shgyoutiku.R.
    target.letv_skin_v4_letv_iv_loading_line = finder.findRequiredViewAsType(source, com.lecloud.skin.R.id.letv_skin_v4_letv_iv_loading_line, "field 'letv_skin_v4_letv_iv_loading_line'", ImageView.class);
    // This LinearLayout is both a field and a click source, so the untyped view goes to the
    // listener and the cast view goes to the field.
    view = finder.findRequiredView(source, R.id.video_play_reset_player, "field 'video_play_reset_player' and method 'onClick'");
    target.video_play_reset_player = finder.castView(view, R.id.video_play_reset_player, "field 'video_play_reset_player'", LinearLayout.class);
    resetPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.online_detail = finder.findRequiredViewAsType(source, R.id.online_detail, "field 'online_detail'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.online_img_start, "field 'online_img_start' and method 'onClick'");
    target.online_img_start = finder.castView(view, R.id.online_img_start, "field 'online_img_start'", ImageView.class);
    imgStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.online_txt_cur_time = finder.findRequiredViewAsType(source, R.id.online_txt_cur_time, "field 'online_txt_cur_time'", TextView.class);
    target.online_seekbar = finder.findRequiredViewAsType(source, R.id.online_seekbar, "field 'online_seekbar'", SeekBar.class);
    target.online_txt_max_time = finder.findRequiredViewAsType(source, R.id.online_txt_max_time, "field 'online_txt_max_time'", TextView.class);
    view = finder.findRequiredView(source, R.id.online_full_screen, "field 'online_full_screen' and method 'onClick'");
    target.online_full_screen = finder.castView(view, R.id.online_full_screen, "field 'online_full_screen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The fifth and last click source; all five share one onClick handler, which has to tell them
    // apart by the view it is passed.
    view = finder.findRequiredView(source, R.id.video_play_n_bgg, "field 'video_play_n_bgg' and method 'onClick'");
    target.video_play_n_bgg = finder.castView(view, R.id.video_play_n_bgg, "field 'video_play_n_bgg'", RelativeLayout.class);
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.online_player = finder.findRequiredViewAsType(source, R.id.online_player, "field 'online_player'", RelativeLayout.class);
    // These two are bound after every listener has been attached. If either id is missing, the
    // exception leaves all five listeners on their views, and no Unbinder is returned to detach
    // them.
    target.video_play_reset_textview = finder.findRequiredViewAsType(source, R.id.video_play_reset_textview, "field 'video_play_reset_textview'", TextView.class);
    target.video_play_reset_imageview = finder.findRequiredViewAsType(source, R.id.video_play_reset_imageview, "field 'video_play_reset_imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy shadows the field, so the writes below reach the manager and only the final
    // line clears the binding's reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.online_plyayer_ll = null;
    target.online_player_back = null;
    target.online_play_title = null;
    target.online_player_pb = null;
    target.video_play_loading = null;
    target.letv_skin_v4_letv_iv_loading_line = null;
    target.video_play_reset_player = null;
    target.online_detail = null;
    target.online_img_start = null;
    target.online_txt_cur_time = null;
    target.online_seekbar = null;
    target.online_txt_max_time = null;
    target.online_full_screen = null;
    target.video_play_n_bgg = null;
    target.online_player = null;
    target.video_play_reset_textview = null;
    target.video_play_reset_imageview = null;

    // The listeners are removed after the fields are nulled; this still works because the
    // binding's own View fields keep the views reachable.
    playerBackView.setOnClickListener(null);
    playerBackView = null;
    resetPlayerView.setOnClickListener(null);
    resetPlayerView = null;
    imgStartView.setOnClickListener(null);
    imgStartView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;

    // Cleared last, so a later unbind fails the guard instead of writing nulls into fields that
    // are already null.
    this.target = null;
  }
}

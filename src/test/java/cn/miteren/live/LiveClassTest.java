/*
 * Exercises the live-class features against the test server and a Tencent IM conversation. It
 * covers the live tab's reserve and open actions, recommended courses and local reminder alarms,
 * the trial limit in paid rooms, the entry retry dialog across recreation, room chat, and pushed
 * in-class questions. Rooms are entered through LiveRun.enterLive, and views are found with all,
 * which searches every window because dialogs and popups hold many of the checked views. row and
 * status build rows from a tab's own adapter by title, so assertions do not depend on which rows
 * are laid out. statistics and statsShowA compare the server's option counts with the result
 * popup.
 */
package cn.miteren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import cn.miteren.activity.Activity_buy_list;
import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.LivingShowPreActivity;
import cn.miteren.activity.OnlineVideoPlayActivity;
import cn.miteren.activity.PPLiveVIPDetailActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.adapter.ChatAdapter;
import cn.miteren.bean.UserContentBean;
import cn.miteren.dialogfragment.NetErrorDialogFragment;
import cn.miteren.fragment.ChatFragment;
import cn.miteren.view.LivingWeixinDialog;
import cn.miteren.zhuntiku.MainActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

/** 直播：课表、预约（服务端与本地提醒）、进直播间、试看、聊天、课堂试题、回放 */
public class LiveClassTest extends LiveRun {

    /** 直播页：近期直播里预约、取消预约由服务端记下；未购买的收费直播打开课程页，免费的直播中进入直播间 */
    @Test
    public void liveTabReservesAndOpens() {
        // The "page" extra of 2 opens the main screen on the live tab. It has two new_live_rcv
        // lists, and the test waits until the second has rows.
        open(MainActivity.class, new Intent().putExtra("page", 2));
        assertTrue(until(() -> all("new_live_rcv").size() == 2 && count(1) > 0));
        assertEquals("0人预约", status(1, "会计科目串讲").getText().toString());
        // Each click asks the server, and the count label toggles 0 → 1 → 0 with a success toast
        // for reserving and then for cancelling.
        status(1, "会计科目串讲").performClick();
        assertTrue(until(() -> "1人预约".equals(status(1, "会计科目串讲").getText().toString())));
        assertEquals("预约直播成功", toast());
        status(1, "会计科目串讲").performClick();
        assertTrue(until(() -> "0人预约".equals(status(1, "会计科目串讲").getText().toString())));
        assertEquals("取消预约成功", toast());

        // Cleared so the nextScreen calls below report the screens these clicks start.
        forgetStarted();
        assertTrue(until(() -> count(0) > 0));
        // A paid live the user has not bought opens the course page with ProductsId live1. A free
        // live in progress (la4) opens the room directly, with no IsTrySee extra.
        row(0, "会计要素直播精讲").findViewById(id("pplive_homepage_ll")).performClick();
        Intent course = nextScreen();
        assertTrue(opens(course, RecordPlayActivity.class));
        assertEquals("live1", course.getStringExtra("ProductsId"));
        status(0, "财经法规答疑").performClick();
        Intent room = nextScreen();
        assertTrue(opens(room, LivingActivity.class));
        assertEquals("la4", room.getStringExtra("activityId"));
        assertFalse(room.hasExtra("IsTrySee"));
    }

    /** 课程推荐（在售直播课）与近期直播列表（回放页的标签）：预约时设下开播前 10 秒的本地提醒，取消时撤掉；结束的直播打开回放 */
    @Test
    public void recentListAlarmAndPlayback() {
        // classType "1" opens the playback page with the recommended-course list and the
        // recent-live list.
        OnlineVideoPlayActivity a = open(OnlineVideoPlayActivity.class, new Intent().putExtra("classType", "1"));
        // 课程推荐：在售的直播课，点开是详情，加入购物车后到购物车
        ListView courses = view(a, "recomm_lv");
        assertTrue(until(() -> courses.getAdapter().getCount() == 1));
        View course = courses.getAdapter().getView(0, null, courses);
        assertEquals("会计基础直播班", ((TextView) course.findViewById(id("pplive_vip_title"))).getText().toString());
        forgetStarted();
        course.performClick();
        Intent detail = nextScreen();
        assertTrue(opens(detail, PPLiveVIPDetailActivity.class));
        PPLiveVIPDetailActivity d = open(PPLiveVIPDetailActivity.class, detail);
        // The detail's date label ends with the lesson count, here one lesson; its buy button
        // leads to the cart.
        assertTrue(((TextView) view(d, "vip_detail_date")).getText().toString().endsWith("共1课时"));
        tap(d, "vip_detail_buy");
        assertTrue(opens(nextScreen(), Activity_buy_list.class));

        ListView list = view(a, "recent_homepage_lv");
        // Four recent lives are listed: row 1 can be reserved and row 2 has ended.
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        TextView reserve = (TextView) list.getAdapter().getView(1, null, list).findViewById(id("pplive_homepage_living"));
        assertEquals("预约", reserve.getText().toString());
        reserve.performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Reserving schedules exactly one alarm whose PendingIntent carries liveId lc2 and _id.
        // The trigger is _id − 10000 ms; for example, _id 1,000,000 gives 990,000, ten seconds
        // before the start.
        assertTrue(until(() -> alarms.getScheduledAlarms().size() == 1));
        Intent alarm = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals("lc2", alarm.getStringExtra("liveId"));
        assertEquals(alarm.getLongExtra("_id", 0) - 10000, alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertTrue(until(() -> "预约成功".equals(toast())));
        // The same TextView that was clicked shows the reserved label, so the adapter updates the
        // view it bound. The second click cancels the alarm at once, with no waiting.
        assertEquals("已预约", reserve.getText().toString());
        reserve.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        forgetStarted();
        TextView playback = (TextView) list.getAdapter().getView(2, null, list).findViewById(id("pplive_homepage_living"));
        // An ended live offers playback, which opens OnlineVideoPlayActivity with the live's title
        // and a video bundle naming vu-la3.
        assertEquals("查看回放", playback.getText().toString());
        playback.performClick();
        Intent play = nextScreen();
        assertTrue(opens(play, OnlineVideoPlayActivity.class));
        assertEquals("总论重点回顾", play.getStringExtra("title"));
        assertTrue(play.getBundleExtra("video").toString().contains("vu-la3"));
    }

    /** 收费直播未购买：只能试看，试看秒数到了停播并提示报名，立即报名加入购物车；免费直播不限时；直播间可加老师微信 */
    @Test
    public void trySeeGateHolds() {
        LivingActivity paid = enterLive("la1", "live1");
        assertEquals("￥99.0\n立即报名", ((TextView) view(paid, "buy_taocan_tv")).getText().toString());
        // idleFor advances the main looper's clock by 3 seconds, which is past la1's trial time.
        // The latest dialog must then be showing and ask the user to sign up before watching on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(id("upgrade_dialog_content"))).getText().toString().contains("报名后才能继续观看"));
        // 收费直播的立即报名：商品加入购物车并打开购物车
        forgetStarted();
        tap(paid, "buy_taocan_tv");
        assertTrue(opens(nextScreen(), Activity_buy_list.class));
        ListView cart = view(open(Activity_buy_list.class), "buy_listView");
        assertTrue(until(() -> cart.getCount() == 1));
        assertEquals("会计基础直播班", ((TextView) cart.getAdapter().getView(0, null, cart).findViewById(id("item_buy_linear_tv_name"))).getText().toString());
        // The paid room is finished before the free room is entered.
        paid.finish();

        LivingActivity free = enterLive("la4", "");
        // In the free room the latest dialog is still the same object after 3 seconds, so no trial
        // dialog was raised, and the sign-up button is hidden.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(View.GONE, view(free, "buy_taocan_tv").getVisibility());
        // 加老师微信：考试分配的老师的微信号
        tap(free, "living_weixin_image");
        Dialog weixin = ShadowDialog.getLatestDialog();
        assertTrue(weixin instanceof LivingWeixinDialog && weixin.isShowing());
        assertEquals("微信：kjcy_wang", ((TextView) weixin.findViewById(id("dialog_living_weixinname"))).getText().toString());
    }

    /** 进直播间失败时的重试框：界面重建（如转屏）后恢复出的那个，按"我要退出"也能关掉 */
    @Test
    public void retryDialogClosesAfterRecreation() {
        // An unknown live id makes entry fail, and the activity adds the retry dialog fragment
        // under the tag LivingPreDialogFragment.
        open(LivingShowPreActivity.class, LivingShowPreActivity.createIntent("no-such-live", ""));
        assertTrue(until(() -> ((LivingShowPreActivity) lastOpened()).getSupportFragmentManager().findFragmentByTag("LivingPreDialogFragment") != null));
        // After recreate, the restored NetErrorDialogFragment is looked up among the current
        // activity's fragments, keeping the first match; if none was restored, the click below
        // throws and the test fails.
        opened.get(opened.size() - 1).recreate();
        NetErrorDialogFragment restored = null;
        for (Fragment f : ((LivingShowPreActivity) lastOpened()).getSupportFragmentManager().getFragments()) {
            if (restored == null && f instanceof NetErrorDialogFragment) restored = (NetErrorDialogFragment) f;
        }
        // Pressing the cancel button of the restored dialog must remove that fragment once the
        // looper is idle.
        restored.getDialog().findViewById(id("submit_cancel")).performClick();
        idle();
        assertFalse(restored.isAdded());
    }

    /** 聊天室：进房后发的消息显示在列表里并送到同一会话的其他成员；别人发的消息也显示；游客不能发言 */
    @Test
    public void chatReachesRoom() {
        // The listener records the text of the first element of each delivered message. It is
        // added before entering so the welcome message is heard, and it is removed in finally so
        // it does not outlive the test.
        List<String> heard = new ArrayList<>();
        TIMMessageListener member = msgs -> heard.add(((TIMTextElem) msgs.get(0).getElement(0)).getText());
        TIMManager.getInstance().addMessageListener(member);
        try {
            LivingActivity a = enterLive("la4", "");
            RecyclerView chat = view(a, "sms_list");
            assertTrue(until(() -> heard.size() == 1));
            assertTrue(heard.get(0).contains("欢迎13800138000进入直播间"));
            // The row count after the welcome message is the baseline for the counts below.
            int shown = chat.getAdapter().getItemCount();
            type(a, "sms_message", "老师好");
            tap(a, "sendMessage");
            assertTrue(until(() -> heard.size() == 2));
            assertTrue(heard.get(1).contains("老师好"));
            // The user's own message reaches the conversation (heard grows to 2) and adds exactly
            // one row.
            assertEquals(shown + 1, chat.getAdapter().getItemCount());

            // A message from another member uses the JSON form with name, content and level. It is
            // sent on the group conversation room-lc4, and the listener hears it as the third
            // entry.
            TIMMessage other = new TIMMessage();
            TIMTextElem text = new TIMTextElem();
            text.setText("{\"name\":\"同学甲\",\"content\":\"这题选A\",\"level\":0}");
            other.addElement(text);
            TIMManager.getInstance().getConversation(TIMConversationType.Group, "room-lc4").sendMessage(other, new TIMValueCallBack<TIMMessage>() {
                public void onError(int code, String desc) {
                }

                public void onSuccess(TIMMessage m) {
                }
            });
            // The other member's message adds a second row after the baseline.
            assertTrue(until(() -> chat.getAdapter().getItemCount() == shown + 2));

            // As a visitor, sending must add no row and nothing to heard, which stays at 3.
            sp("IsVisitor", true);
            type(a, "sms_message", "游客发言");
            tap(a, "sendMessage");
            idle();
            assertEquals(3, heard.size());
            assertEquals(shown + 2, chat.getAdapter().getItemCount());

            // two messages in one delivery, the list drawn after each task, as frames come between them
            TIMMessage two = new TIMMessage();
            // Both texts go into one TIMMessage as two elements, so they arrive in a single
            // delivery.
            for (String s : new String[]{"甲一", "甲二"}) {
                TIMTextElem e = new TIMTextElem();
                e.setText("{\"name\":\"同学甲\",\"content\":\"" + s + "\",\"level\":0}");
                two.addElement(e);
            }
            TIMManager.getInstance().getConversation(TIMConversationType.Group, "room-lc4").sendMessage(two, new TIMValueCallBack<TIMMessage>() {
                public void onError(int code, String desc) {
                }

                public void onSuccess(TIMMessage m) {
                }
            });
            // One main-looper task runs at a time, with a measure and layout after each, until the
            // looper is idle. With a 4000-pixel height every row is expected to be a child, which
            // the count of baseline + 4 checks, and the last child must end with the second text.
            do {
                shadowOf(Looper.getMainLooper()).runOneTask();
                chat.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                chat.layout(0, 0, 320, 4000);
            } while (!shadowOf(Looper.getMainLooper()).isIdle());
            assertEquals(shown + 4, chat.getChildCount());
            assertTrue(((TextView) chat.getChildAt(shown + 3).findViewById(id("chat_content"))).getText().toString().endsWith("甲二"));

            // 图片消息（带缩略图）：名字照样按格式显示，不露出标记；再加一个头部视图，各头部显示自己的视图
            UserContentBean pic = new UserContentBean();
            // The image message carries a 1×1 thumbnail. It is added through every ChatFragment
            // and then bound into a fresh holder of view type 0, whose content must start with the
            // name in the usual "name : " form.
            pic.name = "同学乙";
            pic.thumbBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ChatFragment) ((ChatFragment) f).addMessage(pic);
            idle();
            RecyclerView.ViewHolder h = chat.getAdapter().createViewHolder(chat, 0);
            ((ChatAdapter) chat.getAdapter()).onBindViewHolder(h, chat.getAdapter().getItemCount() - 1);
            assertTrue(((TextView) h.itemView.findViewById(id("chat_content"))).getText().toString().startsWith("同学乙 : "));
            // After a second header view is added and the list is laid out again, child 1 must be
            // that TextView, so each header position shows its own view.
            TextView second = new TextView(a);
            ((ChatAdapter) chat.getAdapter()).addHeaderView(second);
            chat.getAdapter().notifyDataSetChanged();
            chat.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 320, 4000);
            assertTrue(chat.getChildAt(1) == second);

            // IM 掉线后发言：提示发送失败
            TIMManager.getInstance().logout();
            sp("IsVisitor", false);
            type(a, "sms_message", "掉线后发言");
            tap(a, "sendMessage");
            assertEquals("发送失败", toast());
        } finally {
            // The listener is removed even when an assertion fails.
            TIMManager.getInstance().removeMessageListener(member);
        }
    }

    /** 课堂试题：推送的题目弹出，作答提交到服务端；推送统计后显示各选项的选择比例 */
    @Test
    public void inClassQuiz() {
        // A TypeAction 4 push for q1 opens the question popup with four options. Choosing option 0
        // and submitting must make the server count one selection of A.
        enterLive("la4", "");
        push("{\"Type\":\"3\",\"TypeAction\":\"4\",\"ID\":\"q1\",\"LiveActivityId\":\"la4\"}");
        assertTrue(until(() -> all("pop_lv_choice").size() == 1));
        ListView choices = (ListView) all("pop_lv_choice").get(0);
        assertEquals(4, choices.getAdapter().getCount());
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        all("pop_living_submit").get(0).performClick();
        assertTrue(until(() -> statistics().contains("\"OptionName\":\"A\",\"SelectCount\":\"1\"")));
        // A TypeAction 5 push opens the result popup, and statsShowA waits for it to show A at 100
        // percent.
        push("{\"Type\":\"3\",\"TypeAction\":\"5\",\"ID\":\"q1\",\"LiveActivityId\":\"la4\",\"PushTime\":\"2020/01/01 00:00:00\"}");
        assertTrue(until(this::statsShowA));
    }

    /** 服务端的选项统计 */
    private String statistics() {
        try {
            // A JSON POST to the question API that carries only the sign header, unlike
            // signedRequest, which also appends the login token; an IOException fails the test as
            // an AssertionError.
            okhttp3.Request r = new okhttp3.Request.Builder().url(cn.miteren.utils.UrlConfig.tikuApiV2Url + "Question/GetQuestionStatistics")
                    .header("key", cn.miteren.utils.AppUtils.buildSignToken())
                    .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"Data\":{\"ID\":\"q1\"}}")).build();
            return new okhttp3.OkHttpClient().newCall(r).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private boolean statsShowA() {
        // Returns false while no result list is on screen, so it can serve as a polled condition.
        // Row 0 must read A, one person choosing, and a rate starting with 100: one voter out of
        // one.
        if (all("pop_living_result_lv").isEmpty()) return false;
        ListView l = (ListView) all("pop_living_result_lv").get(0);
        View a = l.getAdapter().getView(0, null, l);
        return "A".equals(((TextView) a.findViewById(id("receiver_result_name"))).getText().toString())
                && ((TextView) a.findViewById(id("receiver_result_choice"))).getText().toString().equals("1人选择")
                && ((TextView) a.findViewById(id("receiver_result_rate"))).getText().toString().startsWith("100");
    }

    private RecyclerView tab(int page) {
        // The page index follows the order in which all finds the lists, window by window and then
        // in tree order.
        return (RecyclerView) all("new_live_rcv").get(page);
    }

    private int count(int page) {
        RecyclerView.Adapter<?> ad = tab(page).getAdapter();
        // Reports 0 while the tab has no adapter yet, so the count can be polled before the data
        // loads.
        return ad == null ? 0 : ad.getItemCount();
    }

    /** 直播页第 page 个标签里标题为 title 的一行（由列表自己的适配器生成） */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View row(int page, String title) {
        // Every position, including off-screen ones, is bound into a new holder through the
        // adapter's own createViewHolder and bindViewHolder. The first row whose title matches is
        // returned, and an AssertionError is thrown when none matches; raw types are used because
        // the adapter's holder type is a wildcard.
        RecyclerView rv = tab(page);
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(id("pplive_homepage_title"));
            if (t != null && title.equals(t.getText().toString())) return h.itemView;
        }
        throw new AssertionError("no row " + title);
    }

    private TextView status(int page, String title) {
        // pplive_homepage_living is the row's clickable status text, which the tests read as the
        // reserve count, reserve, or view-playback label.
        return row(page, title).findViewById(id("pplive_homepage_living"));
    }
}

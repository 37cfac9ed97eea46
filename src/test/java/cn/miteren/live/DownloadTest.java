/*
 * Checks chapter-lesson downloading end to end against the server. Downloads are started from the
 * play page and from the chapter download list, and the download manager then lists the task that
 * the download service could not finish. The chapters helper fetches the signed class-hour tree
 * and packs it into the Bundle the download list reads. icon and text build one adapter row on
 * demand to reach its icon or labels. The second test fills the manager through its "alvib" extra,
 * marks the first task finished directly in the DownloadCenter, and lays the list out twice.
 */
package cn.miteren.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;

import cn.miteren.activity.Activity_DownLoadManage;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.activity.ZhangjieKeDownLoadActivity;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.utils.UrlConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lecloud.sdk.download.control.DownloadCenter;
import com.lecloud.sdk.download.info.LeDownloadInfo;

/** 章节课下载（播放页与下载页）：服务端只给免费或已购买课时的下载地址；乐视下载服务连不上，下载管理里显示失败可重试的任务 */
public class DownloadTest extends LiveRun {

    @Test
    public void downloadFailsHonestlyAndManagerShowsIt() {
        // 播放页的下载：取这一课时的下载信息，记下并交给下载服务
        ZhangJieDetailActivity play = open(ZhangJieDetailActivity.class, new Intent().putExtra("id", "h1").putExtra("title", "会计的概念与目标"));
        // Only the toast shows that the download was handed on; the manager later shows the task
        // under the lesson title passed in here.
        tap(play, "zhangjie_download_class");
        assertTrue(until(() -> "视频开始下载...".equals(toast())));

        ZhangjieKeDownLoadActivity a = open(ZhangjieKeDownLoadActivity.class, new Intent().putExtras(chapters()));
        ListView list = view(a, "zhangjie_download");
        // The server returns two class hours for subject s1. Row 1 is refused with the buy-first
        // toast, while row 0 is accepted.
        assertEquals(2, list.getCount());
        icon(list, 1).performClick();
        assertTrue(until(() -> "购买后才能下载".equals(toast())));
        icon(list, 0).performClick();
        assertTrue(until(() -> "课时已下载..".equals(toast())));

        Activity_DownLoadManage m = open(Activity_DownLoadManage.class);
        ListView managed = view(m, "downloadmanage_lv");
        // The manager opens with nothing in its first list. Only the downloading tab holds the one
        // failed task, labelled with the retry text and the play page's lesson title.
        assertEquals(0, managed.getAdapter().getCount());
        tap(m, "downloadmanage_btn_downloading");
        assertTrue(until(() -> managed.getAdapter().getCount() == 1
                && "重试".equals(text(managed, "item_downloading_btn_download"))));
        assertEquals("会计的概念与目标", text(managed, "item_downloading_tv_title"));

        Bundle hours = chapters();
        // With an expired login token, tapping the same downloadable row must bring up a view with
        // id login_out_tv in some window.
        sp("loginToken", "expired");
        ZhangjieKeDownLoadActivity again = open(ZhangjieKeDownLoadActivity.class, new Intent().putExtras(hours));
        ListView list2 = view(again, "zhangjie_download");
        icon(list2, 0).performClick();
        assertTrue(until(() -> !all("login_out_tv").isEmpty()));
    }

    /** 下载中的三项：编辑时勾选的行视图被复用到下一行，不替用户勾选或取消；第一项下完时列表正在排布，排布之后它离开列表 */
    @Test
    public void finishedDownloadLeavesTheList() {
        // Three videos share uu "uu" and differ only in vu, so the manager starts with three
        // separate downloading rows.
        ArrayList<VideoPlayBean.VideoPlayData> videos = new ArrayList<>();
        for (String vu : new String[]{"vu-a", "vu-b", "vu-c"}) {
            VideoPlayBean.VideoPlayData v = new VideoPlayBean.VideoPlayData();
            v.uu = "uu";
            v.vu = vu;
            videos.add(v);
        }
        Bundle b = new Bundle();
        b.putSerializable("alvib", videos);
        Activity_DownLoadManage m = open(Activity_DownLoadManage.class, new Intent().putExtras(b));
        ListView list = view(m, "downloadmanage_lv");
        assertTrue(until(() -> list.getAdapter().getCount() == 3 && "重试".equals(text(list, "item_downloading_btn_download"))));
        // The title-bar icon switches the list to edit mode; checking row 0 makes the delete
        // button count one item.
        tap(m, "imageView_title_right");
        View first = list.getAdapter().getView(0, null, list);
        CheckBox box = first.findViewById(id("item_downloading_checkbox"));
        box.performClick();
        idle();
        assertEquals("删除(1)", ((TextView) view(m, "view_bottom_delete")).getText().toString());
        // Row 0's view is handed back as the convertView for row 1. Its checkbox must come back
        // unchecked, so a recycled view never carries the user's tick to another row.
        list.getAdapter().getView(1, first, list);
        assertFalse(box.isChecked());
        assertFalse(m.messageHandler.hasMessages(110));

        // The state is set on the download info object directly. Two measure, layout and idle
        // passes follow, and afterwards the finished row is gone: two rows and two children
        // remain, and both still show retry.
        DownloadCenter.getInstances(app).getDownloadInfoList().get(0).setDownloadState(LeDownloadInfo.FINISHED);
        for (int frame = 0; frame < 2; frame++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 320, 2000);
            idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("重试", ((TextView) list.getChildAt(i).findViewById(id("item_downloading_btn_download"))).getText().toString());
        }
    }

    /** 学习页交给下载页的章节课（服务端的课时树） */
    private Bundle chapters() {
        // A signed GET for the class hours of subject s1. Only Data.ClassHoursList is taken and
        // re-parsed by Gson into a typed list; the anonymous TypeToken keeps the generic element
        // type.
        String body = signedRequest(UrlConfig.apiMvcRootUrl, "ZhangJieKeService/GetClassHours?username=13800138000&subjectId=s1");
        String tree = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("Data").get("ClassHoursList").toString();
        ArrayList<ClassHoursList> hours = new Gson().fromJson(tree, new TypeToken<ArrayList<ClassHoursList>>() {
        }.getType());
        Bundle b = new Bundle();
        b.putSerializable("classHour", hours);
        // The 0 is autoboxed to an Integer, which is what putSerializable stores.
        b.putSerializable("previousYear", 0);
        return b;
    }

    private View icon(ListView list, int pos) {
        // A fresh row is inflated for each call (convertView is null), so the click goes to a new
        // view bound to that position and not to a child the ListView laid out.
        return list.getAdapter().getView(pos, null, list).findViewById(id("chapter_test"));
    }

    private String text(ListView list, String idName) {
        // Always reads from row 0, the only row in the downloading list the tests inspect.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id(idName))).getText().toString();
    }
}

/*
 * Checks the high-frequency question bank screen. It lists two kinds, each with a nested list of
 * three star levels, which are read straight through the adapters' getView. For subject s1 a level
 * shows its progress and, while unbought, only toasts. Buying the second kind goes through the
 * price screen to an unpaid order that the real order API returns. Once the server marks that
 * order paid, its row in my orders links back to the bank. For subject s2, with nothing for sale,
 * a level opens questions directly, and a class code unlocks a pack whose paper is practised and
 * scored.
 */
package cn.miteren.practice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.ClassCodeActivity;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.ExeciseResultActivity;
import cn.miteren.activity.GaoPinActivity;
import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.retrofit.ApiRequests2;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;

/** job 18: 高频题库 lists its kinds and levels; a kind with no pack for sale is open; unbought, a level doesn't open and buying a kind's pack makes its unpaid order */
public class HighFrequencyTest extends PracticeRun {

    @Test
    public void unboughtHighFrequencyBankShowsLevelsButOnlyOffersToBuy() {
        signedIn();
        GaoPinActivity a = open(GaoPinActivity.class);
        ListView kinds = view(a, "lv_gaopin");
        assertTrue(until(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2));
        // getView with a null convertView builds a fresh row apart from the screen, so its nested
        // level list and buttons can be used without laying out the outer list.
        View first = kinds.getAdapter().getView(0, null, kinds);
        assertTrue(texts(first).startsWith("高频考点"));
        ListView levels = (ListView) first.findViewById(R.id.lv_item_gaopin);
        ListAdapter la = levels.getAdapter();
        assertEquals(3, la.getCount());
        View two = la.getView(1, null, levels);
        // For s1 the second level shows 0 of 2 done; for s2 below it shows 0/1.
        assertTrue(texts(two), texts(two).contains("2星高频考点0/2"));
        two.findViewById(R.id.chapter_test_gaop).performClick();
        idle();
        assertEquals("亲，未购买", toastText());
        // No screen was started, so the level stays closed until bought.
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
        // 易错题 → 购买：购买页列出此题库商品的时长与价格，确认后生成待支付订单
        kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.btn_gaop_frequency).performClick();
        Intent buy = nextScreen();
        assertTrue(opens(buy, EstimateBuyActivity.class));
        // The buy intent carries DifficultType 2 for the second kind and the subject id s1.
        assertEquals(2, buy.getIntExtra("DifficultType", 0));
        assertEquals("s1", buy.getStringExtra("id"));
        EstimateBuyActivity b = open(EstimateBuyActivity.class, buy);
        RecyclerView months = view(b, "recycler_view_test_rv");
        assertTrue(until(() -> months.getAdapter().getItemCount() == 3));
        // Measured wide enough that the second duration option has a child view to read.
        months.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        months.layout(0, 0, 4000, 400);
        assertEquals("9折3个月", texts(months.getChildAt(1)));
        // 54.00 is asserted here, as the money extra "54.0" and in the order row, so displayed and
        // ordered amounts must agree.
        assertEquals("¥ 54.00", ((TextView) view(b, "estimate_buy_total")).getText().toString());
        tap(b, "estimate_buy_confirm");
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        assertEquals("54.0", pay.getStringExtra("money"));
        // toBlocking().first() blocks for the Observable's first emission, giving the raw body of
        // the status "0" order list.
        String unpaid = ApiRequests2.getOrderList("YOUR_SYS_CLASS_ID", "0", "", "").toBlocking().first().response().body();
        assertTrue(unpaid, unpaid.contains(pay.getStringExtra("OrderNumber")) && unpaid.contains("会计基础易错题题库"));
        // 付款后（服务端自己的状态）我的订单里它的"去答题"按所属科目打开高频题库
        server.markPaid(pay.getStringExtra("OrderNumber"));
        RecyclerView rows = view(open(MyDindanRecActivity.class), "lv_zikaoall");
        // The wait also requires position 1 to have a view holder, since the next lines read that
        // row.
        assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(1) != null));
        // 商品行是按时长付的金额
        assertEquals("¥54.00", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.currency_jiage)).getText().toString());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.currency_godati).performClick();
        Intent bank = nextScreen();
        assertTrue(opens(bank, GaoPinActivity.class));
        // The paid row's button opens the bank for s1, the subject of the bought pack.
        assertEquals("s1", bank.getStringExtra("SysClassId"));
    }

    @Test
    public void highFrequencyOfASubjectWithNoPackForSaleIsOpen() {
        signedIn();
        // 财经法规没有在售的高频考点/易错题题库：两类都开放，2 星高频考点直接出题
        sp("subjectId", "s2");
        GaoPinActivity a = open(GaoPinActivity.class);
        ListView kinds = view(a, "lv_gaopin");
        assertTrue(until(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2));
        ListView levels = (ListView) kinds.getAdapter().getView(0, null, kinds).findViewById(R.id.lv_item_gaopin);
        View two = levels.getAdapter().getView(1, null, levels);
        assertTrue(texts(two), texts(two).contains("2星高频考点0/1"));
        two.findViewById(R.id.chapter_test_gaop).performClick();
        Intent test = nextScreen();
        assertTrue(opens(test, NewTestPaperActivity.class));
        // The level opens the answering screen directly with its single question q7, matching the
        // 0/1 count.
        assertEquals(java.util.Arrays.asList("q7"), questions(test));
    }

    @Test
    public void boughtQuestionBankPackOpensItsPaperFromMyOrders() {
        signedIn();
        // 报课码开通财经法规题库通关包（已开通的订单）
        ClassCodeActivity code = open(ClassCodeActivity.class);
        type(code, "input_classcode", "ZTK2026A");
        tap(code, "confirm_classcode");
        MyDindanRecActivity orders = open(MyDindanRecActivity.class, nextScreen());
        RecyclerView rows = view(orders, "lv_zikaoall");
        // Three rows are expected, and position 1 must have a holder before its 去答题 button is
        // read.
        assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(1) != null));
        TextView answer = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.currency_godati);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("去答题", answer.getText().toString());
        answer.performClick();
        Intent paper = nextScreen();
        assertTrue(opens(paper, TestDetailActivity.class));
        TestDetailActivity d = open(TestDetailActivity.class, paper);
        assertTrue(until(() -> "2016年财经法规真题".contentEquals(((TextView) view(d, "test_detail_title")).getText())));
        // 练习这套卷：第 2 题是判断题
        tap(d, "startExecise");
        NewTestPaperActivity a = open(NewTestPaperActivity.class, nextScreen());
        choose(a, 0); // q6 选 A，对
        ((ViewPager) view(a, "newtest_viewpager")).setCurrentItem(1, false);
        idle();
        assertEquals("判断题", ((TextView) view(a, "newtest_item_title")).getText().toString());
        // 判断题答对，交卷：两题对，正确率 2/3
        choose(a, 0);
        tap(a, "newtest_submit");
        tapDialog("submit_submit");
        ExeciseResultActivity r = open(ExeciseResultActivity.class, nextScreen());
        // Two right out of three gives 66.7%, the same figure the chapter hand-in shows.
        assertEquals("66.7%", ((TextView) view(r, "test_result_score")).getText().toString());
    }
}

/*
 * Runs course purchase, class upgrade, course tab, catalogue and flash-sale screens against the
 * test server, through the helpers of CourseRun and AppRun. Each tap that should start a screen is
 * preceded by forgetStarted, so that nextScreen returns the intent from that tap and not an
 * earlier one. A started intent is only recorded, not created, so the test opens it explicitly
 * with open. The upgrade test reuses one intent three times, and between the opens it changes what
 * the user holds: first the bought live class, then an activated class code, then a paid
 * difference. So the order of its steps decides each expected price.
 */
package cn.miteren.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import cn.miteren.activity.ClassCodeActivity;
import cn.miteren.activity.CourseNewDetailActivity;
import cn.miteren.activity.CurriculumNewActivity;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.LimitSecKillActivity;
import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.MyDindanRecActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.RecordPlayActivity;
import cn.miteren.activity.UpGradeClassActivity;
import cn.miteren.utils.AppUtils;
import cn.miteren.zhuntiku.MainActivity;

/** 购买章节课（下单后订单待支付）、升级班型与课程首页、课程列表、限时秒杀 */
public class BuyAndCatalogueTest extends CourseRun {

    /** 购买页按服务端的折扣报价，确认后服务端生成待支付订单并进入支付页；买下直播班后在我的订单里升级班型，班型与补差价随用户持有的课程 */
    @Test
    public void buyLessonMakesUnpaidOrder() {
        // Lesson h2 is the priced lesson that the chapter list also sends to this purchase page.
        EstimateBuyActivity a = open(EstimateBuyActivity.class, new Intent().putExtra("id", "h2").putExtra("title", "会计要素"));
        TextView total = view(a, "estimate_buy_total");
        // The total is filled in only after the server answers, so the test polls until it shows
        // the discounted price instead of asserting once.
        assertTrue(until(() -> "¥ 162.00".equals(total.getText().toString())));
        forgetStarted();
        tap(a, "estimate_buy_confirm");
        Intent pay = nextScreen();
        assertTrue(opens(pay, OrderBuyActivity.class));
        // The money extra is a double turned into a string, "162.0", while the screen shows the
        // same amount with two decimals.
        assertEquals("162.0", pay.getStringExtra("money"));
        String number = pay.getStringExtra("OrderNumber");
        // This checks the server side: the order number handed to the payment page exists there
        // and is unpaid.
        assertTrue(signedRequest("order.ashx?t=list&username=13800138000&ordernumber=" + number).contains("订单未支付"));

        // 买下直播班后，我的订单里它的"升级班型"：当前班级、各班型，补差价按报名的价钱算
        boughtOrder("live1");
        MyDindanRecActivity orders = open(MyDindanRecActivity.class);
        RecyclerView rows = view(orders, "lv_zikaoall");
        // Six order rows are expected; the steps below depend on row 4 being the one with a
        // visible upgrade button.
        assertTrue(until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 6));
        // The upgrade button sits inside the row's view, so it is looked up in that row and not in
        // the activity.
        View upgrade = row(rows, 4).findViewById(app.getResources().getIdentifier("currency_banci", "id", app.getPackageName()));
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        forgetStarted();
        upgrade.performClick();
        // This intent is kept and reopened twice below, to watch the same upgrade screen change as
        // the user's held classes change.
        Intent upgrading = nextScreen();
        UpGradeClassActivity up = open(UpGradeClassActivity.class, upgrading);
        assertTrue(until(() -> "当前班级:直播班".equals(text(up.getWindow().getDecorView(), "upgrade_current_classname"))));
        // The left list holds three class types.
        assertEquals(3, ((RecyclerView) view(up, "upgrade_left_rcv")).getAdapter().getItemCount());
        assertEquals("包含2个教学模块", text(up.getWindow().getDecorView(), "upgrade_contain_module_tv"));
        // ¥100.00 on screen matches the "100.0" money extra of the payment page that the confirm
        // tap opens.
        assertEquals("需补差价¥100.00", text(up.getWindow().getDecorView(), "upgrade_price_differences"));
        tap(up, "confirm_upgrade_class");
        Intent repay = nextScreen();
        assertTrue(opens(repay, OrderBuyActivity.class));
        assertEquals("100.0", repay.getStringExtra("money"));
        assertTrue(signedRequest("order.ashx?t=list&username=13800138000&ordernumber=" + repay.getStringExtra("OrderNumber")).contains("订单未支付"));

        // 报课码开通会计基础精讲班后，所在的是直播精讲班：直播全程班补差价 ¥50；付款后所在的是直播全程班
        ClassCodeActivity code = open(ClassCodeActivity.class);
        // The activation succeeds only when the server accepts this code; the wait on the toast
        // below orders the next steps after that answer.
        type(code, "input_classcode", "ZTK2026C");
        tap(code, "confirm_classcode");
        assertTrue(until(() -> "激活成功".equals(toast())));
        forgetStarted();
        // The screen is reopened with the same intent, so the only change is on the server: the
        // code made 直播精讲班 the held class and halved the difference to ¥50.
        UpGradeClassActivity held = open(UpGradeClassActivity.class, upgrading);
        assertTrue(until(() -> "需补差价¥50.00".equals(text(held.getWindow().getDecorView(), "upgrade_price_differences"))));
        assertEquals("当前班级:直播精讲班", text(held.getWindow().getDecorView(), "upgrade_current_classname"));
        tap(held, "confirm_upgrade_class");
        Intent rest = nextScreen();
        assertEquals("50.0", rest.getStringExtra("money"));
        // Row 1 of the type list is the held class, so selecting it replaces the price line with
        // the enrolled message.
        row(view(held, "upgrade_left_rcv"), 1).performClick();
        assertEquals("您已报名此班级", text(held.getWindow().getDecorView(), "upgrade_price_differences"));
        // Marking the ¥50 order paid on the server, without going through the payment screen,
        // makes 直播全程班 the held class when the screen is reopened.
        server.markPaid(rest.getStringExtra("OrderNumber"));
        UpGradeClassActivity whole = open(UpGradeClassActivity.class, upgrading);
        assertTrue(until(() -> "不能升级为此班型".equals(text(whole.getWindow().getDecorView(), "upgrade_price_differences"))));
        assertEquals("当前班级:直播全程班", text(whole.getWindow().getDecorView(), "upgrade_current_classname"));
        // After the payment the held class is row 2, one row further down than before.
        row(view(whole, "upgrade_left_rcv"), 2).performClick();
        assertEquals("您已报名此班级", text(whole.getWindow().getDecorView(), "upgrade_price_differences"));
    }

    /** 课程页：直播套餐与课程套餐，点开课程进入详情；分类宫格进入按筛选条件列出的课程列表；限时秒杀（路由 5/3）列出秒杀商品 */
    @Test
    public void courseTabListsCoursesAndOpensDetail() {
        // Extra page 1 opens the main screen on its course tab.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("page", 1));
        // the tabs come with the app config
        assertTrue(until(() -> view(main, "fragment_course_rcv") != null));
        RecyclerView list = view(main, "fragment_course_rcv");
        // Five rows are expected: row 1 is the paid live package and row 3 is a course.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 5));
        assertEquals("会计基础直播班", text(row(list, 1), "item_live_course_title"));
        assertEquals("共1课时", text(row(list, 1), "item_live_update_course"));
        // 收费的直播套餐：没买时进课程页（由它要求购买），买下后进入正在进行的直播
        forgetStarted();
        row(list, 1).performClick();
        // Before the purchase, the same row leads to the recorded course page and not to the live
        // room.
        assertTrue(opens(nextScreen(), RecordPlayActivity.class));
        // nextScreen above has already consumed the earlier start, so no forgetStarted is needed
        // before this second tap on the same row.
        boughtOrder("live1");
        row(list, 1).performClick();
        Intent living = nextScreen();
        assertTrue(opens(living, LivingActivity.class));
        assertTrue(living.getBooleanExtra("IsBuyProducts", false));
        forgetStarted();
        row(list, 3).performClick();
        Intent detail = nextScreen();
        assertTrue(opens(detail, CourseNewDetailActivity.class));
        // The detail page gets a URL that carries the product id of the course.
        assertTrue(detail.getStringExtra("courseUrl").contains("ProductsId=prod1"));
        // 课程页里的链接：同站的在页里打开，别的站点交给外面打开，不进带 android 桥的页
        CourseNewDetailActivity page = open(CourseNewDetailActivity.class, detail);
        android.webkit.WebView web = view(page, "course_new_detail_webview");
        // Only the path of the course URL is replaced, so the scheme and host stay those of the
        // course site.
        String same = android.net.Uri.parse(detail.getStringExtra("courseUrl")).buildUpon().path("Course/Other").build().toString();
        // The WebViewClient's hook is called directly, as the WebView would call it when a link is
        // followed.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, same);
        assertEquals(same, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
        // The other site's URL is not loaded: the last loaded URL is still the same-site one.
        assertEquals(same, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        // The shadow's queue is read once instead of through nextScreen, because the hook has
        // already returned; null is mapped so that a missing start fails as a mismatch.
        Intent outside = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("http://elsewhere.example/page", outside == null ? null : outside.getDataString());

        // 分类"录播课程"：只列录播课程；筛选价格 100元以上 后只剩精讲班
        GridView grid = view(main, "fragment_course_btvp").findViewById(app.getResources().getIdentifier("fragment_study_vp_gv", "id", app.getPackageName()));
        // The category grid on the first pager page has four cells.
        assertEquals(4, grid.getAdapter().getCount());
        // A fresh cell view is built for position 0 (录播课程); the test relies on the adapter
        // attaching the click handler to each cell view it returns.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent catalogue = nextScreen();
        assertTrue(opens(catalogue, CurriculumNewActivity.class));
        CurriculumNewActivity c = open(CurriculumNewActivity.class, catalogue);
        RecyclerView courses = view(c, "curriculum_course_rcv");
        // The catalogue starts with two recorded courses.
        assertTrue(until(() -> courses.getAdapter().getItemCount() == 2));
        LinearLayout rules = view(c, "ll_curricu");
        // The third rule row is the price filter; its third chip is the 100元以上 option tapped next.
        assertEquals("价格", text(rules.getChildAt(2), "curricu_drawer_tv"));
        ((ViewGroup) rules.getChildAt(2).findViewById(app.getResources().getIdentifier("AutoFlowLayout", "id", app.getPackageName()))).getChildAt(2).performClick();
        // The chosen chip takes effect only when the confirm button is tapped, which reloads the
        // list.
        tap(c, "tv_cunnclosok");
        assertTrue(until(() -> courses.getAdapter().getItemCount() == 1));
        assertEquals("会计基础精讲班", text(row(courses, 0), "course_other_title"));

        // The route is started with the application as context and every other argument empty,
        // null or true.
        AppUtils.startTargetPage(app, "", "5", "3", "", "", null, true);
        Intent sale = nextScreen();
        assertTrue(opens(sale, LimitSecKillActivity.class));
        LimitSecKillActivity k = open(LimitSecKillActivity.class, sale);
        RecyclerView items = view(k, "limit_seckill_rcv");
        assertTrue(until(() -> items.getAdapter().getItemCount() == 2));
        // Flash-sale prices are shown with a prefix and two decimals.
        assertEquals("秒杀价:¥99.00", text(row(items, 0), "course_other_current_price"));
        assertEquals("已抢0件", text(row(items, 0), "item_limitsalecount"));
        assertEquals("秒杀价:¥39.00", text(row(items, 1), "course_other_current_price"));
    }
}

/*
 * Drives the app's sign-in screens under Robolectric against the test server that AppRun provides:
 * guest entry, password and SMS-code login, binding a guest to a phone, registration, third-party
 * binding, password recovery and logout. Each test calls pastGuide with EXAM, opens a screen,
 * types into and taps views by their id names, and follows the screens started through nextScreen
 * and opens. Results are checked three ways: through toasts and finishing screens, through the
 * prefs read by AppUtils and SpUtils, and by calling ApiRequests directly to see what the server
 * now accepts. SMS codes are read back from the server's log by code().
 */
package cn.miteren.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.miteren.AppRun;
import cn.miteren.bean.TouristLoginBean;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.Activity_Register;
import cn.miteren.activity.DynamicLoginActivity;
import cn.miteren.activity.FirstShowLoginActivity;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.activity.SelectExamAndZoneActivity;
import cn.miteren.activity.SettingActivity;
import cn.miteren.activity.UserFillDegreeActivity;
import cn.miteren.retrofit.ApiRequests;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;
import cn.miteren.zhuntiku.MainActivity;

import com.google.gson.Gson;

/** 登录、注册、找回密码、第三方登录与退出（jobs 2–8） */
public class LoginTest extends AppRun {
    /**
     * Exam id handed to pastGuide at the start of every test except guestTryOpensExamSelection.
     */
    private static final String EXAM = "YOUR_SYS_CLASS_ID";

    /**
     * Reads the IsVisitor pref, so an unset pref counts as a signed-in user rather than a guest.
     */
    private boolean visitor() {
        return (boolean) SpUtils.get(app, "IsVisitor", false);
    }

    /** the SMS code that the server "sent" to a mobile, read from its log */
    private String code(String mobile) {
        // One-element array so the lambda passed to until can store the code it finds.
        String[] got = new String[1];
        until(() -> {
            List<String> log = server.log();
            // The loop does not stop at the first match, so the last logged code wins when a
            // number was sent more than once; the code is taken as the last six characters, e.g.
            // "SMS code for 13800138000: 482913" gives "482913".
            for (String line : log) if (line.startsWith("SMS code for " + mobile + ": ")) got[0] = line.substring(line.length() - 6);
            return got[0] != null;
        });
        // Reached only after until returns, so a null here means no send to this number ever
        // appeared in the log.
        assertNotNull("no code sent to " + mobile, got[0]);
        return got[0];
    }

    /** the alias that JPush holds for this install */
    private static String alias() {
        // Reads the static field named alias on JPushInterface through Robolectric's
        // ReflectionHelpers.
        return org.robolectric.util.ReflectionHelpers.getStaticField(cn.jpush.android.api.JPushInterface.class, "alias");
    }

    /** whether the server accepts a password login */
    private boolean accepted(String user, String password) {
        // Blocks on the first response of the login call and checks the raw body for "State":1
        // instead of parsing it.
        return ApiRequests.login(user, password).toBlocking().first().response().body().contains("\"State\":1");
    }

    @Test
    public void guestTryOpensExamSelection() {
        // With isFirstIn false the first-login screen is opened directly.
        sp("isFirstIn", false);
        FirstShowLoginActivity a = open(FirstShowLoginActivity.class);
        tap(a, "first_login_try");
        Intent next = nextScreen();
        assertTrue(opens(next, SelectExamAndZoneActivity.class));
        // The exam-selection screen is started with clickState 2; 0 is only the default when the
        // extra is missing.
        assertEquals(2, next.getIntExtra("clickState", 0));
        assertTrue(AppUtils.getUsername().startsWith("visitor"));
        assertTrue(visitor());
        // 游客令牌在服务器上有效
        assertTrue(ApiRequests.getApplyAreaAndEducation().toBlocking().first().response().body().contains("\"State\":1"));
    }

    @Test
    public void mainScreenSignsInGuestWhenNoUser() {
        // No signIn here, so the main screen starts with no stored username.
        pastGuide(EXAM);
        open(MainActivity.class);
        // The username turns non-empty only after the guest sign-in the main screen makes on its
        // own.
        assertTrue(until(() -> !AppUtils.getUsername().isEmpty()));
        assertTrue(visitor());
    }

    @Test
    public void passwordLoginFromDynamicScreen() {
        pastGuide(EXAM);
        // Blanks the push alias so that the wait further down passes only once the login sets it
        // again.
        org.robolectric.util.ReflectionHelpers.setStaticField(cn.jpush.android.api.JPushInterface.class, "alias", "");
        ActivityController<DynamicLoginActivity> dyn = Robolectric.buildActivity(DynamicLoginActivity.class).setup();
        tap(dyn.get(), "textview_title_right");
        Intent toLogin = nextScreen();
        assertTrue(opens(toLogin, Activity_Login.class));
        Activity_Login a = open(Activity_Login.class, toLogin);
        tap(a, "login_btn_login");
        // Checked without until, since the empty-username check answers before any request.
        assertEquals("用户名不能为空!", toast());
        type(a, "login_et_usernum", "13800138000");
        // A wrong password first, to show a server refusal leaves the screen open and stores no
        // username.
        type(a, "login_et_userpwd", "wrong1");
        tap(a, "login_btn_login");
        // The refusal comes from the server, so the test waits for the toast.
        assertTrue(until(() -> "用户名或密码错误".equals(toast())));
        assertFalse(a.isFinishing());
        assertEquals("", AppUtils.getUsername());
        type(a, "login_et_userpwd", "123456");
        tap(a, "login_btn_login");
        assertTrue(until(a::isFinishing));
        assertEquals("13800138000", AppUtils.getUsername());
        assertFalse(visitor());
        // 推送标签取回后，推送别名是用户名
        assertTrue(until(() -> "13800138000".equals(alias())));
        // 登录后动态登录页也关闭
        Intent close = nextScreen();
        assertTrue(opens(close, DynamicLoginActivity.class));
        // Hands the intent the login started back to the still-open dynamic screen; receiving it
        // is what makes that screen finish.
        dyn.newIntent(close);
        assertTrue(dyn.get().isFinishing());
    }

    @Test
    public void smsCodeLoginFromFirstScreen() {
        pastGuide(EXAM);
        // Cleared first so the assertion at the end proves the resumed first screen set it.
        sp("enter_select_zone", false);
        ActivityController<FirstShowLoginActivity> first = Robolectric.buildActivity(FirstShowLoginActivity.class).setup();
        tap(first.get(), "first_login_login");
        Intent toLogin = nextScreen();
        assertTrue(opens(toLogin, DynamicLoginActivity.class));
        // The first screen is paused and stopped while the SMS screen runs, so restart().resume()
        // later runs its return-to-front path.
        first.pause().stop();
        DynamicLoginActivity a = open(DynamicLoginActivity.class, toLogin);
        // Ten digits, one short of a mobile number, so the screen refuses it without asking the
        // server.
        type(a, "dynamic_et_phonenum", "1380013800");
        tap(a, "dynamic_tv_getcode");
        assertEquals("无效的手机号!", toast());
        type(a, "dynamic_et_phonenum", "13800138000");
        tap(a, "dynamic_tv_getcode");
        String code = code("13800138000");
        assertTrue(until(() -> "输入验证码登录".equals(toast())));
        // Picks a code that cannot equal the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        type(a, "dynamic_et_verifycode", code.equals("000000") ? "111111" : "000000");
        tap(a, "dynamic_btn_reg");
        assertTrue(until(() -> "验证码错误或已失效".equals(toast())));
        assertFalse(a.isFinishing());
        type(a, "dynamic_et_verifycode", code);
        tap(a, "dynamic_btn_reg");
        assertTrue(until(a::isFinishing));
        assertEquals("13800138000", AppUtils.getUsername());
        assertFalse(visitor());
        // 回到首次登录页：服务器说考试与地区已选，进入首页
        first.restart().resume();
        assertTrue(opens(nextScreen(), MainActivity.class));
        assertTrue((boolean) SpUtils.get(app, "enter_select_zone", false));
    }

    /** 连不上服务器时验证码登录说网络有问题，不登录 */
    @Test
    public void smsCodeLoginWithoutNetworkSaysSo() {
        pastGuide(EXAM);
        DynamicLoginActivity a = open(DynamicLoginActivity.class);
        type(a, "dynamic_et_phonenum", "13800138000");
        type(a, "dynamic_et_verifycode", "123456");
        type(a, "dynamic_et_password", "123456");
        // Connections are refused only after all three fields are filled, so the failure can come
        // only from the login request.
        refuseConnections();
        tap(a, "dynamic_btn_reg");
        assertTrue(until(() -> "网络连接失败，请检查网络设置".equals(toast())));
        assertEquals("", AppUtils.getUsername());
    }

    @Test
    public void guestBindsPhone() {
        pastGuide(EXAM);
        // Creates a guest on the server and copies its username and token into the prefs, so the
        // bind screen runs as that guest.
        String body = ApiRequests.visitorLogin().toBlocking().first().response().body();
        TouristLoginBean guest = new Gson().fromJson(body, TouristLoginBean.class);
        sp("username", guest.Data.Username);
        sp("loginToken", guest.Token);
        sp("IsVisitor", true);
        // Type "1" opens the bind form; its password section back_pass_ll stays hidden until a
        // code has been sent.
        GetBackPassActivity a = open(GetBackPassActivity.class, new Intent().putExtra("type", "1"));
        assertEquals(View.GONE, view(a, "back_pass_ll").getVisibility());
        type(a, "getback_et_phonenum", "13600136000");
        tap(a, "getback_tv_getcode");
        String code = code("13600136000");
        assertTrue(until(() -> view(a, "back_pass_ll").getVisibility() == View.VISIBLE));
        type(a, "getback_et_verifycode", code);
        type(a, "getback_newpass_et", "bind123");
        tap(a, "getback_confirm");
        assertTrue(opens(nextScreen(), UserFillDegreeActivity.class));
        assertTrue(a.isFinishing());
        assertFalse(visitor());
        // Binding keeps the guest's own username in the app while IsVisitor turns false.
        assertEquals(guest.Data.Username, AppUtils.getUsername());
        // The bound phone and the chosen password now log in on the server.
        assertTrue(accepted("13600136000", "bind123"));
    }

    @Test
    public void registerNewPhone() {
        pastGuide(EXAM);
        // Type "firstIn" is the extra this registration screen is opened with here.
        Activity_Register a = open(Activity_Register.class, new Intent().putExtra("type", "firstIn"));
        android.webkit.WebView protocol = view(a, "register_protocol");
        assertTrue(until(() -> protocol.getVisibility() == View.VISIBLE));
        // Reads back the data last handed to the WebView's loadDataWithBaseURL and looks for the
        // agreement title.
        assertTrue(shadowOf(protocol).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
        type(a, "register_et_phonenum", "13900139000");
        tap(a, "register_tv_getcode");
        String code = code("13900139000");
        assertTrue(until(() -> "输入验证码并注册".equals(toast())));
        // The password section is shown after the code request succeeds.
        assertEquals(View.VISIBLE, view(a, "registerpassword_rootview_ll").getVisibility());
        type(a, "register_et_verifycode", code);
        tap(a, "register_btn_reg");
        // No password typed yet, so the check answers at once and no until is needed.
        assertEquals("密码不能为空", toast());
        type(a, "register_et_password", "abc123");
        tap(a, "register_btn_reg");
        // 新账号先去填写学历
        assertTrue(opens(nextScreen(), UserFillDegreeActivity.class));
        assertEquals("13900139000", AppUtils.getUsername());
        assertTrue(accepted("13900139000", "abc123"));
    }

    @Test
    public void thirdPartySignInStaysOnLoginScreen() {
        pastGuide(EXAM);
        // Changed for this test only; the finally block puts it back to 0 so later tests see the
        // old level.
        DebugLog.infoLevel = 1;
        try {
            Activity_Login a = open(Activity_Login.class);
            assertEquals(View.VISIBLE, view(a, "login_tv_huawei").getVisibility());
            // Each third-party button is tapped and the looper drained, then the asserts show none
            // of them started a screen, stored a user or set ThirdSign.
            for (String id : new String[]{"login_tv_wechat", "login_tv_qq", "login_tv_huawei"}) {
                tap(a, id);
                idle();
            }
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(a.isFinishing());
            assertEquals("", AppUtils.getUsername());
            assertEquals("", SpUtils.get(app, "ThirdSign", ""));

            // 服务器没有绑定的第三方账号去注册页（goRegisterWithThird），"绑定已有账号"用账号密码绑定后登录
            Activity_Register reg = open(Activity_Register.class, new Intent().putExtra("ThirdSign", "qqweixin").putExtra("ThAccount", "wx-open-1"));
            tap(reg, "bind_user_account");
            Intent toBind = nextScreen();
            assertTrue(opens(toBind, Activity_Login.class));
            Activity_Login bind = open(Activity_Login.class, toBind);
            // In bind mode the login button reads "立即绑定" instead of its login text.
            assertEquals("立即绑定", ((android.widget.TextView) view(bind, "login_btn_login")).getText().toString());
            type(bind, "login_et_usernum", "13800138000");
            type(bind, "login_et_userpwd", "wrong1");
            tap(bind, "login_btn_login");
            assertTrue(until(() -> "用户名或密码错误".equals(toast())));
            type(bind, "login_et_userpwd", "123456");
            tap(bind, "login_btn_login");
            assertTrue(until(bind::isFinishing));
            assertEquals("13800138000", AppUtils.getUsername());
            assertFalse(visitor());
            // 之后这个第三方账号直接登录
            assertTrue(ApiRequests.thirdPartyLogin(2, "", "", "wx-open-1", "", "").toBlocking().first().response().body().contains("\"State\":1"));
            // 另一个未绑定的第三方账号在注册页注册新手机号，之后它也直接登录那个新账号
            Activity_Register reg2 = open(Activity_Register.class, new Intent().putExtra("ThirdSign", "qqweixin").putExtra("ThAccount", "wx-open-2"));
            type(reg2, "register_et_phonenum", "13900139001");
            tap(reg2, "register_tv_getcode");
            // The code is read from the log and typed in one step; the other flows wait for the
            // toast, here only the code matters.
            type(reg2, "register_et_verifycode", code("13900139001"));
            type(reg2, "register_et_password", "abc123");
            tap(reg2, "register_btn_reg");
            assertTrue(until(() -> "13900139001".equals(AppUtils.getUsername())));
            // The second third-party account now maps to the newly registered phone in the
            // server's answer.
            assertTrue(ApiRequests.thirdPartyLogin(2, "", "", "wx-open-2", "", "").toBlocking().first().response().body().contains("\"username\":\"13900139001\""));
        } finally {
            // Runs even when an assertion above fails, so the level never leaks into other tests.
            DebugLog.infoLevel = 0;
        }
    }

    @Test
    public void recoverPasswordThenLogin() {
        pastGuide(EXAM);
        GetBackPassActivity a = open(GetBackPassActivity.class, new Intent().putExtra("type", "0"));
        type(a, "getback_et_phonenum", "13700137000");
        tap(a, "getback_tv_getcode");
        // An unregistered number is refused by the server before any code is sent.
        assertTrue(until(() -> "该手机号未注册".equals(toast())));
        type(a, "getback_et_phonenum", "13800138000");
        tap(a, "getback_tv_getcode");
        String code = code("13800138000");
        type(a, "getback_et_verifycode", code);
        type(a, "getback_newpass_et", "654321");
        tap(a, "getback_confirm");
        assertTrue(until(a::isFinishing));
        assertTrue(accepted("13800138000", "654321"));
        // The recovery replaces the old password rather than adding a second one.
        assertFalse(accepted("13800138000", "123456"));
    }

    @Test
    public void logoutAndSwitchAccount() {
        pastGuide(EXAM);
        signIn("13800138000", "123456");
        SettingActivity a = open(SettingActivity.class);
        // Switching account opens the SMS login screen and leaves settings open for the next tap.
        tap(a, "myself_change_login");
        assertTrue(opens(nextScreen(), DynamicLoginActivity.class));
        tap(a, "myself_exit_login");
        // Logging out clears the username at once, before the toast and finish are checked.
        assertEquals("", AppUtils.getUsername());
        assertEquals("退出登录成功", toast());
        assertTrue(a.isFinishing());
    }
}

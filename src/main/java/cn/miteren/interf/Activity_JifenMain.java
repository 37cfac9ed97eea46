/*
 * Shows the user's points page in a WebView loaded from the MVC root with the stored username, a
 * device id and a login token, and gives the page an "android" JavaScript bridge through which it
 * can ask for re-login, change the title, share the app, start an authorization or open a follow
 * page. An authorization result flows from umAuthListener into thirdBind, which fetches the user
 * profile. myHandler then posts a bind form to user.ashx and, when that reply comes back, reloads
 * the page or shows the server message. A successful share sends a task-finish request whose reply
 * also lands in myHandler. Links whose host is not the MVC root's host are handed to an outside
 * app.
 */
package cn.miteren.interf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.miteren.activity.Activity_Login;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class Activity_JifenMain extends Activity implements  View.OnClickListener{
    private WebView jifenWeb;
    private ProgressBar jifenmall_progress;
    private CustomToast toast;
    private TitleBar titleBar;
    private ListView jifen_list;
    private RelativeLayout rl_details_wechat;
    // 社会化组件
    private UMShareAPI mShareAPI;
    private String nickname;
    private String sign;
    private CustomDialog loginDialog;
    private LoadingDialog dialog;
    /**
     * Openid and access token from the last completed authorization. They are set in
     * umAuthListener and read when myHandler builds the bind form, so they must be set before the
     * user-info reply arrives.
     */
    private String  th_Sign,th_AccessToken ;
    /**
     * Platform of the last completed authorization; it is only logged while binding.
     */
    private SHARE_MEDIA platformType;
    /**
     * Message codes for myHandler. Each HttpHelper request is tagged with one of these codes so
     * its reply reaches the matching case: the bind reply, the user-info reply or the share-task
     * reply.
     */
    private  final static int WEB_3LOGIN_DATE_SU=4;
    private  final static int WEB_3LOGIN_DATE_SU1=5;
    private final static int ShareJiFen=6;
    /**
     * Shared by the QQ row click and the page's bind() call. On success it stores the openid and
     * access token from the returned map and starts thirdBind. Errors and cancels only show a
     * toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DebugLog.logInfo("platform:" + platform + ";action:" + action + ";data:" + data.keySet());
            th_Sign = data.get("openid");
            th_AccessToken = data.get("access_token");
            toast.showToast(platform + "授权成功");
            platformType = platform;
            thirdBind(th_Sign, th_AccessToken);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            DebugLog.logInfo("授权失败" + t.toString() + "action::" + action);
            toast.showToast(platform + "授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DebugLog.logInfo("授权取消");
            toast.showToast(platform + "授权取消");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_myjifen);
        mShareAPI = UMShareAPI.get(this);
        dialog = new LoadingDialog(this);
        toast = new CustomToast(this);
        jifen_list = (ListView) findViewById(R.id.jifen_list);
        jifen_list.setDividerHeight(15);
        rl_details_wechat = (RelativeLayout) findViewById(R.id.rl_details_wechat);
        rl_details_wechat.setOnClickListener(this);
        // The title bar is built before the page is loaded, so titleBar exists by the time the
        // page can call settitle.
        init();
        jifenWeb = (WebView) findViewById(R.id.jifen_webview);
        jifenmall_progress = (ProgressBar) findViewById(R.id.jifen_progress);
        jifenWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Each load goes to the network instead of the cache. Together with the reload in
        // onResume, this means the page is re-fetched every time it is shown.
        jifenWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        jifenmall_progress.setMax(100);
        jifenWeb.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                jifenmall_progress.setProgress(newProgress);
                DebugLog.logInfo("Loading... newProgress:" + newProgress);
                // The bar is hidden at 100 and never made visible again, so later reloads show no
                // progress.
                if (newProgress == 100) {
                    jifenmall_progress.setVisibility(View.GONE);
                }
            }

        });
        jifenWeb.getSettings().setAllowFileAccess(true);
        jifenWeb.setWebViewClient(new webViewClient());
        // Back first steps through the page history. The ACTION_DOWN check makes one press go back
        // once, and returning true for the matching UP event keeps the activity from also handling
        // it. With no history this returns false and the activity closes as usual.
        jifenWeb.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && jifenWeb.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        jifenWeb.goBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Username comes from SharedPreferences and is an empty string if none is stored. The
        // query also carries the device id and a freshly built login token, for example root +
        // "JF?username=u&sysclassid=id&key=token".
        jifenWeb.loadUrl(UrlConfig.apiMvcRootUrl+"JF?" + "username=" + SpUtils.get(this, "username", "")
                + "&sysclassid=" + AppUtils.getUuid()
                + "&key=" + AppUtils.buildLoginToken());
        DebugLog.logInfo("username:==" + SpUtils.get(this, "username", ""));
        DebugLog.logInfo("sysclassid:==" + AppUtils.getUuid());
        DebugLog.logInfo("key:==" + AppUtils.buildLoginToken());
        DebugLog.logInfo("地址：:==" + UrlConfig.apiMvcRootUrl+"JF?" + "username=" + SpUtils.get(this, "username", "") + "&sysclassid=" + AppUtils.getUuid()
                + "&key=" + AppUtils.buildLoginToken());
        jifenWeb.getSettings().setJavaScriptEnabled(true);
        // Registered under the name "android", so page scripts call window.android.login(),
        // window.android.share() and the other bridge methods.
        jifenWeb.addJavascriptInterface(new MyObject(), "android");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(loginDialog != null && loginDialog.isShowing()){
            loginDialog.dismiss();
        }
        jifenWeb.reload();
    }

    //初始化标题栏
    private void init() {
        titleBar = new TitleBar(this);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.setTitle("我的积分");
        titleBar.getRightText().setText("积分商城");
        titleBar.getRightText().setTextColor(getResources().getColor(android.R.color.white));
        titleBar.getRightText().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the title bar's back and right buttons, the QQ authorization row, and the login
        // button inside the re-login dialog, which showLoginDialog wires to this same listener.
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.textview_title_right:
                DebugLog.logInfo("积分商城");
                startActivity(new Intent(this, Activity_JifenMall.class));
                break;
            case R.id.rl_details_wechat:
                // This row starts QQ authorization. Its result still goes through umAuthListener
                // and thirdBind, which queries the WeChat user-info endpoint.
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
                break;
            case R.id.login_out_tv:
                startActivity(new Intent(this, Activity_Login.class));
                break;
        }
    }

    // 复写WebViewClient类
    private class webViewClient extends WebViewClient {
        /**
         * Links to the MVC root's host load in this WebView. Any other link goes to an outside
         * app, and returning true cancels the WebView's own navigation to it.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isMvcPage(url)) {
                openExternally(url);
                return true;
            }
            // The URL is loaded explicitly, and the false return lets the WebView also go on with
            // the same navigation.
            view.loadUrl(url);
            return false;// 返回false
        }
    }

    /**
     * True only for an http or https URL whose host equals the MVC root's host, ignoring case;
     * port and path are not compared. An http link to the same host written in upper case passes,
     * while a mailto link or another host fails. A null URL returns false.
     */
    private static boolean isMvcPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        // String.valueOf turns a null root into the text "null", whose parsed host is null, so
        // every URL would then fail the match.
        Uri base = Uri.parse(String.valueOf(UrlConfig.apiMvcRootUrl));
        String scheme = target.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost());
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. If none exists, startActivity throws, and
     * the catch only logs it, so the link is dropped without any message to the user.
     */
    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            DebugLog.logInfo("无法打开:" + url);
        }
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread. Each method therefore
     * posts its work to the main thread before touching views or starting activities.
     */
    public class MyObject{

        @JavascriptInterface
        public void login() {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("登陆失败");
                    // Builds and shows a new re-login dialog each time the page reports that login
                    // failed.
                    showLoginDialog();
                }
            });
        }

        @JavascriptInterface
        public void settitle(final String name) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo(name+",,我是后台追加的");
                    // Appending "" turns a null title from the page into the text "null" instead
                    // of passing null.
                    titleBar.setTitle(name+"");
                }
            });
        }
        @JavascriptInterface
        public void share() {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.shareByType(Activity_JifenMain.this,
                            "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name),
                            "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！",
                            UrlConfig.zhuntikuUrl + "?sign="
                                    + AppUtils.getAppSign(),
                            new UMShareListener() {

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    DebugLog.logInfo("分享成功");
                                    toast.showToast("分享成功");
                                    // Same query as the page load, plus type=share.
                                    String url=UrlConfig.apiMvcRootUrl + "JF/JFTaskFinish?" + "username=" + SpUtils.get(Activity_JifenMain.this, "username", "")
                                            + "&sysclassid=" + AppUtils.getUuid()
                                            + "&key=" + AppUtils.buildLoginToken()+"&type=share";
                                    DebugLog.logInfo("分享成功url::" +url);
                                    new HttpHelper(AppUtils.getAppContext(),myHandler,url,ShareJiFen).getRequest();
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                    toast.showToast("分享失败");
                                    DebugLog.logInfo("分享失败");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    toast.showToast("分享取消");
                                    DebugLog.logInfo("分享取消");
                                }
                            }, Constants.Mode23);
                }
            });
        }
        @JavascriptInterface
        public void bind() {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                    mShareAPI.doOauthVerify(Activity_JifenMain.this, platform, umAuthListener);
                }
            });
        }

        @JavascriptInterface
        public void follow(final String url) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.logInfo("gon.....url::" + url);
                    Intent intent=new Intent(Activity_JifenMain.this, Activity_Jifengongzhonghao.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            });
        }

    }
    /**
     * 显示重新登录的dialog
     */
    public void showLoginDialog() {
        // Each call inflates a new view and replaces loginDialog, so onResume can dismiss only the
        // most recent dialog. The dialog's login button goes through onClick to Activity_Login.
        View view = AppUtils.inflateView(R.layout.login_out_dialog);
        view.findViewById(R.id.login_out_tv).setOnClickListener(this);
        loginDialog = new CustomDialog(this, R.style.customDialog, view);
        loginDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jifenWeb != null) {
            jifenWeb.clearCache(true);
        }
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * 第三方登录，获取用户信息
     * @param openId
     * @param access_token
     */
    private void thirdBind(String openId,String access_token) {
        dialog.showLoading(R.string.msg_load_ing);
        //获取微信用户信息
     new HttpHelper(AppUtils.getAppContext(),myHandler,"https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + access_token
             + "&openid=" + openId,WEB_3LOGIN_DATE_SU1).getRequest();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the Umeng SDK can finish an authorization started by
        // doOauthVerify and call umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built on the main thread with the activity, so handleMessage may touch views. Unparseable or
     * null replies end in a caught exception and are printed; a failed user-info reply also shows a toast.
     */
    public Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply from the user.ashx bind request. IsReLogin and State are checked
                // separately, so a reply that asks for re-login still shows its message.
                case WEB_3LOGIN_DATE_SU:// 第三方登录数据
                    AppUtils.dismissDialog(dialog);
                    String result_3LOGIN = (String) msg.obj;
                    DebugLog.logInfo("第三方登录："+result_3LOGIN);
                    try {
                        Gson gson = new Gson();
                        AppointmentInfo info = gson.fromJson(result_3LOGIN, AppointmentInfo.class);
                        if(info.IsReLogin){
                            showLoginDialog();
                        }
                        // State 1 reloads the page after the toast; any other state only shows the
                        // message.
                        if (info.State == 1) {
                            toast.showToast(info.Message);
                            jifenWeb.reload();
                        } else {
                                toast.showToast(info.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WEB_3LOGIN_DATE_SU1:// 第三方登录数据
                    AppUtils.dismissDialog(dialog);
                    String result_3LOGIN1 = (String) msg.obj;
                    DebugLog.logInfo("ytttt用户信息微信第三方登录："+result_3LOGIN1);
                    String userName=(String)SpUtils.get(AppUtils.getAppContext(),"username","");
                    try {
                        Gson gson = new Gson();
                        // Nickname and unionid come from the profile JSON, while the account and
                        // token come from the fields set in umAuthListener. A null reply makes map
                        // null, and the first map.get then throws into the catch.
                        Map map = gson.fromJson(result_3LOGIN1, Map.class);

                        String uurl=UrlConfig.apiAppUrl+"user.ashx";
                        FormEncodingBuilder params=new FormEncodingBuilder();
                        params.add("t","bind");
                        params.add("Username",userName);
                        params.add("ThAccount",th_Sign);
                        params.add("ThUserName",(String)map.get("nickname"));
                        params.add("ThAccessToken",th_AccessToken);
                        params.add("unionid",(String)map.get("unionid"));
                        // ThirdSign is always qqweixin, whichever platform was authorized.
                        params.add("ThirdSign","qqweixin");
                        params.add("sysClassId", AppUtils.getUuid());
                        params.add("key",AppUtils.buildLoginToken());
                        DebugLog.logInfo("第三方绑定Username:" + userName);
                        DebugLog.logInfo("第三方绑定ThAccount:" + th_Sign);
                        DebugLog.logInfo("第三方绑定ThUserName:" + (String) map.get("nickname"));

                        DebugLog.logInfo("第三方绑定sysClassId:" + AppUtils.getUuid());
                        DebugLog.logInfo("第三方绑定key:" +  AppUtils.buildLoginToken());
                        DebugLog.logInfo("第三方绑定platformType:" + platformType);
                        DebugLog.logInfo("第三方绑定unionid:" + (String)map.get("unionid"));
                       // The form is posted without the loading dialog, which was dismissed above.
                       // Its reply re-enters this handler as WEB_3LOGIN_DATE_SU.
                       new HttpHelper(AppUtils.getAppContext(),myHandler,uurl,WEB_3LOGIN_DATE_SU).postJsonWithBody(params.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("绑定失败");
                    }
                    break;
                // Reply to the share task report. No loading dialog is shown on this path.
                case ShareJiFen:
                    String result1 = (String) msg.obj;
                    DebugLog.logInfo("分享成功："+result1);
                    try {
                        Gson gson = new Gson();
                        JiFenShareBean jiFenS = gson.fromJson(result1, JiFenShareBean.class);
                        // ResultCode 0 reloads the page and 4 shows the server message; any other
                        // code is only logged.
                        if(jiFenS.ResultCode==0){
                            DebugLog.logInfo("充公"+jiFenS.Message);
                            jifenWeb.reload();
                        }else if(jiFenS.ResultCode==4){
                            DebugLog.logInfo("分享积分返回："+jiFenS.Message);
                            toast.showToast(""+jiFenS.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}

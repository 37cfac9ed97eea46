/*
 * Shows and edits the signed-in user's profile: nickname, sex, qualification, avatar and WeChat
 * binding. Each server request carries the stored username and reports back to one main-thread
 * Handler. The Handler switches on the message code the request was started with: 1 modify, 2
 * detail, 3 avatar upload, 4 WeChat user info, 5 bind, 6 unbind. Binding chains Umeng OAuth, a
 * WeChat user-info fetch and a bind post. The avatar chains a gallery pick, the system crop, a
 * file write and a multipart upload. The profile is reloaded on each resume so edits made in child
 * screens appear.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.CartMessBean;
import cn.miteren.bean.UserAllInfoBean;
import cn.miteren.bean.UserInfoHeadBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.view.CircleImageView;
import cn.miteren.view.CustomDialog;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户个人信息
 */
public class ChangeUserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Account name read from shared preferences, or an empty string when none is stored; it is
     * sent with every request and re-read in onResume.
     */
    private String username;
    private CircleImageView headImage;
    private final String imageMimeType = "image/*";
    private LoadingDialog loadingDialog;
    /**
     * Request code for the crop screen; the gallery pick uses 0, so onActivityResult tells the two
     * avatar steps apart by this value.
     */
    private int cropRequestCode = 2;
    private CustomToast toast;
    /**
     * Codes 3 to 6 tag the handler branches for avatar upload, WeChat user info, bind and unbind;
     * codes 1 and 2 are passed as literals for the sex change and the profile load.
     */
    private final int uploadHeadWhat = 3;
    private final int weixinInfoWhat = 4;
    private TextView nicknameText;
    private final int bindWhat = 5;
    private final int unbindWhat = 6;
    /**
     * Chooses what a tap on the WeChat row does: start OAuth when false, show the unbind dialog
     * when true. It is set by the profile load and by the bind and unbind replies.
     */
    private boolean isWeixinBound = false;
    private TextView weixinText;
    private TextView changePwdText;
    private RadioGroup sexGroup;
    private RadioButton manRadio;
    private RadioButton femaleRadio;
    private TextView qualificationText;
    /**
     * Lets the profile load draw the server avatar only once, so later reloads in onResume do not
     * replace an avatar just set from a crop or an upload.
     */
    private boolean firstLoad = true;
    private RelativeLayout changeNicketLayout;
    private Uri imageUri;

    /**
     * Filled by authListener after WeChat authorization; handler branch 4 reads accessToken and
     * openId back from here to build the bind request, so they must be set before that reply
     * arrives.
     */
    private String accessToken;
    private String openId;
    /**
     * WeChat nickname parsed from the user-info reply; it is sent as the third-party user name and
     * shown after a successful bind.
     */
    private String nickname;
    private String unionId;
    /**
     * Both dialogs are built once in onCreate and route their buttons to this activity's onClick.
     */
    private CustomDialog unbindDialog;
    private CustomDialog loginOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(this);
        setContentView(R.layout.activity_change_user_info);
        // Registers in the application's activity list; onDestroy removes it again.
        SysApplication.getInstance().addActivity(this);
        toast = new CustomToast(this);
        loadingDialog = new LoadingDialog(this);
        // The username must be read before initViews, because initViews ends with loadUserInfo,
        // which posts it.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // Dialogs are built before the views, so they exist before any click or server reply can
        // show them.
        initUnbindDialog();
        initLoginOutDialog();
        initViews();
    }

    /**
     * 绑定微信号
     */
    private void bindWeixin(String accessToken, String openId, String weixinName) {
        // Final step of binding: posts the OAuth token, openid, unionid and WeChat nickname under
        // the current username. The reply comes back to the handler as bindWhat.
        String url = UrlConfig.apiAppUrl + "user.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "bind");
        params.add("Username", username);
        params.add("ThUserName", weixinName);
        params.add("ThAccount", openId);
        params.add("ThAccessToken", accessToken);
        params.add("unionid",unionId);
        params.add("ThirdSign", "qqweixin");
        params.add("sysClassId", AppUtils.getUuid());
        params.add("key", AppUtils.buildLoginToken());
        DebugLog.logInfo("username:" + username + ";weixinName:" + weixinName + ";openid:" + openId + ";sysClassId:" + AppUtils.getUuid());
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, bindWhat).postJsonWithBody(params.build());
    }

    /**
     * Binds the views and makes this activity the click listener for every tappable row. It also
     * wires the sex radio group to post a change immediately and starts the first profile load.
     */
    private void initViews() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("个人资料");
        titleBar.getBackButton().setOnClickListener(this);
        findViewById(R.id.user_up_header).setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.username_niket);
        nicknameText.setOnClickListener(this);
        changePwdText = (TextView) findViewById(R.id.change_user_pass);
        changePwdText.setOnClickListener(this);
        changeNicketLayout = (RelativeLayout) findViewById(R.id.change_nicket);
        changeNicketLayout.setOnClickListener(this);
        headImage = (CircleImageView) findViewById(R.id.user_upload_header);
        sexGroup = (RadioGroup) findViewById(R.id.sex_change_rg);
        manRadio = (RadioButton) findViewById(R.id.sex_change_man);
        femaleRadio = (RadioButton) findViewById(R.id.sex_change_female);
        qualificationText = (TextView) findViewById(R.id.user_qualifications_name);
        findViewById(R.id.change_user_account).setOnClickListener(this);
        findViewById(R.id.user_concern_exam).setOnClickListener(this);
        findViewById(R.id.user_qualifications_rll).setOnClickListener(this);
        // Every checked change posts a modify request at once, sending 0 for female and 1 for any
        // other choice. The reply arrives as message 1, which only toasts on failure. Checking a
        // button from code, as the profile load does, also fires this listener.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final String url = UrlConfig.apiAppUrl + "user.ashx";
                final FormEncodingBuilder params = new FormEncodingBuilder();
                params.add("t", "modify");
                params.add("username", username);
                if (checkedId == R.id.sex_change_female) {
                    params.add("Sex", "0");
                } else {
                    params.add("Sex", "1");
                }
                params.add("key", AppUtils.buildSignToken());
                HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), messageHandler, url, 1);
                helper.postJsonWithBody(params.build());
            }
        });
        weixinText = (TextView) findViewById(R.id.change_user_weixin);
        weixinText.setOnClickListener(this);
        loadUserInfo();
    }

    /**
     * Re-reads the username and reloads the profile on each resume, so a nickname, qualification
     * or account changed in a child screen shows up; this also runs right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        loadUserInfo();
    }

    /**
     * Created on the main thread, so every branch runs there and may touch views, including
     * replies posted from the OkHttp background callback. Each branch reads msg.obj as the raw
     * response text.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sex change reply: success is silent, and only a State other than 1 shows the
                // server message.
                case 1:
                    String modifyUserInfoRet = (String) msg.obj;
                    DebugLog.logInfo("用户修改信息界面：" + modifyUserInfoRet);
                    try {
                        CartMessBean bean = new Gson().fromJson(modifyUserInfoRet, CartMessBean.class);
                        if (bean.State != 1) {
                            toast.showToast(bean.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Profile load: closes the spinner opened by loadUserInfo, then fills the views. A
                // null Data or NickName throws, and the catch leaves the remaining fields
                // unchanged.
                case 2:
                    AppUtils.dismissDialog(loadingDialog);
                    String detailUserInfoRet = (String) msg.obj;
                    DebugLog.logInfo("用户信息详细：" + detailUserInfoRet);
                    try {
                        UserAllInfoBean bean = new Gson().fromJson(detailUserInfoRet, UserAllInfoBean.class);
                        if (bean.State == 1) {
                            if (bean.Data.NickName.equals("")) {
                                nicknameText.setText("还未设置昵称");
                            } else {
                                nicknameText.setText(bean.Data.NickName);
                            }
                            // Sex 0 selects female and anything else male, matching the values the
                            // radio listener sends.
                            if (bean.Data.Sex == 0) {
                                femaleRadio.setChecked(true);
                                manRadio.setChecked(false);
                            } else {
                                femaleRadio.setChecked(false);
                                manRadio.setChecked(true);
                            }
                            if (!TextUtils.isEmpty(bean.Data.educationName)) {
                                qualificationText.setText(bean.Data.educationName);
                            }
                            // Only a ThirdSign of qqweixin counts as a WeChat binding. It shows
                            // the WeChat name when present and otherwise a generic bound label.
                            if (!TextUtils.isEmpty(bean.Data.ThirdSign)) {
                                if (bean.Data.ThirdSign.equals("qqweixin")) {
                                    isWeixinBound = true;
                                    if (!TextUtils.isEmpty(bean.Data.ThUserName)) {
                                        weixinText.setText(Html.fromHtml("微信 <font color='#999999'>(" + bean.Data.ThUserName + ")</font>"));
                                    } else {
                                        weixinText.setText(Html.fromHtml("微信 <font color='#999999'>(已绑定)</font>"));
                                    }
                                } else {
                                    weixinText.setText(Html.fromHtml("微信 <font color='#999999'>(未绑定)</font>"));
                                }
                            } else {
                                weixinText.setText(Html.fromHtml("微信 <font color='#999999'>(未绑定)</font>"));
                            }
                            if (!TextUtils.isEmpty(bean.Data.HeadPic)) {
                                // firstLoad becomes false only once a non-empty avatar URL has
                                // arrived, so a profile without one keeps checking on later
                                // reloads.
                                if (firstLoad) {
                                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.Data.HeadPic, headImage);
                                }
                                firstLoad = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Avatar upload reply, posted by uploadHead's OkHttp callback. On success the
                // returned URL is loaded with Glide over the cropped bitmap already on screen.
                case uploadHeadWhat:
                    String uploadHeadRet = (String) msg.obj;
                    DebugLog.logInfo("上传头像返回信息:" + uploadHeadRet);
                    try {
                        UserInfoHeadBean headBean = new Gson().fromJson(uploadHeadRet, UserInfoHeadBean.class);
                        if (headBean.State == 1) {
                            toast.showToast("上传头像成功");
                            if (!TextUtils.isEmpty(headBean.Data.HeadPic)) {
                                com.bumptech.glide.Glide.with(ChangeUserInfoActivity.this).load(headBean.Data.HeadPic).into(headImage);
                            }
                        } else {
                            toast.showToast("上传头像失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // WeChat user-info reply: its nickname goes to bindWeixin together with the token
                // and openid stored by authListener. A reply without a nickname throws, and no
                // bind is sent.
                case weixinInfoWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String openIDInfoRet = (String) msg.obj;
                    DebugLog.logInfo("微信返回:" + openIDInfoRet);
                    try {
                        JSONObject jsonObject = new JSONObject(openIDInfoRet);
                        nickname = (String) jsonObject.get("nickname");
                        bindWeixin(accessToken, openId, nickname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Bind reply: State 1 marks the account bound and shows the nickname. Otherwise
                // the server message is shown, plus the re-login dialog when IsReLogin is set.
                case bindWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String bindInfoRet = (String) msg.obj;
                    DebugLog.logInfo("绑定微信返回:" + bindInfoRet);
                    try {
                        AppointmentInfo bindInfo = new Gson().fromJson(bindInfoRet, AppointmentInfo.class);
                        if (bindInfo.State == 1) {
                            weixinText.setText(Html.fromHtml("微信号 <font color='#999999'>(" + nickname + ")</font>"));
                            isWeixinBound = true;
                        } else {
                            if (bindInfo.IsReLogin) {
                                loginOutDialog.show();
                            }
                            toast.showToast(bindInfo.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("绑定失败，请检查网络设置");
                    }
                    break;
                // Unbind reply: the confirmation dialog is closed first, before the reply is
                // parsed.
                case unbindWhat:
                    AppUtils.dismissDialog(loadingDialog);
                    String unbindInfoRet = (String) msg.obj;
                    try {
                        unbindDialog.dismiss();
                        AppointmentInfo unbindInfo = new Gson().fromJson(unbindInfoRet, AppointmentInfo.class);
                        if (unbindInfo.State == 1) {
                            weixinText.setText(Html.fromHtml("微信号 <font color='#999999'>(未绑定)</font>"));
                            isWeixinBound = false;
                            toast.showToast(unbindInfo.Message + "");
                        } else {
                            if (unbindInfo.IsReLogin) {
                                loginOutDialog.show();
                            }
                            toast.showToast(unbindInfo.Message + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast.showToast("解绑失败，请检查网络设置");
                    }
                    break;
            }
        }
    };

    /**
     * Posts a getdetail request for the stored username; the spinner shown here is closed in
     * handler branch 2.
     */
    public void loadUserInfo() {
        loadingDialog.showLoading();//提示加载
        String url = UrlConfig.apiAppUrl + "user.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "getdetail");
        params.add("username", username);
        params.add("key", AppUtils.buildLoginToken());
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), messageHandler, url, 2);
        helper.postJsonWithBody(params.build());
    }

    /**
     * One listener for the page rows, the title back button and the buttons inside both dialogs,
     * told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the avatar chain: a gallery pick with request code 0, then the crop, then the
            // upload, all continued in onActivityResult.
            case R.id.user_up_header:
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageMimeType);
                startActivityForResult(intent1, 0);
                break;
            case R.id.change_nicket:
                startActivity(new Intent(AppUtils.getAppContext(), ChangeUserNicketActivity.class));
                break;
            case R.id.user_concern_exam:
                startActivity(new Intent(AppUtils.getAppContext(), UserConcernExamActivity.class));
                break;
            // When not bound, Umeng starts WeChat OAuth and reports to authListener; when bound,
            // the user must confirm the unbind in the dialog.
            case R.id.change_user_weixin:
                if (!isWeixinBound) {
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                    UMShareAPI.get(ChangeUserInfoActivity.this).doOauthVerify(ChangeUserInfoActivity.this, platform, authListener);
                } else {
                    unbindDialog.show();
                }
                break;
            case R.id.change_user_pass:
                startActivity(new Intent(AppUtils.getAppContext(), ChangeUserPassWordActivity.class));
                break;
            // Opens the qualification screen with status 1. Its result is not read here; the
            // profile reload in onResume picks up the new value.
            case R.id.user_qualifications_rll:
                startActivityForResult(new Intent(AppUtils.getAppContext(), UserFillDegreeActivity.class).putExtra("status", 1), 101);
                break;
            case R.id.change_user_account:
                startActivity(new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class));
                break;
            case R.id.login_dialog_cancel:
                unbindDialog.dismiss();
                break;
            case R.id.next_continue://不解除绑定
                unbindDialog.dismiss();
                break;
            // Confirm button of the unbind dialog; the dialog stays open until handler branch 6
            // closes it.
            case R.id.submit_submit://解除绑定微信
                unbindWeixin();
                break;
            // Button of the re-login dialog shown when a bind or unbind reply asks the user to log
            // in again.
            case R.id.login_out_tv:
                startActivity(new Intent(AppUtils.getAppContext(), Activity_Login.class));
                if (loginOutDialog != null && loginOutDialog.isShowing()) {
                    loginOutDialog.dismiss();
                }
                break;
            case R.id.imageview_title_back:
                finish();
                break;
        }
    }

    //==微信授权=======================================================
    private UMAuthListener authListener = new UMAuthListener() {
        // Umeng calls this after WeChat authorization. The token, openid and unionid are kept in
        // fields, and the user-info fetch starts; the flow continues at message 4.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            DebugLog.logInfo("platform:" + platform + ";action:" + action);
            accessToken = data.get("access_token");
            openId = data.get("openid");
            unionId = data.get("unionid");
            fetchWeixinUserInfo(accessToken, openId);
            toast.showToast("授权成功，请稍等...");
        }

        // Failure and cancel only toast; isWeixinBound is unchanged, so the user can tap the row
        // again.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            DebugLog.logInfo("授权失败");
            toast.showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DebugLog.logInfo("授权取消");
            toast.showToast("授权取消");
        }
    };
    //============================================================

    /**
     * 解除绑定
     */
    private void unbindWeixin() {
        // Posts an unbind for the qqweixin sign under the current username; handler branch 6
        // closes both the spinner and the dialog.
        loadingDialog.showLoading();
        String url = UrlConfig.apiAppUrl + "user.ashx";
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("t", "unbind");
        params.add("Username", username);
        params.add("ThirdSign", "qqweixin");
        params.add("sysClassId", AppUtils.getUuid());
        params.add("key", AppUtils.buildLoginToken());
        HttpHelper helper = new HttpHelper(AppUtils.getAppContext(), messageHandler, url, unbindWhat);
        helper.postJsonWithBody(params.build());
    }

    /**
     * Every result is handed to the Umeng SDK first so its WeChat authorization can report to
     * authListener. The two avatar steps are then handled by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Gallery result: the chosen image's Uri goes straight to the crop screen, and a null
        // Intent ends the chain silently.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                DebugLog.logInfo("选择图片成功 路径:" + data.getData());
                imageUri = data.getData();
                cropImage(imageUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == cropRequestCode) {
            try {
                final Bitmap b = (Bitmap) data.getParcelableExtra("data");
                headImage.setImageBitmap(b);
                DebugLog.logInfo("设置图片，" + b.getWidth() + ";height:" + b.getHeight());
                final File file = new File(AppUtils.getStoragePath(this, false) + "/ytt.png");
                if (!file.exists()) {
                    file.createNewFile();
                }
                try {
                    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadHead(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 上传头像
     */
    private void uploadHead(File file) {
        // Sends the file as a multipart form with a username field and a part named mFile. This
        // bypasses HttpHelper, so the OkHttp callback posts the reply to the handler itself as
        // uploadHeadWhat.
        DebugLog.logInfo("图片上传");
        String url = UrlConfig.apiAppUrl + "HeadPic.ashx";
        try {
            MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file);
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("username", username)
                    .addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"mFile\"; filename=\"ytt.png\""),
                            fileBody)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            OkHttpClient client = new OkHttpClient();
            // enqueue runs the call on an OkHttp worker thread, so onResponse only builds a
            // Message for the main-thread handler instead of touching views. A network failure is
            // only logged, and no toast appears.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    DebugLog.logInfo("文件上传失败:" + request.toString());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Message message = Message.obtain();
                    message.what = uploadHeadWhat;
                    message.obj = response.body().string();
                    messageHandler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切割
     */
    private void cropImage(Uri uri) {
        // Asks the system crop activity for a square 250 by 250 JPEG returned in the result
        // Intent; the result arrives with cropRequestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * 解除绑定提示框
     */
    private void initUnbindDialog() {
        // Reuses the generic back_dialog layout and relabels its two buttons; all three controls,
        // including the close control, call back into onClick.
        View view = AppUtils.inflateView(R.layout.back_dialog);
        TextView dialogText = (TextView) view.findViewById(R.id.submit_dialog_content);
        dialogText.setText("您的账号已绑定微信\n是否解除绑定？");
        dialogText.setTextSize(16);
        ((TextView) view.findViewById(R.id.next_continue)).setText("不解除");
        ((TextView) view.findViewById(R.id.submit_submit)).setText("解除绑定");
        view.findViewById(R.id.next_continue).setOnClickListener(this);
        view.findViewById(R.id.submit_submit).setOnClickListener(this);
        view.findViewById(R.id.login_dialog_cancel).setOnClickListener(this);
        unbindDialog = new CustomDialog(this, R.style.customDialog, view);
    }

    public void initLoginOutDialog() {
        // Single-button dialog whose button leads to the login screen through onClick.
        View view = AppUtils.inflateView(R.layout.login_out_dialog);
        view.findViewById(R.id.login_out_tv).setOnClickListener(this);
        loginOutDialog = new CustomDialog(this, R.style.customDialog, view);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so the application-wide activity list drops this
        // screen.
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

    /**
     * Fetches the WeChat profile for the token and openid with a GET. The spinner opened here is
     * closed by handler branch 4, which then starts the bind.
     */
    public void fetchWeixinUserInfo(String token, String openid) {
        loadingDialog.showLoading();
        String url = "https://api.weixin.qq.com/sns/userinfo?"
                + "access_token=" + token + "&openid=" + openid;
        new HttpHelper(AppUtils.getAppContext(), messageHandler, url, weixinInfoWhat).getRequest();
    }
}

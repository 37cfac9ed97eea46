/*
 * Settings screen: it reads the saved user name and exam id, asks the server for the user's exam
 * zone and shows it, and wires the buttons for night mode, logout, account switch, download
 * manager, about page, test links and zone choice. A dialog built once in onCreate lets the user
 * pick internal or external storage; the radio taps only change useSdcard, and only the save
 * button writes the chosen path to the "s_downloadpath" preference. The handler is made in an
 * instance initializer, so it exists before onCreate sends the zone request, and onDestroy drops
 * its pending messages. A new zone chosen in SettingZoneActivity comes back through
 * onActivityResult.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.InsertUserZoneBean;
import cn.miteren.bean.UserSetZoneBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.google.gson.Gson;

import java.util.Set;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private String username;
    private String examId;
    private boolean isVisitor;
    private TextView changeUrlView;
    private Handler handler;
    /**
     * Built in initViews: the internal one is the internal storage root plus "/zhuntiku/play", the
     * external one is the app's Movies folder on the removable card.
     */
    private String rootPath;
    private String sdPath;
    private CustomDialog saveDialog;//选择保存路径dialog
    private ImageView rootcardCheck;//内部存储卡状态
    private ImageView sdcardCheck;//外置存储卡状态
    /**
     * True when the external card is chosen; set from the stored path in initViews and by the
     * dialog's radio icons, and read only when the save button is tapped.
     */
    private boolean useSdcard;
    private String downloadPath;
    private CustomToast toaster;
    public TextView zoneView;//学员所在分区
    private TextView downloadView;
    /**
     * Request code for SettingZoneActivity; onActivityResult compares against the literal 1, so
     * the two must stay equal.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(SettingActivity.this);
        setContentView(R.layout.activity_setting);
        SysApplication.getInstance().addActivity(this);  //添加Activity
        toaster = new CustomToast(this);
        // With nothing stored these default to an empty string, so a logged-out user sends an
        // empty UserName and SysClassId in the zone request.
        username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
        isVisitor = (boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        //保存路径选择
        View choosePathView = AppUtils.inflateView(R.layout.setting_change_saveaddress);
        // The dialog and its free-space labels are made once here, so the sizes shown in it are
        // not refreshed while this screen stays open.
        saveDialog = new CustomDialog(SettingActivity.this, R.style.customDialog, choosePathView);
        rootcardCheck = (ImageView) choosePathView.findViewById(R.id.rootcard);
        rootcardCheck.setOnClickListener(this);
        sdcardCheck = (ImageView) choosePathView.findViewById(R.id.sdcard);
        sdcardCheck.setOnClickListener(this);
        choosePathView.findViewById(R.id.nosavepath).setOnClickListener(this);
        choosePathView.findViewById(R.id.savepath).setOnClickListener(this);
        TextView rootTv = (TextView) choosePathView.findViewById(R.id.rootcard_tv);
        rootTv.setText("内置存储卡:" + AppUtils.getAvailableSpace(false) + "GB");
        TextView sdcardTv = (TextView) choosePathView.findViewById(R.id.sdcard_tv);
        sdcardTv.setText("外置存储卡:" + AppUtils.getAvailableSpace(true) + "GB");
        //学员分区
        loadUserZone();
        initViews();
    }

    private void initViews() {
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("设置");
        mTitleBar.getBackButton().setOnClickListener(this);
        findViewById(R.id.myself_exit_login).setOnClickListener(this);
        findViewById(R.id.myself_mode_night).setOnClickListener(this);
        findViewById(R.id.setting_zone).setOnClickListener(this);
        findViewById(R.id.myself_download_manager).setOnClickListener(this);
        TextView myself_app = (TextView) findViewById(R.id.myself_app);
        myself_app.setText("关于" + AppUtils.getString(com.lecloud.skin.R.string.app_name));
        myself_app.setOnClickListener(this);
        findViewById(R.id.myself_change_login).setOnClickListener(this);
        zoneView = (TextView) findViewById(R.id.setting_select_zone);
        downloadView = (TextView) findViewById(R.id.setting_download);
        downloadView.setOnClickListener(this);
        // A failure here is only printed, which leaves rootPath and sdPath unset.
        try {
            rootPath = AppUtils.getStoragePath(AppUtils.getAppContext(), false) + "/zhuntiku/play";
            sdPath = AppUtils.getStoragePath(AppUtils.getAppContext(), true) + "/Android/data/" + getPackageName() + "/files/Movies";
            DebugLog.logInfo("getPackageName:" + getPackageName() + ";rootpath:" + rootPath + ";sdpath:" + sdPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadPath = (String) SpUtils.get(AppUtils.getAppContext(), "s_downloadpath", "");
        DebugLog.logInfo("path:" + downloadPath);
        // Only an exact match with the internal path counts as internal; anything else, including
        // the empty default, is treated as external, e.g. "" gives useSdcard true.
        if (rootPath.equals(downloadPath)) {
            downloadView.setText("下载设置(内置存储卡:" + AppUtils.getAvailableSpace(false) + "GB)");
            useSdcard = false;
        } else {
            downloadView.setText("下载设置(外置存储卡:" + AppUtils.getAvailableSpace(true) + "GB)");
            useSdcard = true;
        }
        // The link switch is shown only in debug builds; otherwise changeUrlView stays null and is
        // never touched.
        if (DebugLog.debugEnabled) {//非正式版本打开测试链接
            changeUrlView = (TextView) findViewById(R.id.change_url);
            changeUrlView.setVisibility(View.VISIBLE);
            changeUrlView.setOnClickListener(this);
            // The label comes from the UseUrlStatusKey flag, which defaults to false.
            boolean testUrlStatus = (boolean) SpUtils.get(AppUtils.getAppContext(), Constants.UseUrlStatusKey, false);
            if (testUrlStatus) {
                changeUrlView.setText("正式链接(点击切换)");
            } else {
                changeUrlView.setText("测试链接(点击切换)");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the screen's views and the storage dialog's views, told apart
        // by id.
        switch (v.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.myself_download_manager:
                startActivity(new Intent(AppUtils.getAppContext(), Activity_DownLoadManage.class));
                break;
            case R.id.myself_mode_night:
                // The new flag is stored before recreate(), so the recreated activity's onCreate
                // reads it in ActivityUtils.init.
                boolean nowTheme = (boolean) SpUtils.get(AppUtils.getAppContext(), "theme", false);
                SpUtils.put(AppUtils.getAppContext(), "theme", !nowTheme);
                recreate();
                break;
            case R.id.myself_app:
                startActivity(new Intent(AppUtils.getAppContext(), AboutZhunTiKuActivity.class));
                break;
            case R.id.myself_change_login:
                startActivity(new Intent(AppUtils.getAppContext(), DynamicLoginActivity.class));
                break;
            case R.id.myself_exit_login:
                // Logging out blanks the stored user name and password, sends an empty JPush alias
                // whose callback only logs the result, and closes the screen.
                SpUtils.put(AppUtils.getAppContext(), "username", "");
                SpUtils.put(AppUtils.getAppContext(), "password", "");
                JPushInterface.setAlias(this, "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int resultCode, String alias, Set<String> strings) {
                        DebugLog.logInfo("MainActivity resultCode:" + "设置别名：" + alias + ";;;resultCode=" + resultCode);
                    }
                });
                Toast.makeText(AppUtils.getAppContext(), "退出登录成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case R.id.change_url:
                switchTestUrl(true);
                break;
            case R.id.setting_zone:
                Intent intent = new Intent(AppUtils.getAppContext(), SettingZoneActivity.class);
                // The chosen zone comes back with result code 1, handled in onActivityResult.
                startActivityForResult(intent, requestCode);
                break;
            case R.id.rootcard:
                // Picking a card only changes the local choice and swaps the two radio icons;
                // nothing is stored until the save button is tapped.
                useSdcard = false;
                rootcardCheck.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_yes), R.attr.colorTheme));
                sdcardCheck.setImageDrawable(AppUtils.getDrawable(R.mipmap.radiotype_no));
                break;
            case R.id.sdcard:
                useSdcard = true;
                sdcardCheck.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.radiotype_yes), R.attr.colorTheme));
                rootcardCheck.setImageDrawable(AppUtils.getDrawable(R.mipmap.radiotype_no));
                break;
            case R.id.nosavepath:
                // Cancel closes the dialog without writing anything, but useSdcard keeps the last
                // tapped card, so a later save still uses it.
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                break;
            case R.id.savepath:
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                // The stored path and the label are updated together, so initViews will pick the
                // same card the next time the screen opens.
                if (useSdcard) {
                    SpUtils.put(AppUtils.getAppContext(), "s_downloadpath", sdPath);
                    downloadView.setText("下载设置(外置存储卡:" + AppUtils.getAvailableSpace(true) + "GB)");
                } else {
                    SpUtils.put(AppUtils.getAppContext(), "s_downloadpath", rootPath);
                    downloadView.setText("下载设置(内置存储卡:" + AppUtils.getAvailableSpace(false) + "GB)");
                }
                // Runs only after the new path has been stored.
                AppUtils.setDownloadPath();
                break;
            case R.id.setting_download:
                // The dialog opens only if external storage is mounted, a removable storage path
                // exists and its free space is not formatted as "0.00"; otherwise a toast says
                // there is no external card to switch to.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !TextUtils.isEmpty(AppUtils.getStoragePath(AppUtils.getAppContext(), true)) && !AppUtils.getAvailableSpace(true).equals("0.00")) {
                    saveDialog.show();
                } else {
                    toaster.showToast("您没有可切换的外置存储卡");
                }
                break;
            default:
                break;
        }
    }

    /**
     * With addCheck true the stored flag is flipped and the label is chosen from the old value,
     * which matches what initViews shows for the new one: stored false becomes true, the old false
     * branch gives "正式链接", the same text initViews shows for true.
     */
    private void switchTestUrl(boolean addCheck) {
        boolean testUrlStatus = (boolean) SpUtils.get(AppUtils.getAppContext(), Constants.UseUrlStatusKey, false);
        boolean newUrlStatus = testUrlStatus;
        if (addCheck) {
            newUrlStatus = !newUrlStatus;
            SpUtils.put(AppUtils.getAppContext(), Constants.UseUrlStatusKey, newUrlStatus);
        }
        if (testUrlStatus) {
            changeUrlView.setText("测试链接(点击切换)");
        } else {
            changeUrlView.setText("正式链接(点击切换)");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from SettingZoneActivity carries the zoneName extra; appending ""
        // turns a missing extra into the text "null".
        if (requestCode == 1 && resultCode == 1) {
            String zoneName = data.getStringExtra("zoneName");
            zoneView.setText(zoneName + "");
        }
    }

    public void loadUserZone() {
        // Posts the user name and exam id as JSON to ApplyArea/GetApplyArea.
        String url = UrlConfig.tikuApiV2Url + "ApplyArea/GetApplyArea";
        InsertUserZoneBean insertUserZoneBean = new InsertUserZoneBean();
        InsertUserZoneBean.InsertUserZoneData data = new InsertUserZoneBean.InsertUserZoneData();
        data.UserName = username;
        data.SysClassId = examId;
        insertUserZoneBean.Data = data;
        // The trailing 1 is the message code the reply arrives with, matching case 1 of the
        // handler below.
        HttpHelper httpHelper = new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(insertUserZoneBean), 1);
        httpHelper.postJson();
    }

    {
        // An instance initializer runs before onCreate, so the handler is already set when
        // loadUserZone passes it to HttpHelper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        String zoneData = (String) msg.obj;
                        DebugLog.logInfo("获取用户报考地区:" + zoneData);
                        try {
                            UserSetZoneBean userSetZoneBean = new Gson().fromJson(zoneData, UserSetZoneBean.class);
                            // Only ResultCode 0 shows the area name; any other code or a reply
                            // that fails to parse leaves the zone text as it was, with only a
                            // stack trace.
                            if (userSetZoneBean.ResultCode == 0) {
                                zoneView.setText(userSetZoneBean.Data.AreaName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
        // Removing every pending message stops a late reply from being handled after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}

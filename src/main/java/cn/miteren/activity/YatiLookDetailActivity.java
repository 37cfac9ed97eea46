/*
 * Shows a document named by the "downloadUrl" extra, downloading it only when no local copy
 * exists. The URL's last path segment is the file name and also the SharedPreferences key that
 * stores the local path. If that path still exists, the file is shown directly; otherwise it is
 * downloaded under the stored download folder with progress shown, and its path is saved. PDFs are
 * rendered by a bundled asset page that receives the local path, and doc, docx, xls and xlsx files
 * are passed to openWordFile. A gesture detector on the WebView swallows repeated taps and fling
 * endings.
 */
package cn.miteren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.X5WebView;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.HttpHandler;
import com.lecloud.xutils.http.HttpUtils;
import com.lecloud.xutils.http.ResponseInfo;
import com.lecloud.xutils.http.callback.RequestCallBack;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * 加载PDF文件
 */

public class YatiLookDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private X5WebView webView;
    private String downloadUrl;
    private UMShareAPI shareApi;
    private CustomToast toast;
    private ProgressBar progressBar;
    private TextView progressText;
    private String fileName;
    private GestureDetector gestureDetector;
    private long lastTapTime;
    private HttpHandler<File> downloadHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yati_look_detail);
        shareApi = UMShareAPI.get(this);
        toast = new CustomToast(this);
        if (getIntent() != null) {
            downloadUrl = getIntent().getStringExtra("downloadUrl");
            // Takes the text after the last "/", for example ".../files/a.pdf" gives "a.pdf"; a
            // URL with no "/" is used whole.
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        }

        initWebView();
        // The file name alone is the preference key, so two URLs ending in the same name share one
        // entry and one local file.
        String filePath = (String) SpUtils.get(AppUtils.getAppContext(), fileName, "");
        DebugLog.logInfo("保存的文件地址:" + filePath);
        // A stored path whose file is gone is treated like no entry and triggers a fresh download.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                showLocalFile(filePath);
            } else {
                downloadFile(downloadUrl);
            }
        } else {
            downloadFile(downloadUrl);
        }
    }

    private void initWebView() {
        TitleBar titleBar = new TitleBar(this);
        String pageTiTle = getIntent().getStringExtra("title");
        // The share button is wired up only when no title extra is given.
        if (!TextUtils.isEmpty(pageTiTle)) {
            titleBar.setTitle(pageTiTle);
        } else {
            titleBar.setTitle("资料详情");
            titleBar.getRightImage().setImageResource(R.mipmap.yati_share);
            titleBar.getRightImage().setOnClickListener(this);
        }
        titleBar.getBackButton().setOnClickListener(this);
        webView = (X5WebView) findViewById(R.id.yati_word_wv);
        progressBar = (ProgressBar) findViewById(R.id.yati_detail_pb);
        progressText = (TextView) findViewById(R.id.yati_buy_progressing);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setTextZoom(100);
        //禁用屏幕双击放大
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Whatever the detector returns decides whether the WebView still receives the
                // event; true means the event is consumed here.
                return gestureDetector.onTouchEvent(event);
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean isIntercept = false;
                long currentTime = System.currentTimeMillis();
                //判断当前点击时间 和上次点击时间的差值 是否小于 默认的双击间隔
                if ((currentTime - lastTapTime) > 2000) {
                    //第一次点击或者双击间隔超过默认间隔时,记录点击时间
                    lastTapTime = currentTime;
                } else {
                    //当前点击和上次点击之间的间隔 小于 默认的双击间隔时
                    isIntercept = true;
                }
                return isIntercept;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Returning true makes the detector report the event that ends a fling as handled,
                // so the touch listener consumes it.
                return true;
            }
        });

        // Non-touch motion events, such as mouse or trackball input, are also routed through the
        // same detector.
        webView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                return gestureDetector.onGenericMotionEvent(event);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageview_title_back:
                finish();
                break;
            case R.id.imageView_title_right:
                // The stored "sign" value is appended as the query parameter, and it is empty when
                // none is saved.
                String shareUrl = "http://m.quizapp.example/?sign=" + SpUtils.get(AppUtils.getAppContext(), "sign", "");
                //title内容
                String title = "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name);
                //content内容
                String content = "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！";
                //分享
                AppUtils.shareByType(this, title, content, shareUrl, new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {
                        //分享成功调用
                        DebugLog.logInfo("分享成功");
                        toast.showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        //分享失败调用
                        toast.showToast("分享失败");
                        DebugLog.logInfo("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {
                        //分享取消调用
                        toast.showToast("分享取消");
                        DebugLog.logInfo("分享取消");
                    }
                }, Constants.Mode16);
                break;
        }
    }

    /**
     * 下载文件到默认存储位置
     *
     * @param getUrl 下载文件的地址
     */
    public void downloadFile(String getUrl) {
        String fileUrl = (String) SpUtils.get(AppUtils.getAppContext(), "s_downloadpath", "");
        // The target is "<s_downloadpath>/pdf/<fileName>"; with no stored folder it starts at
        // "/pdf/".
        String url = fileUrl + "/pdf/" + fileName;
        DebugLog.logInfo("保存文件的位置url:" + url);
        HttpUtils httpUtils = new HttpUtils();
        // The handle is kept so onDestroy can cancel a download that is still running.
        downloadHandler = httpUtils.download(getUrl, url, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                DebugLog.logInfo("文件下载成功:" + responseInfo.result.getPath());
                showLocalFile(responseInfo.result.getPath());
                // Saving the path after a successful download lets the next opening skip the
                // network.
                SpUtils.put(AppUtils.getAppContext(), fileName, responseInfo.result.getPath());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                toast.showToast("文件读取失败");
                DebugLog.logInfo("文件读取失败:" + s);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if (total > 0) {
                    // The percentage is computed in long arithmetic before the cast, so for
                    // example current=512000 and total=1024000 gives 51200000/1024000 = 50. The
                    // bar uses the byte counts divided by 100, which gives max 10240 and progress
                    // 5120 here. Nothing updates while the total is unknown (0 or less).
                    int percent = (int) ((current * 100) / total);
                    progressBar.setMax((int) total / 100);
                    progressBar.setProgress((int) current / 100);
                    progressText.setText("加载中...:" + percent + "%");
                }
            }
        });
    }

    private void showLocalFile(String path) {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        //文件是否为pdf的
        if (path.endsWith(".pdf")) {
            //直接去加载出来显示就好
            loadPdf(path);
        } else if (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".xls") || path.endsWith(".xlsx")) {
            openWordFile(path);
        }
    }


    public void openWordFile(String downloadFile) {
    }

    public void loadPdf(String downloadFile) {
        // The local path is appended unencoded as the pdfname query of the asset page; that page
        // is itself a file URL, and it reads the local file through the file-URL access setting
        // made in initWebView.
        webView.loadUrl("file:///android_asset/pdf/pdf.html?pdfname=" + downloadFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the sharing library deliver its callbacks to the listener
        // given in onClick.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops download callbacks from updating the views of a destroyed activity.
        if (downloadHandler != null) {
            downloadHandler.cancel();
        }
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
    }
}

/*
 * Shows a web page in a WebView: the URL comes from the "url" extra and the title from the "title"
 * extra or from the page. JavaScript is on, and pages can call settitle on the object named
 * "android" to change the title bar. Link taps stay inside the view, except tel: links, which go
 * to the dialer. File inputs open an image picker, and the picked image reaches the page through
 * whichever pending ValueCallback the chooser stored; onActivityResult answers and then clears it.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;

/**
 * webView页面
 */

public class Activity_WebView extends Activity implements View.OnClickListener {

	private WebView webView;
	private TitleBar titleBar;
	private String title;
	private ProgressBar progressBar;
	/**
	 * One request code marks the image-picker result; other results are ignored.
	 */
	private final int requestCode=1;

	/**
	 * Holds the array-form callback from onShowFileChooser; the single-Uri form comes from
	 * openFileChooser. At most one of each waits at a time.
	 */
	private ValueCallback<Uri[]> filePathCallbacks;
	private ValueCallback<Uri> filePathCallback;
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		ActivityUtils.init(this);
		setContentView(R.layout.info_webview);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		DebugLog.logInfo("联系客服url:"+url);
		title = intent.getStringExtra("title");

		webView = (WebView) findViewById(R.id.info_adapter_webview);
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);

		titleBar=new TitleBar(this);
		if (!TextUtils.isEmpty(title)){
			titleBar.setTitle(title);
		}
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);

		WebSettings webSettings=webView.getSettings();
		progressBar.setMax(100);
		webView.setWebChromeClient(new MyWebChromeClient());
		webSettings.setJavaScriptEnabled(true); // 允许js
		// All file-URL access is turned off, so a loaded page cannot read local files through
		// file: URLs.
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webView.loadUrl(url);
		// Page scripts reach MyJavaScriptinterface as window.android; only methods marked
		// @JavascriptInterface are callable.
		webView.addJavascriptInterface(new MyJavaScriptinterface(Activity_WebView.this), "android");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back goes back in the page history while there is one. The ACTION_DOWN is
				// consumed too, so the activity does not close on it, and only the history is left
				// to unwind.
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						webView.goBack();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Methods called from JavaScript run off the main thread, so settitle moves the title change
	 * onto it. A null name shows as "null" because of the string concatenation.
	 */
	class MyJavaScriptinterface {

		private Context context;

		public MyJavaScriptinterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void settitle(final String name) {
			AppUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					titleBar.setTitle(""+name);
				}
			});

		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100, matching the bar's max, and the bar is hidden once it
			// reaches 100.
			progressBar.setProgress(newProgress);
			DebugLog.logInfo("Loading... newProgress:" + newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A title passed in the intent takes precedence; the page's own title is used only
			// when no title extra was given.
			if (!TextUtils.isEmpty(title)&&TextUtils.isEmpty(Activity_WebView.this.title)){
				titleBar.setTitle(title);
			}
		}

		/**
		 * Each openFileChooser overload first answers any pending single-Uri callback with null,
		 * then stores the new one and opens the picker; the acceptType and capture arguments are
		 * ignored.
		 */
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			if (filePathCallback!=null){
				filePathCallback.onReceiveValue(null);
			}
			filePathCallback = valueCallback;
			openImagePicker();

		}

		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
			if(filePathCallback!=null){
				filePathCallback.onReceiveValue(null);
			}
			filePathCallback = valueCallback;
			openImagePicker();
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
			if(filePathCallback!=null){
				filePathCallback.onReceiveValue(null);
			}
			filePathCallback = valueCallback;
			openImagePicker();

		}

		/**
		 * A pending callback is answered with null before being replaced, so the page is not left
		 * waiting. Returning true tells the WebView this activity will deliver the result.
		 */
		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			if(filePathCallbacks!=null){
				filePathCallbacks.onReceiveValue(null);
			}
			DebugLog.logInfo("file chooser params："+fileChooserParams.toString());
			filePathCallbacks = filePathCallback;
			openImagePicker();
			return true;
		}
	}
	/**
	 * Only images can be picked, whatever the page's accept attribute says, and the result comes
	 * back to onActivityResult under requestCode.
	 */
	private void openImagePicker(){
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		Activity_WebView.this.startActivityForResult(Intent.createChooser(i, "选择图片"), requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading a blank page before destroy stops the current page's work before the WebView is
		// released.
		webView.loadUrl("about:blank");
		webView.destroy();
		SysApplication.getInstance().removeActivity(this);
	}

	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links are handed to whatever app handles ACTION_VIEW. Every other URL loads in
			// this same WebView, and returning true means the WebView's default handling is
			// skipped in both cases.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri[] results;
		// A cancelled pick or missing data gives a null result. The single-Uri callback gets the
		// result, which may be null. The array callback gets a one-element array, or null on
		// cancel. Both fields are then cleared, so the next file input starts fresh.
		if (requestCode == this.requestCode) {
			Uri result;
			if (null == filePathCallbacks&&null==filePathCallback) {
				return;

			}
			if(data != null&&resultCode == RESULT_OK){
				result=data.getData();
			}else{
				result=null;
			}
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(result);

			}else if(filePathCallbacks!=null&&result!=null){
				results = new Uri[]{result};
				filePathCallbacks.onReceiveValue(results);
			}else if(filePathCallback!=null){
				filePathCallback.onReceiveValue(null);
			}else if(filePathCallbacks!=null){
				// 取消选择时也要回调，否则下次无法再选择文件
				filePathCallbacks.onReceiveValue(null);
			}
			filePathCallback = null;
			filePathCallbacks = null;
		}
	}

}

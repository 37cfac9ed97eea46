/*
 * Shows a list of recommended apps fetched from a server and lets the user download and install
 * one. loadCommendList shows a loading dialog and issues a GET through HttpHelper with this
 * activity's handler. The handler closes the dialog and passes msg.obj, the response text, to
 * parseResponse, which turns each "Data" entry into a map with Title, Ico, VersionNo, Address and
 * AppSize for AppListAdapter. Tapping a row opens a confirm dialog; confirming downloads to
 * external storage while updating a progress notification, then starts the package installer.
 */
package cn.miteren.FindPager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.miteren.adapter.AppListAdapter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.UrlConfig;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.HttpUtils;
import com.lecloud.xutils.http.ResponseInfo;
import com.lecloud.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TuiJian extends Activity{
	private ListView listView;
	private List<Map<String, Object>> itemList;
	private String classId;
	// 选项数据
	private Map<String, Object> selectedItem;
	private TitleBar titleBar;
	private LoadingDialog loadingDialog;
	private WebView webView;
	//apk下载地址
	private String apkUrl;
	private  AppListAdapter adapter;
	private AlertDialog.Builder dialogBuilder;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AppUtils.dismissDialog(loadingDialog);
			// Every message that reaches this handler is treated as a response string; msg.what is
			// overwritten and never read.
			msg.what = 1;
			String result = (String) msg.obj;
			DebugLog.logInfo("能力评估测评AAAA:" + result);
			parseResponse(result);
		};
	};
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.tuijian_layout);
		// Fixed class id sent with the list request.
		classId="11111111-1111-1111-1111-111111111111";
		loadingDialog = new LoadingDialog(this);
		initViews();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.Lv_ViewA);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					selectedItem = itemList.get(position);
					final String url = (String) selectedItem.get("Address");
					final String message = (String) selectedItem.get("Title");
					// The row position doubles as the notification id, so downloads from different
					// rows each get their own notification instead of replacing one another.
					showDownloadDialog("取消", url, message, position);

				}
			});
		//应用推荐列表
		titleBar=new TitleBar(this);
		titleBar.setTitle("应用推荐");
		titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
		titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					TuiJian.this.finish();
				}
		});
		loadCommendList();
	}
	//应用下载
	private void showDownloadDialog(String cancel, final String url,
			final String message, final int notification) {
		dialogBuilder = new AlertDialog.Builder(this);
		// The title is passed through Html.fromHtml, so markup in it is rendered rather than shown
		// as text.
		dialogBuilder
				.setTitle("软件下载")
				.setMessage(Html.fromHtml(message))
				.setPositiveButton("立即下载",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk(url, message, notification);
							}
						})
				.setNegativeButton(cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		dialogBuilder.setCancelable(true);
		dialogBuilder.create().show();
	}

	protected void downloadApk(String url, final String message,	final int notificationId) {
		// Downloads only when external storage is mounted; otherwise a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			HttpUtils httpUtils = new HttpUtils();
			// target:文件的下载路径
			String target = new File(Environment.getExternalStorageDirectory(), new File(message + ".apk").getName()).getPath();
			final RemoteViews remoteView = new RemoteViews(getPackageName(),R.layout.item_update_notification);
			remoteView.setTextViewText(R.id.update_notification_title, "正在下载:"	+ message);
			final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			final Notification notification = new NotificationCompat.Builder(TuiJian.this)
					.setContent(remoteView)
					.setSmallIcon(R.mipmap.ic_launcher)
					.build();
			// The notification is posted before the download starts, so it shows with no progress
			// until onLoading first runs.
			notificationManager.notify(notificationId, notification);
			httpUtils.download(url, target,
					new RequestCallBack<File>() {
						// 下载成功的回调
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// The installer is launched first and the notification is removed
							// afterwards.
							installApk(responseInfo.result);
							notificationManager.cancel(notificationId);
						}
						// 下载失败的回调
						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							DebugLog.logInfo(msg);
							Toast.makeText(AppUtils.getAppContext(), "下载失败",0).show();
							notificationManager.cancel(notificationId);
						}
						// 下载中不断调用的方法
						@Override
						public void onLoading(long total, long current,	boolean isUploading) {
							// Percentage in long arithmetic before the cast: 512 of 2048 bytes
							// gives 25.
							int progress = (int) ((current * 100) / total);
							DebugLog.logInfo("下载进度:" + progress + "%");
							final int pro = progress;
							// The RemoteViews update and re-notify are posted to the main thread.
							AppUtils.runOnMainThread(new Runnable() {
								public void run() {
									remoteView.setProgressBar( R.id.update_notification_progress, 100,pro, false);
									notificationManager.notify(notificationId,notification);
								}
							});
						}
					});
		} else {
			Toast.makeText(AppUtils.getAppContext(), "SD卡不可用", 0).show();
		}
	}
     //安装应用程序
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The package-archive MIME type together with a file URI routes the intent to the system
		// installer.
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivityForResult(intent, 0);
	}
	
	public void loadCommendList() {
		loadingDialog.showLoading(R.string.msg_load_ing);
		String url = UrlConfig.appConfigUrl + "GetCommendApplication"
				+ "?DeviceType="+0+"&ClassID="+classId;
		DebugLog.logInfo("url:"+url);
		new HttpHelper(TuiJian.this, handler, url, 1).getRequest();
	}
	public void parseResponse(String result){
		// A fresh list is built on each call; on any parse error the entries read so far are kept,
		// a toast is shown, and the adapter is still set.
		itemList=new ArrayList<Map<String, Object>>();
		try{
			JSONObject  jsonObject=new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("Data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				// Missing keys become empty strings instead of throwing.
				String Title=json.has("Title")?json.getString("Title"):"";
				String ico=json.has("Ico")?json.getString("Ico"):"";
				Log.d("图片", ico);
				String versionNo=json.has("VersionNo")?json.getString("VersionNo"):"";
				apkUrl=json.has("Address")?json.getString("Address"):"";
				String appSize=json.has("AppSize")?json.getString("AppSize"):"";
				selectedItem=new HashMap<String, Object>();
				selectedItem.put("Title", Title);
				selectedItem.put("Ico",ico);
				selectedItem.put("VersionNo",versionNo);
				selectedItem.put("Address",apkUrl);
				selectedItem.put("AppSize",appSize);
				itemList.add(selectedItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(AppUtils.getAppContext(), "加载失败", 0).show();
		}
		adapter=new AppListAdapter(itemList, TuiJian.this);
		listView.setAdapter(adapter);
	}
}

/*
 * Downloads an APK over HTTP into the external storage root while a dialog shows progress, then
 * passes the finished file to the system package installer. The held Activity both hosts the
 * dialog and starts the install intent. The progress views are fields that downloadApk sets and
 * the download callback then updates. A separate static helper looks for a package among launcher
 * activities and refills a shared static list on each call.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.CustomDialog;

import com.lecloud.xutils.exception.HttpException;
import com.lecloud.xutils.http.HttpUtils;
import com.lecloud.xutils.http.ResponseInfo;
import com.lecloud.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：
 */
public class ApkDownloader {
	Activity activity;



	/**
	 * Only packages that have a launcher activity are found, and names are matched
	 * case-insensitively. Any exception during the query gives false.
	 */
	public static boolean isAppInstalled(Context context,String packagename) {
		// 获取packagemanager
		try {
			PackageManager manager = context.getPackageManager();

			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Replaces the shared static list, so it always holds the result of the latest call.
			resolveInfos = manager.queryIntentActivities(mainIntent, 0);

			for (int i = 0; i < resolveInfos.size(); i++) {
				String packageName =resolveInfos.get(i).activityInfo.packageName;
				String className= resolveInfos.get(i).activityInfo.name;
				DebugLog.logError(resolveInfos.get(i).loadLabel(manager)+"----" + packageName+"----"+className);
				if(packageName.equalsIgnoreCase(packagename)){
					return true;
				}
			}
		}catch (Exception ex){}
		return false;
	}

	static List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

	public ApkDownloader(Activity activity) {
		super();
		this.activity = activity;
	}

	private ProgressBar progressBar;
	private TextView progressText;

	public void downloadApk(String url, String name) {

		// When external storage is not mounted, nothing is downloaded and only a toast appears.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 获取存储卡的的路径
			HttpUtils utils = new HttpUtils();
			// For example, name "demo" gives the path "<external storage root>/demo.apk".
			String target = Environment.getExternalStorageDirectory() + "/"
					+ name + ".apk";
			View view = AppUtils.inflateView(R.layout.main_download);
			progressBar = (ProgressBar) view.findViewById(R.id.main_dialog_pb);
			progressText = (TextView) view.findViewById(R.id.main_dialog_tv);
			final CustomDialog dialog = new CustomDialog(activity, R.style.customDialog, view);
			dialog.show();
			dialog.setCancelable(true);
			utils.download(url, target, new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					// installApk runs before the dialog is dismissed.
					installApk(arg0.result);
					dialog.dismiss();
				}
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					arg0.printStackTrace();
					System.out.println(arg1);
					Toast.makeText(AppUtils.getAppContext(), "下载失败",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}

				@Override
				public void onLoading(long total, long current,
									  boolean isUploading) {
					int progress = (int) (current * 100 / total);
					// Max and progress are both in units of 100, so the bar ratio matches the
					// percentage text. For total 5000 and current 2500 this gives max 50, progress
					// 25 and "50%".
					progressBar.setMax((int) total / 100);
					progressBar.setProgress((int) current / 100);
					progressText.setText("下载进度:" + progress + "%");
				}
			});
		} else {
			Toast.makeText(AppUtils.getAppContext(), "SD卡不可用",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The package-archive MIME type is what lets the system installer take this view intent.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivityForResult(intent,0);
	}
}

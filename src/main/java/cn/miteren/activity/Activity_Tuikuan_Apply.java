/*
 * Runs a refund application screen for one order: it shows refund terms fetched from the server as
 * HTML, collects a reason, a phone number and up to three photos, and uploads them as a multipart
 * form. onCreate clears the shared static list SelectedImages.images, builds the views and popup,
 * then requests the terms. Photos enter that list from the camera result or from the album and
 * gallery screens, and the grid adapter renders straight from it. Every network reply and grid
 * refresh comes back through the single Handler, whose message codes decide between showing terms,
 * handling the submit result, or redrawing the grid.
 */
package cn.miteren.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import rx.Observable;
import rx.schedulers.Schedulers;

import cn.miteren.bean.ApplyReFoundBean;
import cn.miteren.bean.TuiKuanShuBean;
import cn.miteren.pop.AlbumActivity;
import cn.miteren.pop.GalleryActivity;
import cn.miteren.pop.ImageFileUtil;
import cn.miteren.pop.ImageItem;
import cn.miteren.pop.SelectedImages;
import cn.miteren.retrofit.api.ServiceProvider;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.MyGridView;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.utils.Constants;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;

public class Activity_Tuikuan_Apply extends Activity implements OnClickListener {
	/**
	 * The first four codes are request codes for startActivityForResult, and they also serve as
	 * Handler message codes; the value 1 is reused by the Handler as the grid-refresh signal.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	private static final int REQUEST_RECYCLE = 3;
	private static final int REQUEST_PREVIEW = 4;
	private static final int RESULTOK = 5;
	private TitleBar titleBar;
	/**
	 * 自定义gridview
	 */
	private MyGridView gridView;
	/**
	 * Gridview的数据适配器
	 */
	private PhotoGridAdapter imageAdapter;
	private WebView webView;
	/**
	 * 弹出窗体视图父布局
	 */
	private View rootView;
	private CustomToast toaster;
	/**
	 * Decoded once per onCreate from the add-photo icon and stored statically, so it outlives this
	 * instance.
	 */
	public static Bitmap addPicBitmap;
	private static final com.squareup.okhttp.MediaType OCTET_STREAM_TYPE = com.squareup.okhttp.MediaType
			.parse("application/octet-stream");// 二进制流
	private final com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
	/**
	 * 弹出窗体
	 */
	private PopupWindow popupWindow = null;
	/**
	 * 弹出窗体基础LinearLayout视图
	 */
	private LinearLayout popupLayout;
	private String description;
	private String mobile;
	private List<String> imagePaths;
	private EditText reasonEdit;
	private EditText phoneEdit;
	private LoadingDialog loadingDialog;
	private String orderNumber;
	private int position = 0;
	/**
	 * Every result is funnelled through this Handler's thread: the terms reply (REQUEST_PREVIEW),
	 * the upload reply (REQUEST_RECYCLE) and grid redraws (what == 1). msg.obj is expected to hold
	 * the raw response string for the two network cases.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_PREVIEW:
				String refoundInfo = (String) msg.obj;
				DebugLog.logInfo("申请退款web"+refoundInfo);
				try {
					Gson gs = new Gson();
					TuiKuanShuBean ts = gs.fromJson(refoundInfo,
							TuiKuanShuBean.class);
					
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setBackgroundColor(getResources().getColor(
							R.color.zhunyecolor));
					webView.setVisibility(View.VISIBLE);
					// The terms are rendered from the Description field of the parsed bean as
					// inline HTML; a parse failure or missing field lands in the catch and hides
					// the WebView instead.
					webView.loadDataWithBaseURL(null, ts.Data.Description, "text/html", "UTF-8", null);
				} catch (Exception e) {
					e.printStackTrace();
					webView.setVisibility(View.GONE);
				}
				break;
			case REQUEST_RECYCLE:
				// The dialog opened in submitApply is closed here before parsing, so it closes
				// whether the reply succeeds, fails, or cannot be parsed.
				loadingDialog.dismissSafely();
				String courselist = (String) msg.obj;
				DebugLog.logInfo("申请退款"+courselist);
				try {
					Gson gs = new Gson();
					ApplyReFoundBean bean;
					bean = gs.fromJson(courselist, ApplyReFoundBean.class);
					// ResultCode 0 means success: the list position received in the Intent is
					// broadcast on RxBus under the order key plus "4", the server message is
					// shown, and the screen closes. Any other code only shows the message and
					// keeps the form open.
					if (bean.ResultCode == 0) {

						RxBus.getInstance().post(Constants.OrderPutongKey + "4", position);
						toaster.showToast(bean.Message.toString());
						finish();
					} else {
						toaster.showToast(bean.Message.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed, or lacks a Message, is reported as a network
					// problem.
					toaster.showToast(AppUtils.getString(R.string.check_net));

				}
				break;

			case 1:
				DebugLog.logInfo("刷新。。。。。。");
				imageAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before initViews looks up views through rootView,
		// and the shared image list is cleared first so photos picked on an earlier visit do not
		// appear or get uploaded.
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		this.addPicBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.icon_addpic_unfocused);

		rootView = getLayoutInflater().inflate(R.layout.activity_tuikuan_apply,
				null);
		setContentView(rootView);
		SelectedImages.images.clear();
		loadingDialog=new LoadingDialog(this);
		initViews();
		loadRefundInfo();
	}

	private void initViews() {
		// The order number is sent with both submit calls later, and the position is echoed back
		// over RxBus on success; a missing position defaults to 0.
		orderNumber=getIntent().getStringExtra("OrderNumber");
		position=getIntent().getIntExtra("position", 0);
		imagePaths=new ArrayList<String>();
		toaster = new CustomToast(this);
		// 标题栏
		titleBar = new TitleBar(this);
		titleBar.setTitle("申请退款");
		titleBar.setRightText("提交");
		titleBar.getRightText().setTextColor(Color.parseColor("#ffffff"));
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getRightText().setOnClickListener(this);
		webView = (WebView) rootView.findViewById(R.id.tuikuan_shuomin);
		phoneEdit = (EditText) rootView.findViewById(R.id.et_tuikuan_phone);
		reasonEdit = (EditText) rootView.findViewById(R.id.et_tuikuan_shuom);

		gridView = (MyGridView) rootView.findViewById(R.id.noScrollgridview);
		// 去除gridview默认的点击背景
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new PhotoGridAdapter(this);
		// refresh starts a background thread that posts grid-redraw messages, so the adapter must
		// exist before the Handler can receive them.
		imageAdapter.refresh();
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// 隐藏软键盘，弹出popuWindow
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus may return null if no view has focus, in which case
				// getWindowToken throws here.
				imm.isActive();
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
				// The cell just past the last photo is the add button, so tapping it opens the
				// camera/album popup; tapping a photo opens the gallery at that index, and its
				// result later triggers a grid redraw.
				if (position == SelectedImages.images.size()) {
					 DebugLog.logInfo("点击");
					popupLayout.startAnimation(AnimationUtils.loadAnimation(
							Activity_Tuikuan_Apply.this,
							R.anim.activity_translate_in));
					popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

				} else {
					Intent intent = new Intent(Activity_Tuikuan_Apply.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivityForResult(intent, REQUEST_ALBUM);
				}
			}
		});
		initPopupWindow();// 初始化弹出窗体
	}

	@Override
	public void onClick(View v) {
		// The label lets the oversize check inside the loop leave the whole switch at once,
		// skipping every later check and the submit.
		clickSwitch:
		switch (v.getId()) {
		case R.id.imageview_title_back:
			finish();
			break;
		case R.id.textview_title_right:

			// The path list is rebuilt from the shared selection on every tap, so items removed in
			// the gallery are not sent.
			imagePaths.clear();
			description = reasonEdit.getText().toString().trim();
			mobile = phoneEdit.getText().toString().trim();
			if (SelectedImages.images != null
					&& SelectedImages.images.size() > 0) {
				for (int i = 0; i < SelectedImages.images.size(); i++) {
					DebugLog.logInfo(SelectedImages.images.get(i).getImagePath());
					imagePaths.add(SelectedImages.images.get(i).getImagePath());
				}
			}
			if (imagePaths != null && imagePaths.size() > 0) {
				 DebugLog.logInfo("Oppo点击按钮之前");
				for (int i = 0; i < imagePaths.size(); i++) {
					File file = new File(imagePaths.get(i));
					if (file != null) {
						try {
							 DebugLog.logInfo("Oppo点击按钮之前创建刘");
							FileInputStream fis = new FileInputStream(file);
							int available = fis.available();
							// available() is treated as the file size here; the limit is 25 × 1024
							// × 1024 = 26,214,400 bytes, so a 30 MB photo stops the submit with a
							// toast.
							if (available > 25 * 1024 * 1024) {
								toaster.showToast("您选择的照片过大,请重新选择");
								break clickSwitch;
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// These breaks leave only the for loop, not the switch, so an
							// unreadable file ends the size checks early but the text checks and
							// submit still run.
							break;
						} catch (IOException e) {
							e.printStackTrace();
							break;
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}
			if (TextUtils.isEmpty(description)) {
				toaster.showToast("退款说明不能为空");
				break;
			}
			if (TextUtils.isEmpty(mobile)) {
				toaster.showToast("电话不能为空");
				break;
			}
			if (!AppUtils.isPhoneNumber(mobile)) {
				toaster.showToast("无效的手机号!");
				break;
			}
			// Validation order is reason, then phone presence, then phone format, then at least
			// one photo; the first failure shows its toast and stops.
			if (imagePaths.size() <= 0) {
				toaster.showToast("证件不能为空");
				break;
			}
			submitApply(imagePaths, mobile, description);
			break;

		}
	}

	/**
	 * 提交申请
	 */
	public void submitApply(final List<String> ImagePath,
			final String Mobile, final String Description) {
		// The dialog is shown on the caller's thread before the work moves to a new thread,
		// because file reading and compression must stay off the UI thread.
		loadingDialog.showLoading(R.string.msg_load_ing);
		new Thread(new Runnable() {
			public void run() {
				String url = UrlConfig.apiMvcUrl + "STExams/ApplyReFound";
				com.squareup.okhttp.MultipartBuilder requestBody = new com.squareup.okhttp.MultipartBuilder()
						.type(com.squareup.okhttp.MultipartBuilder.FORM);
				// Username comes from SharedPreferences with "" as default, so a logged-out state
				// still sends the field, just empty.
				requestBody.addFormDataPart("username",
						(String) SpUtils.get(AppUtils.getAppContext(),
								"username", ""));// 用户名
				requestBody.addFormDataPart("OrderNumber", orderNumber);// 订单编号
				requestBody.addFormDataPart("Mobile", Mobile);
				requestBody.addFormDataPart("Description", Description);
				requestBody.addFormDataPart("key",  AppUtils.buildLoginToken());
				requestBody.addFormDataPart("SysClassId", AppUtils.getUuid());
				DebugLog.logInfo("OppoImagePath.size()"+ImagePath.size());
				// The thread's own interrupt flag acts as an abort signal: setting it here makes
				// the check just below stop before any file work. Note that ImagePath.size() was
				// already called above, so a null list fails before this test.
				if (ImagePath == null || ImagePath.size() == 0) {
					Thread.currentThread().interrupt();
					
				}
				 DebugLog.logInfo( "Oppo是否终端第二次："+Thread.currentThread()
						.isInterrupted());
				if (Thread.currentThread().isInterrupted()) {
					loadingDialog.dismissSafely();
					toaster.showToast("证件不能为空");
					return;
				}
				 DebugLog.logInfo( "Oppo是否终端第三次："+Thread.currentThread()
						.isInterrupted());
				List<File> files = new ArrayList<File>();
				for (int i = 0; i < ImagePath.size(); i++) {
					File f1 = new File(ImagePath.get(i));
					if (f1 != null) {
						try {
							int available = new FileInputStream(f1).available();
							DebugLog.logInfo("Oppo照片信息？？？"+available);
							// Files over 2 × 1024 × 1024 = 2,097,152 bytes are decoded and
							// re-encoded as JPEG down to at most 2048 KB; smaller files are sent
							// untouched. If compression returns null, that photo is silently left
							// out.
							if (available > 2 * 1024 * 1024) {
								Bitmap bitmap = BitmapFactory
										.decodeFile(ImagePath.get(i));
								File newfile = compressImage(ImagePath.get(i),
										bitmap, 2048);
								if (newfile != null) {
									files.add(newfile);
								}

							} else {
								files.add(f1);
							}
						} catch (IOException e) {
							// Any read or decode failure sets the interrupt flag, which is then
							// immediately true, so the dialog is closed and the whole upload is
							// abandoned without a toast.
							Thread.currentThread().interrupt();
							if (Thread.currentThread().isInterrupted()) {
								loadingDialog.dismissSafely();	
								return;
							}
							e.printStackTrace();
						} catch (Exception e1) {
							Thread.currentThread().interrupt();
							if (Thread.currentThread().isInterrupted()) {
								loadingDialog.dismissSafely();
							
								return;
							}
							e1.printStackTrace();
						}
					}
				}
				// If no usable file survived (for example, every compression returned null), the
				// upload is abandoned with a network-error toast rather than posted without
				// photos.
				if (files == null || files.size() == 0) {
					Thread.currentThread().interrupt();
				}
				if (Thread.currentThread().isInterrupted()) {
					loadingDialog.dismissSafely();
					toaster.showToast("网络异常，请稍后重试");
					return;
				}
				 DebugLog.logInfo( "Oppofiles是否终端："+Thread
						.currentThread().isInterrupted());

				for (File f : files) {
					DebugLog.logInfo( "Oppofilesf.getName()"+f.getName());
					// Each file becomes one "files" part carrying its own name; compressed files
					// carry the generated timestamp name, not the original one.
					requestBody.addFormDataPart("files", f.getName(),
							com.squareup.okhttp.RequestBody.create(
									OCTET_STREAM_TYPE, f));// 二进制流
				}
				
				com.squareup.okhttp.RequestBody body = requestBody.build();
				com.squareup.okhttp.Request builder = new com.squareup.okhttp.Request.Builder().url(url)
						.post(body).build();
				DebugLog.logInfo("requestBody::"+body.toString());
				DebugLog.logInfo("退款参数：OrderNumber："+orderNumber+",,files："+ImagePath.toString()+",Mobile:"+Mobile+",Description:"+Description+",SysClassId:"+AppUtils.getUuid()+",username:"+SpUtils.get(AppUtils.getAppContext(),
						"username", ""));
				// A fresh client is created per submit; the httpClient field is not used on this
				// path.
				com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
				// 异步上传
				client.newCall(builder).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(com.squareup.okhttp.Request request, IOException e1) {
						 DebugLog.logInfo("文件上传失败:"+request.toString()+",::"+e1.getLocalizedMessage());
						// The UI work runs on the handler's thread, as for a reply.
						handler.post(new Runnable() {
							public void run() {
								loadingDialog.dismissSafely();
								toaster.showToast("网络异常，请稍后重试");
							}
						});
					}

					@Override
					public void onResponse(com.squareup.okhttp.Response response) throws IOException {
						
						   Message msg = Message.obtain();
                           msg.what=REQUEST_RECYCLE;
                           // The body is read here on the callback thread and parsed later in the
                           // Handler's REQUEST_RECYCLE branch; an HTTP error status still arrives
                           // here and is treated as a reply to parse.
                           msg.obj = response.body().string();
                           handler.sendMessage(msg);
					}
				});
			
			}
		}).start();
	}

	private void loadRefundInfo() {
		// Sends the same identity fields as the submit (username, SysClassId, key) and hands
		// HttpHelper the Handler with REQUEST_PREVIEW, the code the Handler uses for the terms
		// reply.
		String url = UrlConfig.apiMvcUrl + "STExams/ReFound";
		com.squareup.okhttp.FormEncodingBuilder params = new com.squareup.okhttp.FormEncodingBuilder();
		params.add(
				"username",
				(String) SpUtils.get(AppUtils.getAppContext(), "username",
						""));// 用户名

		 params.add("SysClassId", AppUtils.getUuid());
		params.add("key", AppUtils.buildLoginToken());
		new HttpHelper(AppUtils.getAppContext(), handler, url,
				REQUEST_PREVIEW).postJsonWithBody(params.build());
	}

	/**
	 * 初始化弹出窗口
	 */
	public void initPopupWindow() {
		popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a touch outside
		// the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// The full-screen parent and the cancel button both dismiss the popup and clear the
		// slide-in animation started on the grid click.
		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					  try {
			                	 DebugLog.logInfo("不好意思没有权限");
			                    // The permission request does not wait for the user's answer; the
			                    // camera is opened right away, and any exception from these calls
			                    // is swallowed, leaving the popup open.
			                    ActivityCompat.requestPermissions(Activity_Tuikuan_Apply.this,
			                            new String[]{Manifest.permission.CAMERA}, 10);
			                openCamera();
							popupWindow.dismiss();
							popupLayout.clearAnimation();
			            } catch (Exception e) {
			            }
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Activity_Tuikuan_Apply.this,
						AlbumActivity.class);
				startActivityForResult(intent, REQUEST_ALBUM);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupLayout.clearAnimation();
			}
		});
	}

	/**
	 * 打开相机
	 */
	public void openCamera() {

		// Without an output file extra, the camera returns only a small thumbnail Bitmap in the
		// "data" extra, which onActivityResult reads.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(intent, REQUEST_CAMERA);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		switch (requestCode) {   //获取数据
		case REQUEST_CAMERA:
			// Camera photos are accepted only while fewer than three are selected and the capture
			// succeeded; otherwise the result is ignored. If the intent is null, the getExtras
			// call below throws.
			if (SelectedImages.images.size() < 3
					&& resultCode == RESULT_OK) {

				String timestamp = String.valueOf(System.currentTimeMillis());
				Bundle extras = intent.getExtras();
				Bitmap bitmap = (Bitmap) extras.get("data");
				// 保存照片到文件
				ImageFileUtil.saveBitmap(bitmap, timestamp);
				ImageItem addItem = new ImageItem();
				addItem.setBitmap(bitmap);
				SelectedImages.images.add(addItem);
				// 如果是第一次加，那么久设置当前的，如果不是第一次的那么久加1
				if (SelectedImages.images.size() == 0) {
					SelectedImages.images.get(
							SelectedImages.images.size()).setImagePath(
							ImageFileUtil.savedPath);
				} else {
					// After the add the list holds at least one item, so index size()-1 is the new
					// item that receives the saved path.
					SelectedImages.images.get(
							SelectedImages.images.size() - 1).setImagePath(
							ImageFileUtil.savedPath);
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);

			}
			break;

		case REQUEST_ALBUM:
			// Album and gallery screens modify SelectedImages.images themselves, so whatever their
			// result code, this screen only needs to redraw the grid.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			break;

		}
	}

	/**
	 * 点击发送之前压缩照片
	 * 
	 * @param filePath
	 *            源文件路径
	 * @param bitmap
	 *            源文件
	 * @param maxSize
	 *            压缩后的文件大小（KB）
	 * @return 压缩后的文件
	 */
	public static File compressImage(String filePath, Bitmap bitmap,
			int maxSize) {
		File outFile = null;
		try {
			// Quality starts at 100 and drops by 10 while the output exceeds maxSize KB. Example
			// with maxSize 2048: 3,200,000 bytes is 3125 KB, so it retries at 90; if that gives
			// 1,900,000 bytes (1855 KB), the loop stops.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			DebugLog.logInfo("图片压缩前大小：" + baos.toByteArray().length
					+ "byte");
			DebugLog.logInfo("是否循环原来的大小：："+ (baos.toByteArray().length / 1024)+"：表中大小：："+maxSize);
			while (baos.toByteArray().length / 1024 > maxSize) {
				options -= 10;
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				DebugLog.logInfo("质量压缩到原来的" + options + "%时大小为："
						+ baos.toByteArray().length + "byte");
			}
			DebugLog.logInfo("图片压缩后大小：" + baos.toByteArray().length
					+ "byte");
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = df.format(new Date(System.currentTimeMillis()));
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			// Only the bounds are decoded, to read the source MIME type; its subtype becomes the
			// extension, so "image/png" yields name "20240101120000.png"-style timestamp plus
			// ".png", though the written bytes are always JPEG.
			BitmapFactory.decodeFile(filePath, option);
			String type = option.outMimeType;
			DebugLog.logInfo("image type -> " + type+"length():::"+type.substring(type.indexOf("/")+1, type.length()));
			// The output goes to the root of external storage, named by second, so two
			// compressions within the same second share one file name.
			outFile = new File(Environment.getExternalStorageDirectory(), time+"."+type.substring(type.indexOf("/")+1, type.length()));
			DebugLog.logInfo("路径这个是什么："+Environment.getExternalStorageDirectory());
			DebugLog.logInfo("路径改为什么：："+time+"."+type.substring(type.indexOf("/")+1, type.length()));
			try {
				FileOutputStream fos = new FileOutputStream(outFile);
				try {
					fos.write(baos.toByteArray());
					fos.flush();
					fos.close();
				} catch (IOException e) {
					DebugLog.logInfo("错误1：："+e.getMessage());
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				DebugLog.logInfo("错误22：："+e.getMessage());
				e.printStackTrace();
			}
			// The source bitmap is recycled after writing, so callers must not use it again; write
			// failures are only logged, and the File is still returned.
			recycleBitmap(bitmap);
		} catch (Exception e) {
			DebugLog.logInfo("错误啦，什么错：："+e.getMessage());
			e.printStackTrace();
			// Any other failure (for example, a null bitmap or no MIME type) returns null, which
			// submitApply treats as dropping that photo.
			return null;
		}
		return outFile;
	}


	/**
	 * 图像回收
	 * 
	 * @param bit
	 */
	public static void recycleBitmap(Bitmap bit) {
		if (bit != null) {
			// Skips null and already-recycled bitmaps, so calling this twice on the same bitmap is
			// harmless.
			if (bit != null && !bit.isRecycled()) {
				bit.recycle();
				System.gc();
			}
		}
	}


	@SuppressLint("HandlerLeak")
	public class PhotoGridAdapter extends BaseAdapter {

		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean editable; // 是否开启编辑模式

		public boolean isEditable() {
			return editable;
		}

		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		public void refresh() {

			startRefreshThread();
		}

		public PhotoGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {

			// One extra cell holds the add button until three photos are chosen: 0 photos → 1
			// cell, 2 → 3 cells, 3 → 3 cells with no add cell.
			return SelectedImages.images.size() != 3 ? SelectedImages.images.size() + 1
					: SelectedImages.images.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item对应的内部类（对应显示的控件）
		 * 
		 */
		public class ViewHolder {
			public ImageView imageView;
		}

		/**
		 * 设置相应的视图
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Views are recycled through the ViewHolder tag, so only new cells inflate the layout
			// and look up the ImageView.
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// 已选图片之后的一格显示加号图片
			if (position == SelectedImages.images.size()) {

				// The add icon is decoded from resources on every bind instead of reusing
				// addPicBitmap.
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.icon_addpic_unfocused));
				if (position == 3) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {

				holder.imageView
				.setImageBitmap(SelectedImages.images.get(position)
						.getBitmap());
			}

			return convertView;
		}

		/**
		 * Raises the shared SelectedImages.refreshCount one step at a time until it equals the
		 * number of selected images, posting a redraw message for each step and once more on exit;
		 * when they already match, it posts a single redraw and ends.
		 */
		public void startRefreshThread() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						DebugLog.logInfo("刷新Thread。。。。。。");
						if (SelectedImages.refreshCount == SelectedImages.images.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							return;
						}
						SelectedImages.refreshCount++;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}).start();
		}

	}

	/**
	 * Builds the same identity fields as the other requests and returns an Observable subscribed
	 * on the IO scheduler; the request only runs once a caller subscribes.
	 */
	public static Observable<Result<String>> getMyCourseList() {
		Map<String, String> map = new HashMap<>();
		map.put("SysClassId", AppUtils.getUuid());
		map.put("username", AppUtils.getUsername()); // 登录用户名
		map.put("key", AppUtils.buildLoginToken());
		 DebugLog.logInfo("我的课程列表:" + AppUtils.getUuid() +
				 "：username："+ AppUtils.getUsername());
		return ServiceProvider.getCourseService().getCourseList(map)
				.subscribeOn(Schedulers.io());
	}

}

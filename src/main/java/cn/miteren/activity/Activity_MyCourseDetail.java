/*
 * Shows the lesson list of one course and lets the user play a lesson or pick lessons to download.
 * Every network call runs through the shared handler. A request code shows the loading dialog and
 * posts a form. The matching loaded code parses the JSON reply with Gson and updates a list, the
 * local database or the next screen. The main list and the download popup each keep their own page
 * counter and data list, where page 1 replaces the list and later pages append. Reply state 15
 * opens a login prompt.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.adapter.MyCourseHourAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.MyCourseHourBean;
import cn.miteren.bean.VideoInfoBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的课程-课程列表
 */
@SuppressLint("HandlerLeak")
public class Activity_MyCourseDetail extends Activity implements View.OnClickListener {
	/**
	 * Message codes for the shared handler; each request code starts a POST, and its loaded
	 * partner receives the reply for the same feature.
	 */
	private static final int LOAD_COURSE_HOURS = 1;
	private static final int COURSE_HOURS_LOADED = 2;
	private static final int LOAD_DOWNLOAD_HOURS = 5;
	private static final int DOWNLOAD_HOURS_LOADED = 6;
	private static final int PLAY_VIDEO_REQUEST = 3;
	private static final int VIDEO_PLAY_LOADED = 4;
	private static final int DOWNLOAD_VIDEO_REQUEST = 7;
	private static final int DOWNLOAD_VIDEO_LOADED = 8;

	private static final String WEB_KEY = "webkey";
	static final int LOGIN_REQUEST = 11;
	static final int REQUEST_CODE_12 = 12;
	static final int LOGIN_REQUEST_CODE = 13;
	static final int REQUEST_CODE_14 = 14;

	/**
	 * Public so other code can post it to this handler; it opens another instance of this
	 * activity.
	 */
	public static final int RESTART_ACTIVITY = 100;

	private CustomToast toastUtils;
	private TitleBar titleBar;
	private LoadingDialog loadingDialog;
	private CustomDialog loginOutDialog;

	private Context context;
	private String username;
	private DownloadDatabase downloadDbHelper;
	//课程列表
	private PullToRefreshListView courseListView;       //下拉刷新列表
	private ListView courseListInner;
	private MyCourseHourAdapter courseAdapter;          //列表内容适配器
	/**
	 * Lessons shown in the main list; null until the first successful page arrives, then replaced
	 * on page 1 and appended to on later pages.
	 */
	ArrayList<MyCourseHourBean.Data> courseHours;              //课程列表的内容数据集合
	ArrayList<MyCourseHourBean.Data> moreCourseHours;          //更多课程列表的数据
	/**
	 * Sent as PageIndex with a page size of 20; pull-down resets it to 1 and pull-up increments it
	 * before the load is queued.
	 */
	private int courseHourPage = 1;                     //课程列表分页页数
	private String courseId;                            //课程id
	private String courseTitle;                         //课程标题
	private String sectionVersion;

	//视频播放
	private String examId;                              //考试id
	/**
	 * Position of the tapped lesson that requestPlayVideo reads; stays -1 until a row with Status
	 * 1 is tapped.
	 */
	private int selectedIndex = -1;                     //选中的索引
	/**
	 * Filled by both the play reply and the download reply, whichever arrived last.
	 */
	private ArrayList<VideoPlayBean.VideoPlayData> playVideoData;        //在线播放返回的视频数据

	//下载列表
	private FrameLayout titleLayout;
	/**
	 * Inflated once in initMainView and wrapped by downloadPopup; the bottom bar and download list
	 * are looked up inside it.
	 */
	private View downloadView;                          //下载popupwindow的视图
	private PopupWindow downloadPopup;                  //下载popupwindow
	private PullToRefreshListView downloadListView;     //下拉刷新
	private ListView downloadListInner;                 //下载列表内容
	private CourseHourListAdapter downloadAdapter;      //下载列表内容适配器
	private int downloadHourPage = 1;                   //分页页数
	/**
	 * Starts empty so the select-all and download handlers can loop over it before any reply; page
	 * 1 swaps in the reply's list, which the popup adapter then holds as well.
	 */
	ArrayList<MyCourseHourBean.Data> downloadHours = new ArrayList<MyCourseHourBean.Data>();               //下载列表内容数据集合
	ArrayList<MyCourseHourBean.Data> moreDownloadHours;        //更多下载列表内容数据集合
	private int selectedCount = 0;                      //选中的数量
	/**
	 * Comma-separated lesson ids sent as classHoursId by requestDownloadVideos; rebuilt on each
	 * download tap and cleared on deselect-all.
	 */
	private String selectedIds = "";                    //选中的id串

	//下载底部
	private LinearLayout bottomBar;                     //下载底部布局
	private TextView downloadButton;                    //下载按钮
	private TextView selectAllButton;                   //全选按钮

	/**
	 * Re-read from preferences in every onResume, so a login made on another screen is used by the
	 * next video request.
	 */
	private String loginToken;

	/**
	 * Text shown in the title bar, derived from courseTitle in initMainView.
	 */
	String courseTitleInBrackets = ""; //课程标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtils.init(this);
		setContentView(R.layout.activity_mycourse);
		SysApplication.getInstance().addActivity(this);

		context = this.getBaseContext();
		loadingDialog = new LoadingDialog(this);
		toastUtils = new CustomToast(this);
        //获取登陆相关信息
		username = (String) SpUtils.get(context, "username", "");
		courseId = getIntent().getStringExtra("id");
		courseTitle = getIntent().getStringExtra("title");
		sectionVersion = getIntent().getStringExtra("sectionversion");
		// Sent as sysClassId with every play and download request.
		examId = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
		initMainView();
		handler.sendEmptyMessage(LOAD_COURSE_HOURS);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// downloadDbHelper is first assigned by the download adapter's constructor during
		// initMainView, so it holds a database by the time this runs.
		downloadDbHelper.close();
		SysApplication.getInstance().removeActivity(this);
	}

	private void initMainView() {
		//截取课程标题中课程两边括号里边的内容
		if(courseTitle.indexOf("（") != -1){
			String regex = "\\（.*?\\）";
			Pattern pt =  Pattern.compile(regex);
			Matcher ma = pt.matcher(courseTitle);
			// The pattern declares no capturing group, so group(1) throws and the catch stores the
			// whole match with its brackets removed. Each match overwrites the previous one, so
			// 课程（A）（B） yields B.
			while(ma.find()){
				try {
					courseTitleInBrackets = ma.group(1).replace("（", "").replace("）", "");
				} catch (Exception e) {
					courseTitleInBrackets = ma.group().replace("（", "").replace("）", "");
				}
			}
		}else if (courseTitle.indexOf("(") != -1) {
			String regex = "\\(.*?\\)";
			Pattern pt =  Pattern.compile(regex);
			Matcher ma = pt.matcher(courseTitle);
			while(ma.find()){
				try {
					courseTitleInBrackets = ma.group(1).replace("(", "").replace(")", "");
				} catch (Exception e) {
					courseTitleInBrackets = ma.group().replace("(", "").replace(")", "");
				}
			}
		}else{
			courseTitleInBrackets = courseTitle;
		}
		// 设置标题栏
		titleBar = new TitleBar(this);
		titleBar.setTitle(courseTitleInBrackets);
		titleBar.getBackButton().setImageResource(R.mipmap.nav_back);

		titleBar.getBackButton().setOnClickListener(this);

		Drawable d = AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_download),R.attr.colorData);
		titleBar.getRightImage().setImageDrawable(d);
		titleBar.getRightImage().setOnClickListener(Activity_MyCourseDetail.this);

		//课程列表
		courseAdapter = new MyCourseHourAdapter(Activity_MyCourseDetail.this);

		// Anchor under which the download popup drops down.
		titleLayout = (FrameLayout) findViewById(android.support.design.R.id.title);
		courseListView = (PullToRefreshListView) findViewById(R.id.mycourse_lv);
		courseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Each pull refreshes the timestamp label before the page counter changes and the
				// load is queued.
				updateRefreshTime();
				// 下拉刷新
				courseHourPage = 1;
				handler.sendEmptyMessage(LOAD_COURSE_HOURS);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {      //上拉加载更多
				updateRefreshTime();
				// 上拉加载更多
				courseHourPage++;
				handler.sendEmptyMessage(LOAD_COURSE_HOURS);
			}
		});
        updateRefreshTime();

		courseListInner = courseListView.getRefreshableView();
		courseListInner.setSelector(android.R.color.transparent);
		courseListInner.setAdapter(courseAdapter);
		courseListInner.setDividerHeight(1);

		courseListInner
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Only rows with Status 1 can be played; other rows just show a not-online
						// toast.
						if (courseHours.get(position).Status == 1) {
						    selectedIndex = position;
						    //播放视频时先去检查当前课时是否已下载，如果已下载此次播放
						    //直接播放本地存在的视频文件，否则去网络取数据
						    downloadDbHelper = new DownloadDatabase(context);
						    String videoclassHoursId = courseAdapter.getItem2(selectedIndex).Id;
						    String videotitle = courseAdapter.getItem2(selectedIndex).Title;
							//查询录播表数据库是否有相同的课时视频
						    if(downloadDbHelper.hasVideoByClassHoursId(videoclassHoursId)){
							    VideoInfoBean videoInfoBean = downloadDbHelper.getVideoByClassHoursId(videoclassHoursId);
							    if(videoInfoBean.getPath() != null && !"".equals(videoInfoBean.getPath())){
							    	Intent intent = new Intent(Activity_MyCourseDetail.this, MediaPlayerActivity.class);
							    	intent.putExtra("videopath", videoInfoBean.getPath());
							    	intent.putExtra("title", videoInfoBean.getTitle());
							    	intent.putExtra("id", videoclassHoursId);
							    	DebugLog.logInfo("MediaPlayerActivity id:" +videoclassHoursId);
									startActivity(intent);
							    	return;
							    }
						    }
							handler.sendEmptyMessage(PLAY_VIDEO_REQUEST);
						}else{
							toastUtils.showToast("未上线");
						}
					}
				});

		// Both pull directions are enabled so the list supports refresh and paging.
		courseListView.setPullLoadEnabled(true);
		courseListView.setPullRefreshEnabled(true);

		// The download popup is built once here and afterwards only shown or dismissed.
		downloadView = getLayoutInflater().inflate(R.layout.view_mydload_course, null);
		//初始化下载视图
		initDownloadView();
        //创建下载视图的popupwindow
		downloadPopup = createPopupWindow(downloadView);
	}

	/**
	 * 初始化下载视图
	 */
	private void initDownloadView() {

		// The adapter's constructor also creates downloadDbHelper, which the reply handlers and
		// the select-all code use.
		downloadAdapter = new CourseHourListAdapter(Activity_MyCourseDetail.this);

		downloadListView = (PullToRefreshListView) downloadView.findViewById(R.id.view_dload_lv);

		downloadListInner = downloadListView.getRefreshableView();
		downloadListInner.setSelector(android.R.color.transparent);
		downloadListInner.setAdapter(downloadAdapter);
		downloadListInner.setDividerHeight(1);

		downloadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updateRefreshTime();
				downloadHourPage = 1;
				handler.sendEmptyMessage(LOAD_DOWNLOAD_HOURS);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				updateRefreshTime();
				// 上拉加载更多
				downloadHourPage++;
				handler.sendEmptyMessage(LOAD_DOWNLOAD_HOURS);
			}
		});

        updateRefreshTime();
		// Both refresh indicators are reset at setup so the popup list starts idle.
		downloadListView.onPullDownRefreshComplete();
		downloadListView.onPullUpRefreshComplete();

		bottomBar = (LinearLayout) downloadView.findViewById(android.support.design.R.id.bottom);
		selectAllButton = (TextView) downloadView.findViewById(R.id.view_bottom_all);
		downloadButton = (TextView) downloadView.findViewById(R.id.view_bottom_dload);
		selectAllButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
	}

	/**
	 * Fills the screen in both directions and animates with the AnimBottom style; it stays hidden
	 * until onClick shows it under the title layout.
	 */
	private PopupWindow createPopupWindow(View view) {
		PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.pop_bg));
		popupWindow.setAnimationStyle(R.style.AnimBottom);

		return popupWindow;
	}

	/**
	 * Stamps the current time as the last-updated label of the main list only, even when the
	 * download list is the one being pulled.
	 */
	public void updateRefreshTime() {
		String label = AppUtils.formatNow("yyyy-MM-dd HH:mm");
		courseListView.setLastUpdatedLabel(label);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_bottom_all:        //全选
				try {
				   // The button's own text holds the select-all state, switching between 全选 and
				   // 取消全选.
				   if (selectAllButton.getText().toString().equals("全选")) {
						setAllChecked(true);
						downloadAdapter.notifyDataSetChanged();
						downloadDbHelper = new DownloadDatabase(Activity_MyCourseDetail.this);
						// Downloadable count is rows minus rows whose Status is not 1, minus rows
						// already downloaded. With 5 rows, 1 offline and 2 downloaded, the button
						// reads 下载(2).
						int downloadSize = downloadAdapter.getCount();
						int downloadedSize = 0;
						
						for(int i=0; i<downloadAdapter.getCount(); i++){
							//查询已下载的视频
							if(downloadDbHelper.hasDownloadedByClassHoursId(downloadAdapter.getItemData(i).Id)){
								downloadedSize++;
							}
							if(downloadAdapter.getItemData(i).Status != 1){
								downloadSize--;
							}
						}
						//下载按钮上显示本次全选后真正可以下载的视频数量
						downloadButton.setText("下载("+(downloadSize-downloadedSize)+")");
						//如果全选后本次真正可以下载的视频数量为零
						if ((downloadSize-downloadedSize) == 0) {
							selectAllButton.setText("全选");;
							downloadButton.setText("下载");
							downloadButton.setTextColor(Color.parseColor("#666666"));
							toastUtils.showToast("未上线，尚不能提供下载");
						}else {
							selectAllButton.setText("取消全选");
							downloadButton.setTextColor(Color.RED);
						}
					} else {
						// Clearing unmarks every row, offline ones included, and empties the id
						// string.
						setAllChecked(false);
						downloadAdapter.notifyDataSetChanged();
						selectAllButton.setText("全选");
						selectedIds = "";
						downloadButton.setText("下载");
						downloadButton.setTextColor(Color.parseColor("#666666"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.view_bottom_dload:    //下载选中的视频
				// Ids of marked rows with Status 1 are joined with commas and the trailing comma
				// is cut, so rows a and b give a,b. No request is sent when nothing qualifies.
				selectedIds = "";
				if(downloadHours != null && downloadHours.size() > 0){
					for (int i = 0; i < downloadHours.size(); i++) {
						if (downloadHours.get(i).Status == 1 && downloadHours.get(i).isBl()) {
							selectedIds += downloadHours.get(i).Id+",";
							DebugLog.logInfo("Activity_MyCourseDetail classHoursId:"+ selectedIds);
						}
					}
					if(selectedIds != null && selectedIds.length() > 0){
						selectedIds = selectedIds.substring(0, selectedIds.length()-1);
						DebugLog.logInfo("Activity_MyCourseDetail classHoursId:"+ selectedIds);
						handler.sendEmptyMessage(DOWNLOAD_VIDEO_REQUEST);
					}
				}
				break;

            case R.id.imageview_title_back:
                finish();
                break;

            // Opening the popup queues a load of the current download page and swaps the download
            // icon for a 取消 text button that closes it.
            case R.id.imageView_title_right://弹出下载列表！！！
                handler.sendEmptyMessage(LOAD_DOWNLOAD_HOURS);
                downloadPopup.showAsDropDown(titleLayout);
                titleBar.getRightImage().setVisibility(View.GONE);
                titleBar.getRightText().setText("取消");
                titleBar.getRightText().setVisibility(View.VISIBLE);
				titleBar.getRightText().setBackgroundDrawable(getResources().getDrawable(R.drawable.ask_color_bg));
                titleBar.getRightText().setOnClickListener(this);
                bottomBar.setVisibility(View.VISIBLE);
                break;
            // Returns the title bar and bottom bar to how they were before the popup opened.
            case R.id.textview_title_right://取消下载
                downloadPopup.dismiss();
                titleBar.getRightText().setVisibility(View.GONE);
                titleBar.getRightImage().setImageResource(R.mipmap.u_download);
                titleBar.getRightImage().setVisibility(View.VISIBLE);
                titleBar.getRightImage().setOnClickListener(this);
                bottomBar.setVisibility(View.GONE);
                break;
            // This view lives inside the prompt built by showLoginOutDialog.
            case R.id.login_out_tv:    //登录
                startActivityForResult(new Intent(AppUtils.getAppContext(),Activity_Login.class), LOGIN_REQUEST_CODE);
                break;

            default:
                break;
        }
    }

	/**
	 * 全选
	 */
	private void setAllChecked(boolean b) {
		if (b) {
			for (int i = 0; i < downloadHours.size(); i++) {
				if (downloadHours.get(i).Status == 1) {
					downloadHours.get(i).setBl(true);
				}
			}
		} else {
			for (int i = 0; i < downloadHours.size(); i++) {
				downloadHours.get(i).setBl(false);
			}
		}

	}

	//退出到登陆界面的弹出框
	public void showLoginOutDialog(){
		View   view = AppUtils.inflateView(R.layout.login_out_dialog);
		view.findViewById(R.id.login_out_tv).setOnClickListener(this);
		loginOutDialog = new CustomDialog(this, R.style.customDialog, view);
		loginOutDialog.show();
	}

	/**
	 * 提交课程的课时列表
	 */
	public void requestCourseHours() {
		String requestUrl = UrlConfig.apiAppUrl + "CourseHour.ashx";
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("t", "list");
		params.add("CourseId", courseId);
		params.add("sectionversion",sectionVersion);
		params.add("PageSize", "20");
		params.add("PageIndex", courseHourPage+"");
		params.add("key",AppUtils.buildLoginToken());

		new HttpHelper(this, handler, requestUrl, COURSE_HOURS_LOADED)
				.postJsonWithBody(params.build());
	}

	/**
	 * 提交课程的课时列表
	 */
	public void requestDownloadHours() {
		String requestUrl = UrlConfig.apiAppUrl + "CourseHour.ashx";
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("t", "list");
		params.add("CourseId", courseId);
		params.add("sectionversion",sectionVersion);
		params.add("PageSize", "20");
		params.add("PageIndex", downloadHourPage+"");
		params.add("key",AppUtils.buildLoginToken());

		new HttpHelper(this, handler, requestUrl, DOWNLOAD_HOURS_LOADED)
				.postJsonWithBody(params.build());
	}
	
	/**
	 * 提交在线播放
	 */
	public void requestPlayVideo() {
		String requestUrl = UrlConfig.apiAppUrl + "letv.ashx";
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("classHoursId", courseHours.get(selectedIndex).Id);
		params.add("username", username);
		params.add("sysClassId",examId);
		params.add("key",AppUtils.buildTokenFor(loginToken));

		new HttpHelper(this, handler, requestUrl, VIDEO_PLAY_LOADED)
				.postJsonWithBody(params.build());
	}


	@Override
	protected void onResume() {
		super.onResume();
		loginToken= (String) SpUtils.get(AppUtils.getAppContext(),"loginToken", "");
		if ((loginOutDialog != null) && (loginOutDialog.isShowing())) {  //不为空并且正在显示
			loginOutDialog.dismiss();
		}
	}

	/**
	 * 提交下载视频的列表
	 */
	public void requestDownloadVideos() {
		String requestUrl = UrlConfig.apiAppUrl + "letv.ashx";
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("classHoursId", selectedIds);
		params.add("username", username);
		params.add("sysClassId",examId);
		params.add("key",AppUtils.buildTokenFor(loginToken));
         
		new HttpHelper(this, handler, requestUrl, DOWNLOAD_VIDEO_LOADED)
				.postJsonWithBody(params.build());
	}


    //处理消息的公共方法Handler
	public Handler handler = new Handler() {
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case LOAD_COURSE_HOURS:         //课程列表界面的显示
					loadingDialog.showLoading(R.string.msg_load_ing);
					requestCourseHours();
					break;

				case LOAD_DOWNLOAD_HOURS:       //课程下载界面的显示
					loadingDialog.showLoading(R.string.msg_load_ing);
					requestDownloadHours();
					break;

				case DOWNLOAD_VIDEO_REQUEST:    //下载选中的视频
					loadingDialog.showLoading(R.string.msg_load_ing);
					requestDownloadVideos();     // 提交下载视频的列表
					break;

				case DOWNLOAD_VIDEO_LOADED:		//下载返回上来的数据
					AppUtils.dismissDialog(loadingDialog);
					String downloadVideoResult = (String) message.obj;
					DebugLog.logInfo("下载数据:" + downloadVideoResult);
					try {
						// Each returned video is inserted once, keyed by its vu value and stored
						// with the section version. The download manager then opens with the whole
						// list, and this screen closes.
						VideoPlayBean fileBean = new Gson().fromJson(downloadVideoResult, VideoPlayBean.class);
						if(fileBean.State == 1){  //返回状态成功后返回视频对象集合
							playVideoData = (ArrayList<VideoPlayBean.VideoPlayData>) fileBean.Data;
							for(int i=0; i < playVideoData.size(); i++){
								if(!downloadDbHelper.hasVideo(playVideoData.get(i).vu)){
									downloadDbHelper.insertVideo(playVideoData.get(i),sectionVersion);
								}
							}
							Intent intent = new Intent(Activity_MyCourseDetail.this, Activity_DownLoadManage.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("alvib", playVideoData);
							intent.putExtras(bundle);

							startActivity(intent);
							downloadPopup.dismiss();
							finish();

						}else if(fileBean.State == 15){
							showLoginOutDialog();
						}else {
							toastUtils.showToast(""+fileBean.Message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case COURSE_HOURS_LOADED:
					AppUtils.dismissDialog(loadingDialog);
					String courseHourResult = (String) message.obj;
					DebugLog.logInfo("mycoursedetail WEB_DATE_SU:" + courseHourResult);
					try {
						Gson gson = new Gson();
						MyCourseHourBean courseHourBean = gson.fromJson(
								courseHourResult, MyCourseHourBean.class);

						// A failed state or an empty page only shows the server message, and the
						// page counter keeps its value.
						if (courseHourBean.State == 1 && courseHourBean.Data != null
								&& courseHourBean.Data.size() > 0) {
							// Page 1 replaces the list and later pages append to it; for example,
							// 20 rows plus a page of 5 gives 25.
							if (courseHourPage == 1) {
								courseHours = (ArrayList<MyCourseHourBean.Data>) courseHourBean.Data;
							} else {
								moreCourseHours = (ArrayList<MyCourseHourBean.Data>) courseHourBean.Data;
								for (int i = 0; i < moreCourseHours.size(); i++) {
									courseHours.add(moreCourseHours.get(i));
								}
							}
							courseAdapter.setItems(courseHours);
							courseAdapter.notifyDataSetChanged();
						} else {
							toastUtils.showToast(courseHourBean.Message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both refresh indicators are completed whatever the outcome, including a
					// parse exception.
					courseListView.onPullDownRefreshComplete();
					courseListView.onPullUpRefreshComplete();
					break;

				case DOWNLOAD_HOURS_LOADED:
					AppUtils.dismissDialog(loadingDialog);
					String downloadHourResult = (String) message.obj;
					DebugLog.logInfo("mycoursedetail WEB_DATE_SU:"
							+ downloadHourResult);
					try {
						Gson gson = new Gson();
						MyCourseHourBean courseHourBean = gson.fromJson(downloadHourResult, MyCourseHourBean.class);

						if (courseHourBean.State == 1 && courseHourBean.Data != null
								&& courseHourBean.Data.size() > 0) {
							if (downloadHourPage == 1) {
								downloadHours = (ArrayList<MyCourseHourBean.Data>) courseHourBean.Data;
							} else {
								moreDownloadHours = (ArrayList<MyCourseHourBean.Data>) courseHourBean.Data;
								for (int i = 0; i < moreDownloadHours.size(); i++) {
									downloadHours.add(moreDownloadHours.get(i));
								}
							}
							// Reset on each successful load and recomputed by updateSelectedCount
							// when a checkbox changes.
							selectedCount = 0;
							downloadAdapter.setData(downloadHours);
							downloadAdapter.notifyDataSetChanged();
						} else {
							toastUtils.showToast(courseHourBean.Message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					downloadListView.onPullDownRefreshComplete();
					downloadListView.onPullUpRefreshComplete();
					break;

				case PLAY_VIDEO_REQUEST:        //播放视频请求体
					loadingDialog.showLoading(R.string.msg_load_ing);
					requestPlayVideo();
					break;

				case VIDEO_PLAY_LOADED:			//视频播放返回数据
					AppUtils.dismissDialog(loadingDialog);
					String videoPlayResult = (String) message.obj;
					DebugLog.logInfo("播放视频数据:" + videoPlayResult);
					try {
						Gson gson = new Gson();
						VideoPlayBean videoPlayBean = gson.fromJson(videoPlayResult, VideoPlayBean.class);
						// Only the first returned record is used. Its lesson id, the course id and
						// the section version go to the detail screen with classType 1.
						if(videoPlayBean.State == 1){
							playVideoData = (ArrayList<VideoPlayBean.VideoPlayData>) videoPlayBean.Data;
							//跳转到详情页播放视频
							Intent intent = new Intent(AppUtils.getAppContext(),ZhangJieDetailActivity.class);
							//将视频id传递过去
							intent.putExtra("id", playVideoData.get(0).ClassHoursId);
							intent.putExtra("classType", "1");
							intent.putExtra("courseId",courseId);
							intent.putExtra("sectionversion",sectionVersion);
							DebugLog.logInfo("我的课程id;"+playVideoData.get(0).ClassHoursId);
							startActivity(intent);
						}else if(videoPlayBean.State == 15){    //退出到登陆界面
							showLoginOutDialog();
						}else {
							toastUtils.showToast(""+videoPlayBean.Message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// Starts another instance of this activity from the application context.
				case RESTART_ACTIVITY:      //重启动当前Activity界面
					Intent restartIntent = new Intent(AppUtils.getAppContext(),Activity_MyCourseDetail.class);
					startActivity(restartIntent);
					break;
			}
		}
	};

	/**
	 * 下载课时列表的适配器
	 *
	 */
	class CourseHourListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MyCourseHourBean.Data> courseHours;
		private Map<Integer, Integer> checkedStates;

		public CourseHourListAdapter(Context context) {
			this.context = context;
			downloadDbHelper = new DownloadDatabase(context);
		}

		/**
		 * The list passed in is downloadHours itself, so rows read here and through downloadHours
		 * are the same objects.
		 */
		public void setData(ArrayList<MyCourseHourBean.Data> courseHours) {
			this.courseHours = courseHours;
			checkedStates = new HashMap<Integer, Integer>();
		}

		@Override
		public int getCount() {
			return courseHours != null ? courseHours.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return getItemData(index);
		}

		public MyCourseHourBean.Data getItemData(int index) {
			return courseHours.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CourseHourViewHolder holder;
			// Views are inflated only when none is recycled; the holder stored as the tag saves
			// repeated lookups.
			if (view == null) {
				holder = new CourseHourViewHolder();
				view = LinearLayout.inflate(context,R.layout.item_mycoursedetail_list, null);
				holder.indexText = (TextView) view.findViewById(R.id.item_mycoursedetail_tv_index);
				holder.titleText = (TextView) view.findViewById(R.id.item_mycoursedetail_tv_title);
				holder.playIcon = (ImageView) view.findViewById(R.id.item_mycoursedetail_iv_play);
				holder.checkBox = (CheckBox) view.findViewById(R.id.item_mycoursedetail_checkbox);
				view.setTag(holder);
			} else {
				holder = (CourseHourViewHolder) view.getTag();
			}

			holder.indexText.setText("[第" + courseHours.get(position).Sort+ "课时]");
			holder.titleText.setText(courseHours.get(position).Title);
			holder.playIcon.setVisibility(View.GONE);

			if(downloadHours.get(position).Status == 1){
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.checkBox.setVisibility(View.GONE);
			}

			//查询课时是否已下载完毕，已下载完毕的条目显示灰色
			if(downloadDbHelper.hasDownloadedByClassHoursId(courseHours.get(position).Id)){
				holder.titleText.setTextColor(Color.GRAY);        //文本灰色
				holder.checkBox.setVisibility(View.GONE);        //复选框不可见
			}else{
				holder.titleText.setTextColor(Color.BLACK);     //文本为黑色
				holder.checkBox.setVisibility(downloadHours.get(position).Status == 1 ? View.VISIBLE : View.GONE);      //选择框可见
			}

			// The listener is attached before setChecked below. Restoring a recycled row's state
			// then writes back to this position's row, not to the row the view showed before.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Checking an offline row is undone with a toast; every other change
							// updates isBl and the button count.
							if (holder.checkBox.isChecked()) {
								if (downloadHours.get(position).Status == 1) {
									downloadHours.get(position).setBl(true);
									updateSelectedCount();
								} else {
									toastUtils.showToast("未上线");
									holder.checkBox.setChecked(false);
								}
							} else {
								downloadHours.get(position).setBl(false);
								updateSelectedCount();
							}
						}
					});

			if (downloadHours.get(position).isBl()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			return view;
		}

		//计算实时选择，用来改变文字颜色
		private void updateSelectedCount() {
			selectedCount = 0;
			for (int i = 0; i < downloadHours.size(); i++) {
				if (downloadHours.get(i).isBl()) {
					//如果当前选择了未下载视频的次数才加一
					if(!downloadDbHelper.hasDownloadedByClassHoursId(courseHours.get(i).Id)){
						selectedCount++;
					}
				}
			}
			if (selectedCount > 0) {
				downloadButton.setText("下载(" + selectedCount + ")");
				downloadButton.setTextColor(Color.RED);

			} else {
				downloadButton.setText("下载");
				downloadButton.setTextColor(Color.parseColor("#eeeeee"));
			}
		}

		/**
		 * Caches the four row views so getView can rebind a recycled row without searching it
		 * again.
		 */
		public class CourseHourViewHolder {
			public TextView indexText;
			public TextView titleText;
			public ImageView playIcon;
			public CheckBox checkBox;
		}
	}

}

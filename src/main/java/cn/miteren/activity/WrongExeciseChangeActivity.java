/*
 * Lets the user pick a subject and then open its chapters of wrong questions. On start it posts
 * the stored subject-group id, or the exam id when none is stored, to the category-count endpoint
 * and lists the subjects returned. Tapping a subject posts its id to the same endpoint. If
 * chapters come back, it opens WrongExeciseChangeDetailActivity with the raw reply. An exam popup
 * can swap the list for another exam's subjects, with exam names and ids filled from the
 * exam-count reply. Every reply returns through one handler keyed by msgExams, msgSubjects and
 * msgChapter, and each case closes the loading dialog.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.adapter.WrongChangeAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetCategoryGroupInfo;
import cn.miteren.bean.WrongChangeBean;
import cn.miteren.bean.WrongChangeSubjectBean;
import cn.miteren.bean.WrongChapterInfo;
import cn.miteren.bean.WrongExamBean;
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

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WrongExeciseChangeActivity extends Activity implements
		View.OnClickListener {

	private PopupWindow popupWindow;
	private TextView examTextView;

	private LinearLayout examLayout;

	private ListView subjectListView;

	/**
	 * Message codes given to HttpHelper so the handler can tell which request a reply answers.
	 */
	private final int msgExams = 1;
	private View popupView;
	private ListView examListView;
	private ArrayAdapter examAdapter;
	private WrongChangeAdapter subjectAdapter;
	/**
	 * Parallel lists filled together by the exam reply; a popup position indexes both.
	 */
	private ArrayList<String> examNames, examIds;
	private CustomToast customToast;
	private LoadingDialog loadingDialog;
	/**
	 * Replaced by each parsed subject reply. The subject click reads its Data by position, so it
	 * relies on this being the list the adapter shows.
	 */
	private WrongChangeSubjectBean subjectBean;
	private final int msgSubjects = 2;
	/**
	 * Set in loadChapters before its request, because the chapter reply forwards it to the detail
	 * screen.
	 */
	private String subjectId;
	private TitleBar titleBar;
	private String username;
	private final int msgChapter = 3;
	/**
	 * Set on a subject tap, or to the first exam name after an exam reply, and passed on as the
	 * "subjectName" extra.
	 */
	private String subjectName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.activity_wrong_execise_change);
		SysApplication.getInstance().addActivity(this);
		username = (String) SpUtils.get(this, "username", "");
		popupView = AppUtils.inflateView(R.layout.activity_zhenti_popwindown);
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		examNames = new ArrayList<String>();
		examIds = new ArrayList<String>();
		customToast = new CustomToast(this);
		loadingDialog = new LoadingDialog(this);
		subjectBean = new WrongChangeSubjectBean();
		// Closed by the msgSubjects reply to the request loadDefaultSubjects sends at the end of
		// initViews.
		loadingDialog.showLoading(R.string.msg_load_ing);
		initViews();
	}
	private void initViews(){
		titleBar = new TitleBar(this);
		titleBar.setTitle("错题练习");
		titleBar.getBackButton().setOnClickListener(this);

		examListView = (ListView) popupView.findViewById(R.id.zhenti_lv);
		examAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, examNames);

		examLayout = (LinearLayout) findViewById(R.id.wrong_exam_ll);
		examTextView = (TextView) findViewById(R.id.wrong_exam_tv);
		subjectListView = (ListView) findViewById(R.id.wrong_exam_lv);

		examTextView.setOnClickListener(this);
		subjectAdapter = new WrongChangeAdapter(this, subjectBean);
		subjectListView.setAdapter(subjectAdapter);
		examListView.setAdapter(examAdapter);
		examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				examTextView
						.setText(examNames.get(position) + "");
				// The position indexes examIds, which lines up with examNames because both are
				// appended in the same loop.
				loadSubjectsForExam(position);
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The name is stored before the request so the msgChapter case can put it on the
				// intent.
				WrongChangeSubjectBean.Data data = subjectBean.Data.get(position);
				subjectName = data.Name;
				loadChapters(data.Id);
			}
		});
		loadDefaultSubjects();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking for the statistics service; every onResume call is matched by onPause
		// below.
		StatService.onResume(WrongExeciseChangeActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(WrongExeciseChangeActivity.this);
	}



	@SuppressWarnings("unused")
	private void loadExams() {
		// Unlike the category requests, the body is a WrongExamBean whose Data is just the
		// username, serialized by Gson; the reply returns as msgExams.
		String url = UrlConfig.tikuApiV2Url + "UserError/GetExamGroupCount";
		WrongExamBean examBean = new WrongExamBean();
		examBean.Data = username;
		Gson gson = new Gson();
		String json = gson.toJson(examBean);
		new HttpHelper(this, handler, url, json, msgExams).postJson();
	}

	// 获取每组的试题总量
	protected void loadSubjectsForExam(int position) {
		// The dialog is shown again for each request; the msgSubjects reply dismisses it.
		loadingDialog.showLoading(R.string.msg_load_ing);
		String url = UrlConfig.tikuApiV2Url + "UserError/GetCategoryGroupCount";
		String json = buildRequestJson(examIds.get(position));
		new HttpHelper(this, handler, url, json, msgSubjects).postJson();

	}

	// 获取进入activity时默认的科目试题总量
	protected void loadDefaultSubjects() {
		loadingDialog.showLoading(R.string.msg_load_ing);
		// The value stored under "examId" is used as the category only when no "subjectGroupId" is
		// stored.
		String userID = (String) SpUtils.get(AppUtils.getAppContext(), "examId", "");
		String subjectId2 = (String) SpUtils.get(AppUtils.getAppContext(), "subjectGroupId", "");
		String url = UrlConfig.tikuApiV2Url + "UserError/GetCategoryGroupCount";
		String json;
		// Both branches send the same request to the same endpoint; only the category id differs.
		if (!TextUtils.isEmpty(subjectId2)) {
			json = buildRequestJson(subjectId2);
			new HttpHelper(this, handler, url, json, msgSubjects).postJson();
		} else {
			json = buildRequestJson(userID);
			new HttpHelper(this, handler, url, json, msgSubjects).postJson();
		}
	}
	// 每个科目的章节下钻
	protected void loadChapters(String id) {
		loadingDialog.showLoading(R.string.msg_load_ing);
		String url = UrlConfig.tikuApiV2Url + "UserError/GetCategoryGroupCount";
		// Stored before the request because the chapter reply reads this field when building the
		// intent.
		this.subjectId = id;
		String json = buildRequestJson(id);
		new HttpHelper(this, handler, url, json, msgChapter).postJson();
	}
	//封装成Json数据投递
	private String buildRequestJson(String categoryId) {
		GetCategoryGroupInfo categoryGroupInfo = new GetCategoryGroupInfo();
		GetCategoryGroupInfo.GetCategoryGroupData data = new GetCategoryGroupInfo.GetCategoryGroupData();
		data.setCategoryID(categoryId);
		data.setUsername(username);
		categoryGroupInfo.setData(data);
		// Serialized twice: once for the log line and once for the returned body.
		DebugLog.logInfo("ChangeActivity json:" + categoryGroupInfo.ToJSONSerialize());
		return categoryGroupInfo.ToJSONSerialize();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgExams:
				// Exam reply: ids and names are appended in step, the exam label is made visible
				// and set to the first exam, subjectName takes that name, and the first exam's
				// subjects are requested, which shows the loading dialog again.
				AppUtils.dismissDialog(loadingDialog);
				String objString = (String) msg.obj;
			DebugLog.logInfo("ChangeActivity objString:" + objString);
				try {
					Gson parser = new Gson();
					WrongChangeBean bean = parser.fromJson(objString,
							WrongChangeBean.class);
					if (bean.ResultCode==0 && bean.Data != null && bean.Data.size() > 0) {
						for (int i = 0; i < bean.Data.size(); i++) {
							examIds.add(bean.Data.get(i).Id);
							examNames.add(bean.Data.get(i).Name);
						}
						examTextView.setVisibility(View.VISIBLE);
						examTextView
								.setText(examNames.get(0));
                        subjectName = examNames.get(0);
						loadSubjectsForExam(0);
						examAdapter.notifyDataSetChanged();
					} else {
						customToast.showToast("暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
					customToast.showToast("暂无数据");
				}
				break;
			case msgSubjects:
				AppUtils.dismissDialog(loadingDialog);
				String obj = (String) msg.obj;
			DebugLog.logInfo("ChangeActivity obj:" + obj);
				try {
					Gson parser = new Gson();
					WrongChangeSubjectBean subBean = parser.fromJson(obj,
							WrongChangeSubjectBean.class);
					// Assigned before the check, so a reply without data still replaces the bean;
					// in that case the adapter gets an empty bean, and the previous exam's
					// subjects vanish along with the toast.
					subjectBean = subBean;
					if (subBean.ResultCode==0 && subBean.Data != null && subBean.Data.size() > 0) {
						subjectAdapter.setSubjectBean(subBean);
						subjectAdapter.notifyDataSetChanged();
					} else {
						customToast.showToast("暂无数据");
						subjectAdapter.setSubjectBean(new WrongChangeSubjectBean());
						subjectAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					customToast.showToast("暂无数据");
					subjectAdapter.setSubjectBean(new WrongChangeSubjectBean());
					subjectAdapter.notifyDataSetChanged();
				}
				break;
			case msgChapter:
				AppUtils.dismissDialog(loadingDialog);
				String chapter = (String) msg.obj;
			DebugLog.logInfo("ChangeActivity chapter:" + chapter);
				try {
					WrongChapterInfo wrongChapterInfo = new Gson().fromJson(
							chapter, WrongChapterInfo.class);
					// The chapters are only checked here. The detail activity receives the raw
					// JSON string along with subjectId and subjectName.
					if (wrongChapterInfo.ResultCode==0 && wrongChapterInfo.Data != null && wrongChapterInfo.Data.size() > 0) {
						Intent intent = new Intent(AppUtils.getAppContext(),
								WrongExeciseChangeDetailActivity.class);
						intent.putExtra("chapter", chapter);
						intent.putExtra("subjectID", subjectId);
						intent.putExtra("subjectName", subjectName);
						startActivity(intent);
					} else {
						customToast.showToast("暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
					customToast.showToast("暂无数据");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			// The title bar's right image is routed here, but no click listener is attached to it
			// in this file.
			case R.id.imageView_title_right:
				startActivity(new Intent(AppUtils.getAppContext(), RankOfAllActivity.class));
				break;
			case R.id.wrong_exam_tv:
				showPopup();
				break;
			case R.id.zhenti_tv2:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.imageview_title_back:
				finish();
				break;
			default:
				break;
		}

	}

	private void showPopup() {
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
		// Drops down below the exam layout. As in the other screen, the background allows outside
		// dismissal and update() applies the focus flags set after showing.
		popupWindow.showAsDropDown(findViewById(R.id.wrong_exam_ll));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application-wide registry drops this activity.
		SysApplication.getInstance().removeActivity(this);
	}
}

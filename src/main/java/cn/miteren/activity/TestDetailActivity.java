/*
 * Shows one test paper's details and starts a practice or exam session on it. Creation reads the
 * paper either from a serialized TestPaper extra or, when a ProductsId extra is given, by id;
 * loadPaperRules then posts to the server and the handler fills the text views and stores
 * fetchedPaper. A start button checks for a username, then prepareTest, requestLastDetail and
 * requestPaperQuestions run in turn, each request's reply arriving on the handler by its message
 * code. The state shared across these steps is testMode, lastDetail, resumable, resumeIndex and
 * the current dialog, and all of it ends up passed to NewTestPaperActivity.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetLastDetail;
import cn.miteren.bean.GetLastDetailAndSubmit;
import cn.miteren.bean.GetPaperRuleQuestionsInfo;
import cn.miteren.bean.TestDetailInfoBean;
import cn.miteren.bean.TestGetPaperRules;
import cn.miteren.bean.TestPaper;
import cn.miteren.mode.ExamMode;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;

import java.util.List;

public class TestDetailActivity extends Activity implements OnClickListener {

	/**
	 * Holds whichever dialog was shown last, the login prompt or the continue prompt, so the click
	 * handlers and onResume can dismiss it.
	 */
	private CustomDialog dialog;

	private TitleBar header;
	private ImageView backButton;
	private TextView startTestButton;
	private TextView startPracticeButton;
	private String paperType;

	public LoadingDialog loadingDialog;
	private TestPaper listPaper;
	private String username;
	public String tagId;

	/**
	 * Set by loadPaperRules from listPaper or productsId, whichever source this screen was opened
	 * with.
	 */
	String paperId;

	/**
	 * Paper returned by the rules request; when the screen was opened by ProductsId, the later
	 * requests read their paper fields from this object.
	 */
	private TestPaper fetchedPaper;
	private GetLastDetail lastDetail;
	/**
	 * Question index handed to the paper screen; 0 starts from the first question, and a positive
	 * value comes from the last saved record.
	 */
	private int resumeIndex;

	private TextView titleText, yearText, scoreText, totalTimeText, passScoreText, alreadyCountText, infoText;

	public CustomToast toast;
	private String productsId;

	/**
	 * Message codes given to HttpHelper; each reply comes back to the handler with one of these as
	 * its what value.
	 */
	public final int msgRules = 1;
	public final int msgQuestions = 2;
	private final int msgCountAdded = 3;
	private final int msgLastDetail = 4;
	// 6: past exam papers, 7: mock papers
	public int questionType = 6;
	private ExamMode testMode;
	/**
	 * Cleared by the restart button, which makes requestLastDetail send IsEmpty = 1 and keeps the
	 * next reply from offering to continue.
	 */
	public boolean resumable = true;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ActivityUtils.init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test_detail);

		SysApplication.getInstance().addActivity(this);

		lastDetail = new GetLastDetail();
		loadingDialog = new LoadingDialog(this);
		toast = new CustomToast(this);
		// The type extra is used both as the title text and to pick the provisional questionType
		// in initViews.
		paperType = getIntent().getStringExtra("type");
		// Any exception while reading the extras is swallowed; whether productsId is empty
		// decides, for every later request, whether listPaper or fetchedPaper supplies the paper
		// fields.
		try {
			productsId = getIntent().getStringExtra("ProductsId");
			tagId=getIntent().getStringExtra("TagID");
			if(TextUtils.isEmpty(productsId)){
				listPaper = (TestPaper) getIntent().getSerializableExtra("listTestPaper");

			}
		} catch (Exception e) {
		}

		header = new TitleBar(TestDetailActivity.this);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "试卷详情页面");
		// Re-read on every resume so a login finished elsewhere is picked up; an empty value makes
		// the start buttons show the login dialog instead.
		username = (String) SpUtils.get(this, "username", "");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "试卷详情页面");
	}

	private void initViews() {
		header.setTitle(paperType);
		backButton = header.getBackButton();
		backButton.setOnClickListener(this);
		startTestButton = (TextView) findViewById(R.id.startTest);
		startTestButton.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.execisemode), R.attr.colorPagerText));
		startPracticeButton = (TextView) findViewById(R.id.startExecise);
		startPracticeButton.setBackgroundDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.starttest), R.attr.colorPagerText));


		titleText = (TextView) findViewById(R.id.test_detail_title);
		yearText = (TextView) findViewById(R.id.test_detail_year);
		scoreText = (TextView) findViewById(R.id.test_detail_score);
		totalTimeText = (TextView) findViewById(R.id.test_detail_totaltime);
		passScoreText = (TextView) findViewById(R.id.test_detail_passscore);
		alreadyCountText = (TextView) findViewById(R.id.test_detail_already);

		// Provisional choice only: the rules reply overwrites questionType from the server's
		// PaperType.
		if(!TextUtils.isEmpty(paperType) && paperType.equals("历年")) {
			questionType = 6;
		}
		else
		{
			questionType = 7;
		}
		infoText = (TextView) findViewById(R.id.info);
		startTestButton.setOnClickListener(TestDetailActivity.this);
		startPracticeButton.setOnClickListener(TestDetailActivity.this);
		loadPaperRules();
	}

	/**
	 * 读取试卷信息
	 */
	private void loadPaperRules() {
		loadingDialog.showLoading(R.string.msg_load_ing);
		String url;
		// Both branches post to the same URL; they differ only in where paperId comes from.
		if(TextUtils.isEmpty(productsId))
		{
			url = UrlConfig.tikuApiV2Url + "TestPaper/GetPaperRules";
			paperId = listPaper.ID;
		}
		else
		{
			url = UrlConfig.tikuApiV2Url +"TestPaper/GetPaperRules";
			paperId = productsId;
		}
		TestDetailInfoBean tdibean=new TestDetailInfoBean();
		TestDetailInfoBean.TestDetailID tdidata=new TestDetailInfoBean.TestDetailID();
		tdidata.id = paperId;
		tdidata.ExamID = AppUtils.getExamId();
		tdidata.SubjectID = AppUtils.getSubjectId();
		tdidata.username= AppUtils.getUsername();
		tdibean.data=tdidata;
		Gson gson = new Gson();
		String json= gson.toJson(tdibean);
		// The reply is handled under msgRules, which fills the views and sets fetchedPaper.
		new HttpHelper(TestDetailActivity.this, handler, url,json,msgRules).postJson();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.startExecise:
				testMode = ExamMode.PRACTICE;
				if (!TextUtils.isEmpty(username)) {
					prepareTest();
				} else {
					showLoginDialog();
				}
				break;
			case R.id.startTest:
				testMode = ExamMode.EXAMINE;
				if (!TextUtils.isEmpty(username)) {
					prepareTest();
				} else {
					showLoginDialog();
				}
				break;
			case R.id.login_dialog_cancel:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// Continuing without logging in: prepareTest runs with an empty username.
			case R.id.login_cancel:
				dialog.dismiss();
				prepareTest();
				break;
			// Request code 100 is matched in onActivityResult to resume the flow after login.
			case R.id.login_submit:
				intent = new Intent(AppUtils.getAppContext(), Activity_Login.class);
				startActivityForResult(intent, 100);
				break;
			case R.id.imageview_title_back:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the login screen counts as a successful login; any other result
		// leaves the login dialog open.
		if (requestCode == 100 && resultCode == 1) {
			dialog.dismiss();
			username = (String) SpUtils.get(this, "username", "");
			prepareTest();
		}
	}

	private void prepareTest() {
		// When the screen was opened by ProductsId, fetchedPaper exists only after a successful
		// rules reply; without it there are no paper fields to send, so a network-check message is
		// shown instead.
		if (!TextUtils.isEmpty(productsId) && fetchedPaper == null) {
			toast.showToast(AppUtils.getString(R.string.check_net));
			return;
		}
		loadingDialog.showLoading(R.string.msg_load_ing);
		requestLastDetail();
	}

	private void showLoginDialog() {
		View view = AppUtils.inflateView(R.layout.login_dialog);
		View loginsubmit = view.findViewById(R.id.login_submit);
		View loginCancle = view.findViewById(R.id.login_cancel);
		loginsubmit.setOnClickListener(this);
		loginCancle.setOnClickListener(this);
		dialog = new CustomDialog(TestDetailActivity.this, R.style.customDialog, view);
		dialog.show();
	}


	/**
	 * 获取上次考试记录
	 */
	private void requestLastDetail() {
		String url = UrlConfig.tikuApiV2Url + "PaperHistory/GetLastDetail";
		GetLastDetailAndSubmit.GetLastDetailAndSubmitData infoData = new GetLastDetailAndSubmit.GetLastDetailAndSubmitData();
		GetLastDetailAndSubmit info = new GetLastDetailAndSubmit(infoData);
		// Source 0 marks an exam session and 1 a practice session, following testMode set by the
		// clicked button.
		infoData.Status = 0;
		if (testMode == ExamMode.EXAMINE) {
			infoData.Source = 0;
		} else {
			infoData.Source = 1; //练习卷
		}
		if(TextUtils.isEmpty(productsId))
		{
			infoData.PassingScore =  listPaper.PassingScore;
			infoData.Username = username;
			infoData.PaperID = listPaper.ID;
			infoData.TotalScore =  	listPaper.TotalScore;
			infoData.SubjectID =  	listPaper.SubjectID;
			infoData.ExamID =  listPaper.ExamID;
			infoData.PaperTitle =listPaper.Title;
			infoData.CreateTime =listPaper.CreateTime;
		}
		else
		{
			infoData.PassingScore =  	fetchedPaper.PassingScore;
			infoData.Username =  username;
			infoData.PaperID = fetchedPaper.ID;
			infoData.TotalScore = fetchedPaper.TotalScore;
			infoData.SubjectID =fetchedPaper.SubjectID;
			infoData.ExamID =fetchedPaper.ExamID;
			infoData.PaperTitle =fetchedPaper.Title;
			infoData.CreateTime =fetchedPaper.CreateTime;
		}

		infoData.UserScore =0;
		// IsEmpty is 1 only after the user chose to restart, so the request then asks for an empty
		// previous record.
		if (!resumable) {
			infoData.IsEmpty = 1;
		}
		else
			infoData.IsEmpty = 0;
		Gson gsonLastDetail= new Gson();
		DebugLog.logInfo("TestDetail json:"+gsonLastDetail.toJson(info));
		// The reply comes back as msgLastDetail and decides whether to offer resuming or to load
		// the questions directly.
		new HttpHelper(TestDetailActivity.this, handler, url,gsonLastDetail.toJson(info),msgLastDetail).postJson();
	}

	/**
	 * 访问网络获取试卷数据
	 */
	private void requestPaperQuestions() {
		// Called both from the handler and from the continue dialog, so the loading dialog is
		// shown again only if it is not already up.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		TestDetailInfoBean tdibean=new TestDetailInfoBean();
		TestDetailInfoBean.TestDetailID tdidata=new TestDetailInfoBean.TestDetailID();

		if(TextUtils.isEmpty(productsId))
		{
			tdidata.id = listPaper.ID;
			tdidata.ExamID = listPaper.ExamID;
			tdidata.SubjectID = listPaper.SubjectID;
		}
		else
		{
			tdidata.id =  fetchedPaper.ID;
			tdidata.ExamID = fetchedPaper.ExamID;
			tdidata.SubjectID = fetchedPaper.SubjectID;
		}

			tdidata.username = AppUtils.getUsername();
			tdidata.SysClassId =AppUtils.getUuid();
		// data keeps a reference to tdidata, so setting TagID on the next lines still reaches the
		// serialized body.
		tdibean.data=tdidata;
		if(!TextUtils.isEmpty(tagId))
		{
			tdidata.TagID=tagId;
		}
		String url = UrlConfig.tikuApiV2Url + "TestPaper/TestCountAddOne";
		Gson gson= new Gson();
		// The counter request's reply arrives as msgCountAdded, which has no case in the handler's
		// switch, so it is not read here.
		new HttpHelper(TestDetailActivity.this, handler, url,gson.toJson(tdibean),msgCountAdded).postJson();

		String urlQuestion = UrlConfig.tikuApiV2Url + "TestPaper/GetPaperRuleQuestions";
		Gson gsonquestions= new Gson();
		DebugLog.logInfo("访问网络获取试卷数据json:"+gsonquestions.toJson(tdibean));
		// This body is identical to the counter request's body; its reply arrives as msgQuestions
		// and opens the paper screen.
		new HttpHelper(TestDetailActivity.this, handler, urlQuestion,gsonquestions.toJson(tdibean),msgQuestions).postJson();
	}


	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Any parse failure or missing field in the reply lands in the catch block and
				// shows the network-check message.
				case msgRules:
					AppUtils.dismissDialog(loadingDialog);
					try {
						String result = (String) msg.obj;
						DebugLog.logInfo("TestDetailActivity result:" + result);
						TestGetPaperRules info = new Gson().fromJson(result, TestGetPaperRules.class);
						String str = "";
						List<TestGetPaperRules.TestGetPaperRulesData.PaperRules> infoList = info.Data.PaperRules;
						// Joins each rule as its title, two spaces, its content and a newline; for
						// example rules ("A", "x") and ("B", "y") give "A  x\nB  y\n".
						for (int i = 0; i < infoList.size(); i++) {
							str = str
									+ infoList.get(i).Title
									+ "  "
									+ infoList.get(i).Content + "\n";
						}
						fetchedPaper = info.Data.TestPaper;
						infoText.setText(str + "");
						titleText.setText(info.Data.TestPaper.Title + "");
						yearText.setText(Html.fromHtml("年份      <font color=#000000><big>" + info.Data.TestPaper.Year + " 年</big></font>"));
						scoreText.setText(Html.fromHtml("试卷分数      <font color=#000000><big>" + info.Data.TestPaper.TotalScore + " 分</big></font>"));
						totalTimeText.setText(Html.fromHtml("答题时间      <font color=#000000><big>" + info.Data.TestPaper.TestMinutes + " 分</big></font>"));
						passScoreText.setText(Html.fromHtml("合格分数      <font color=#000000><big>" + info.Data.TestPaper.PassingScore + " 分</big></font>"));
						alreadyCountText.setText(Html.fromHtml("已答题人数       <font color=#000000><big>" + info.Data.TestPaper.TestCount + " 人</big></font>"));

						// PaperType 1 sets the mock title and 0 the past-paper title; any other
						// value keeps the current title, while questionType becomes 7 for every
						// value other than 0.
						if (info.Data.TestPaper.PaperType == 1) {
							header.setTitle("模拟试题");
						} else if (info.Data.TestPaper.PaperType == 0) {
							header.setTitle("历年真题");
						}
						if (info.Data.TestPaper.PaperType == 0) {
							questionType = 6;

						} else {
							questionType = 7;
						}

					} catch (Exception e) {
						e.printStackTrace();
						toast.showToast(AppUtils.getString(R.string.check_net));
					}

					break;
				case msgQuestions:
					AppUtils.dismissDialog(loadingDialog);
					String result = (String) msg.obj;
					DebugLog.logInfo("WEB_QUESTION_TEST result:" + result);
					try {
						GetPaperRuleQuestionsInfo PaperRuleQuestionsInfo = new Gson().fromJson(result, GetPaperRuleQuestionsInfo.class);
						// Only ResultCode 0 opens the paper screen; any other code shows the
						// server's Message text.
						if (PaperRuleQuestionsInfo.ResultCode == 0) {
							// Passes the last saved record, the question kind, tag, mode and start
							// index along to the paper screen.
							NewTestPaperActivity.launchWithPaperInfo(TestDetailActivity.this, PaperRuleQuestionsInfo, lastDetail, questionType, tagId, testMode, false, resumeIndex);
						} else {
							toast.showToast(PaperRuleQuestionsInfo.Message + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
						toast.showToast(AppUtils.getString(R.string.check_net));
					}
					break;
				case msgLastDetail:
					AppUtils.dismissDialog(loadingDialog);
					String result2 = (String) msg.obj;
					DebugLog.logInfo("上次历史记录:" + result2);
					try {
						Gson gson = new Gson();
						lastDetail = gson.fromJson(result2, GetLastDetail.class);
						DebugLog.logInfo("上次试题信息题号：" + lastDetail.Data.LastQuestionIndex);
						// For example, a LastQuestionIndex of 12 opens the continue dialog showing
						// 12, while 0 starts from the first question. After a restart resumable is
						// false, so the second reply always goes straight to loading the
						// questions.
						if (resumable && lastDetail.Data.LastQuestionIndex > 0) {
							showContinueDialog(lastDetail.Data.LastQuestionIndex);
						} else {
							resumeIndex = 0;
							requestPaperQuestions();
						}
					} catch (Exception e) {
						e.printStackTrace();
						toast.showToast(AppUtils.getString(R.string.check_net));
					}
					break;
			}
		}
	};

	/**
	 * 显示是否重新开始答题
	 *
	 * @param index 第几题开始答题
	 */
	public void showContinueDialog(final int index) {
		// Reuses the login dialog layout and relabels its two buttons; the cancel button becomes
		// continue and the submit button becomes restart.
		View view = AppUtils.inflateView(R.layout.login_dialog);
		view.findViewById(R.id.login_submit).setOnClickListener(this);
		TextView c = (TextView) view.findViewById(R.id.login_cancel);
		c.setText("继续答题");
		c.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Continuing keeps the saved record in lastDetail and starts from the given index.
				requestPaperQuestions();
				resumeIndex = index;
				dialog.dismiss();
			}
		});
		TextView sure = (TextView) view.findViewById(R.id.login_submit);
		sure.setText("重新开始");
		sure.setTextColor(Color.parseColor("#959595"));
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restarting sends the last-detail request again with IsEmpty = 1 instead of
				// loading the questions right away.
				resumable = false;
				resumeIndex = 0;
				requestLastDetail();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.login_dialog_cancel).setVisibility(View.VISIBLE);
		ImageView img = (ImageView) view.findViewById(R.id.login_dialog_cancel);
		img.setImageResource(R.mipmap.cancle_dialog);
		// This close icon goes to the activity's onClick, which only dismisses the dialog.
		img.setOnClickListener(this);
		((TextView) view.findViewById(R.id.login_dialog_content)).setText("本套试题您上次已经做到了" + index + "题!\n" + "重新开始答题记录将会丢失");
		// Replaces the dialog field, so the back-out and login-result paths dismiss this dialog
		// from then on.
		dialog = new CustomDialog(TestDetailActivity.this, R.style.customDialog, view);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the application-level list drops this
		// screen when it is destroyed.
		SysApplication.getInstance().removeActivity(this);
	}


}

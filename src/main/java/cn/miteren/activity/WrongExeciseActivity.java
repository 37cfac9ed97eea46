/*
 * Shows a user's question counts grouped by chapter in an expandable list, and loads a chapter's
 * sections when that chapter is expanded. onCreate reads the mode and subject id from the intent
 * and the exam id and username from preferences, then initViews asks for the chapter counts of
 * that subject. Each request goes through HttpHelper with a message code. The one handler routes
 * each reply by that code into chapterInfo, sectionInfo or the subject lists and hands the result
 * to WrongExerciseAdapter. A popup list lets the user switch to another subject, which clears the
 * chapters and reloads them.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.adapter.WrongExerciseAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.GetCategoryGroupInfo;
import cn.miteren.bean.GetSubjectsId;
import cn.miteren.bean.WrongChapterInfo;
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

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WrongExeciseActivity extends Activity implements View.OnClickListener{
	
	private TextView subjectText;

	private ExpandableListView expandableListView;
	
	private WrongExerciseAdapter adapter;

	/**
	 * chapterInfo holds the last chapter reply and is indexed by group position when a group
	 * expands; sectionInfo holds the sections for the most recently expanded chapter. Both start
	 * as empty objects so the adapter has something to read before any reply arrives.
	 */
	private WrongChapterInfo chapterInfo,sectionInfo;
	
	private CustomToast customToast;
	
	/**
	 * Message codes given to HttpHelper; the handler switches on them to tell which request a
	 * reply answers.
	 */
	private final int msgSubjects = 1;
	private final int msgChapter = 2;
	private final int msgSection = 3;
	private ListView subjectListView;
	private View popupView;
	private PopupWindow popupWindow;
	private ArrayAdapter subjectAdapter;
	/**
	 * Parallel lists: the name at index i labels the id at index i. Both are appended together in
	 * the msgSubjects reply and read with the same popup position.
	 */
	private List<String> subjectNames;
	private List<String> subjectIds;
	/**
	 * Replaced in initViews by the intent's "subjectID" extra, which is null if the caller did not
	 * supply it.
	 */
	private String subjectId = "";
	private String examId;
	private TitleBar titleBar;
	private LoadingDialog loadingDialog;
	private String username;
	/**
	 * Null selects the UserError endpoint, "collect" the UserCollect one and "note" the UserNotes
	 * one; for any other value the request URL stays empty.
	 */
	private String  mode ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.activity_wrong_execise);
		SysApplication.getInstance().addActivity(this);
		loadingDialog = new LoadingDialog(this);
		// Only the msgChapter reply dismisses this dialog.
		loadingDialog.showLoading(R.string.msg_load_ing);
		mode = getIntent().getStringExtra("mode");


		popupView = AppUtils.inflateView(R.layout.activity_zhenti_popwindown);
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// examId is used by the subject request; username goes into every body built by
		// buildRequestJson.
		examId = (String) SpUtils.get(this, "examId", "");
		username = (String) SpUtils.get(this, "username", "");
		subjectNames = new ArrayList<>();
		subjectIds = new ArrayList<>();

		chapterInfo = new WrongChapterInfo();
		sectionInfo = new WrongChapterInfo();
		customToast = new CustomToast(this);

		// Must come last, because initViews uses the popup, the lists and both info objects
		// created above and sends the first request.
		initViews();
	}
	private void initViews(){
		titleBar = new TitleBar(this);
		titleBar.getBackButton().setOnClickListener(this);
		ImageView rightImage = titleBar.getRightImage();
		rightImage.setImageResource(R.mipmap.tiku_home_page);
		rightImage.setOnClickListener(this);
		subjectListView = (ListView) popupView.findViewById(R.id.zhenti_lv);
		subjectAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, subjectNames);
		subjectText=(TextView) findViewById(R.id.wrong_tv);
		subjectListView.setAdapter(subjectAdapter);
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching subject gives the adapter the new id and an empty chapter object, so
				// the old chapters disappear before the msgChapter reply for the chosen subject
				// fills the list again.
				adapter.setSubjectId(subjectIds.get(position));
				adapter.setChapterInfo(new WrongChapterInfo());
				adapter.notifyDataSetChanged();
				loadGroupCount(subjectIds.get(position));
				subjectText.setText(subjectNames.get(position));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});


		expandableListView=(ExpandableListView) findViewById(R.id.wrong_elv);


		popupView.findViewById(R.id.zhenti_tv2).setOnClickListener(this);
		subjectText.setOnClickListener(this);
		adapter = new WrongExerciseAdapter(this, expandableListView,
				chapterInfo, sectionInfo, subjectId,mode);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// A chapter with an id gets a fresh empty sectionInfo, so the sections of the
				// previously expanded chapter are not shown under this one while its own reply is
				// pending.
				if(chapterInfo.Data.get(groupPosition).Id!=null){
					sectionInfo=new WrongChapterInfo();
				}
				adapter.setSectionInfo(sectionInfo);
				adapter.notifyDataSetChanged();
				// Sections come from the same endpoint as chapters, with the chapter id as the
				// category, and return as msgSection.
				loadSectionCount(chapterInfo.Data.get(groupPosition).Id);
			}
		});
		if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			titleBar.setTitle(getIntent().getStringExtra("title"));
		}else {
			titleBar.setTitle("错题集");
		}
		// Hides the layout that showPopup uses as the popup's anchor.
		findViewById(R.id.wrong_ll).setVisibility(View.GONE);
		// The caller's subject drives the first network call; its msgChapter reply closes the
		// loading dialog.
		subjectId = getIntent().getStringExtra("subjectID");
		adapter.setSubjectId(subjectId);
		loadGroupCount(subjectId);
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case msgSubjects:
				// A reply counts only when ResultCode is 0, Message equals the success text and
				// Data is non-empty. The names and ids are appended, the first subject is selected
				// and its chapters are requested. Any parse failure or null field lands in the
				// catch and shows the network toast.
				String subjects = (String) msg.obj;
			DebugLog.logInfo("TestPointActivity subject:" + subjects);
				Gson gson = new Gson();
				try {
					GetSubjectsId getSubjectsId = gson.fromJson(subjects,
							GetSubjectsId.class);
					if (getSubjectsId.ResultCode==0 && getSubjectsId.Message.equals("成功") && getSubjectsId.Data.size() > 0) {
						for (int i = 0; i < getSubjectsId.Data.size(); i++) {
							subjectNames.add(getSubjectsId.Data.get(i).Name);
							subjectIds.add(getSubjectsId.Data.get(i).ID);
						}
						subjectText.setText(subjectNames.get(0));
						subjectAdapter.notifyDataSetChanged();
						adapter.setSubjectId(subjectIds.get(0));
						loadGroupCount(subjectIds.get(0));
					} else {
						customToast.showToast("暂无数据");
					}
				} catch (Exception e) {
					e.printStackTrace();
					customToast.showToast("请检查网络");
				}
				break;
				
			case msgChapter:
				// Dismissed before any check, so the dialog closes on an error, an empty reply and
				// a success alike.
				AppUtils.dismissDialog(loadingDialog);
				String chapterData = (String) msg.obj;
				try {
					if (chapterData.equals("error")) {
						customToast.showToast(AppUtils.getString(R.string.check_net));
						return;
					}
				DebugLog.logInfo("WrongExexiseActivity chapter:" + chapterData);
					Gson gson1 = new Gson();
					// The field is reassigned even for an empty reply, but the adapter is updated
					// only when ResultCode is 0 and Data has entries; otherwise a "no data" toast
					// appears and the list keeps what it showed.
					chapterInfo = gson1.fromJson(chapterData, WrongChapterInfo.class);
					if (chapterInfo.ResultCode==0 && chapterInfo.Data!=null && chapterInfo.Data.size() > 0) {
						adapter.setChapterInfo(chapterInfo);
						adapter.notifyDataSetChanged();
					} else {
						customToast.showToast("暂无数据");
					}
				} catch (Exception e) {
					customToast.showToast(AppUtils.getString(R.string.check_net));
				}
				break;
			case msgSection:
				String sectionData = (String) msg.obj;
			DebugLog.logInfo("WrongExexiseActivity section:" + sectionData);
				// A literal "error" reply stops here. The parse below is inside a try block.
				if (sectionData.equals("error")) {
					customToast.showToast(AppUtils.getString(R.string.check_net));
					return;
				}
				Gson gson2 = new Gson();
				try {
					// Parsed into a local so that a non-zero ResultCode leaves the current
					// sections untouched, with no toast.
					WrongChapterInfo parsedSection = gson2.fromJson(sectionData, WrongChapterInfo.class);
					if (parsedSection.ResultCode==0) {
						sectionInfo = parsedSection;
						adapter.setSectionInfo(sectionInfo);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					customToast.showToast(AppUtils.getString(R.string.check_net));
				}
				break;

			default:
				break;

			}
		};
	};
	//封装投递的Json数据
	private String buildRequestJson(String categoryGroup){
		// The body carries the category id and the username read in onCreate; chapter and section
		// requests use the same shape.
		GetCategoryGroupInfo categoryGroupInfo =new GetCategoryGroupInfo();
		GetCategoryGroupInfo.GetCategoryGroupData categoryGroupData=new GetCategoryGroupInfo.GetCategoryGroupData();
		categoryGroupData.setCategoryID(categoryGroup);
		categoryGroupData.setUsername(username);
		categoryGroupInfo.setData(categoryGroupData);
		return categoryGroupInfo.ToJSONSerialize();
	}
	//获取错题列表
	protected void loadGroupCount(String categoryGroup) {
		// Example: mode "collect" posts to tikuApiV2Url + "UserCollect/GetCategoryGroupCount" with
		// the subject id as the category; with mode null the UserError path is used.
		String url="";
		if(mode==null){
			 url = UrlConfig.tikuApiV2Url + "UserError/GetCategoryGroupCount";
		}else if(mode.equals("collect")){
			 url = UrlConfig.tikuApiV2Url + "UserCollect/GetCategoryGroupCount";
		}else if(mode.equals("note")){
			url= UrlConfig.tikuApiV2Url + "UserNotes/GetCategoryGroupCount";
		}
		String json =buildRequestJson(categoryGroup);
		// The reply comes back on the handler as msgChapter.
		new HttpHelper(this, handler, url, json, msgChapter).postJson();
		
	}
	//获取错题练习详情列表
	private void loadSectionCount(String categoryGroup) {
		// Same endpoint choice as loadGroupCount. Only the category, which is a chapter id here,
		// and the reply code msgSection differ.
		String url="";
		if(mode==null){
			 url = UrlConfig.tikuApiV2Url + "UserError/GetCategoryGroupCount";
		}else if(mode.equals("collect")){
			 url = UrlConfig.tikuApiV2Url + "UserCollect/GetCategoryGroupCount";
		}else if(mode.equals("note")){
			url= UrlConfig.tikuApiV2Url + "UserNotes/GetCategoryGroupCount";
		}
		String json =buildRequestJson(categoryGroup);
		new HttpHelper(this, handler, url, json, msgSection).postJson();
		
	}

	private void loadSubjects() {
		// The exam id goes in the query string; the reply returns as msgSubjects and fills the
		// popup list.
		String urlString = UrlConfig.coreApiUrl + "Category/GetSubjects?id=" + examId;
		new HttpHelper(this, handler, urlString, msgSubjects).getRequest();

	}
	
	@SuppressWarnings("unused")
	private void reloadSubjects() {
		String urlString = UrlConfig.coreApiUrl + "Category/GetSubjects?id=" + examId;
		new HttpHelper(this, handler, urlString, msgSubjects).getRequest();

	}


	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.imageView_title_right:
				startActivity(new Intent(AppUtils.getAppContext(), RankOfAllActivity.class));
				break;
			case R.id.wrong_tv:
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
		// A background drawable is set so that outside touches can dismiss the popup. Focusable
		// and outside-touchable are set after showing, so update() is needed to apply them to the
		// visible window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));

		popupWindow.showAsDropDown(findViewById(R.id.wrong_ll));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application-wide registry drops this activity
		// when it is destroyed.
		SysApplication.getInstance().removeActivity(this);
	}
}

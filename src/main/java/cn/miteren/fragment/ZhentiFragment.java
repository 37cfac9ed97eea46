/*
 * Shows a paged list of exam papers for one subject and lets the user filter, unlock, buy and
 * share them. The list is past papers or mock papers, depending on paperTypeName. requestPaperList
 * and loadPage each build a LinianSubmit JSON body and post it with message code 2. The handler's
 * case 2 parses a TestBean and then either replaces or extends testPapers, based on pageIndex. It
 * also shows the buy banner and the description WebView. Tapping a paper runs onPaperClick, which
 * opens the paper, shows an unlock dialog or posts a purchase request. Sharing, polling (codes 4,
 * 6, 7) and submitUnlockRecord (code 3) cooperate through the shared selectedPaper, isPolling and
 * pollCount fields.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.PullToRefresh.PullToRefreshBase;
import cn.miteren.PullToRefresh.PullToRefreshListView;
import cn.miteren.activity.Activity_Login;
import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.GetBackPassActivity;
import cn.miteren.activity.OrderBuyActivity;
import cn.miteren.activity.TestDetailActivity;
import cn.miteren.adapter.FilterListAdapter;
import cn.miteren.adapter.TestPaperAdapter2;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.EstimateOrderBean;
import cn.miteren.bean.FrequencyPurchaseBean;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.LinianSubmit;
import cn.miteren.bean.SubmitLockWay;
import cn.miteren.bean.TestBean;
import cn.miteren.bean.TestPaper;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.LoginPromptDialog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TitlePopupWindow;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.CustomDialog;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 真题界面
 *
 */

public class ZhentiFragment extends Fragment implements View.OnClickListener {

	/**
	 * Read from the intent extra "TagID". When it is non-empty, the handler may show the
	 * description WebView, and the title share popup uses a different mode.
	 */
	private String tagId;// 标签Id
	private TitleBar titleBar;
	/**
	 * Position of the chosen subject in subjectNames. It is passed to the filter adapter so that
	 * row is marked when the subject popup opens.
	 */
	public int subjectIndex = 0;// 标识

	private ImageView titleMoreButton;// 分享
	/**
	 * Backing list for testPaperAdapter. A page-1 response replaces the reference; later pages are
	 * appended to it.
	 */
	private List<TestPaper> testPapers;
	private CustomToast toast;// 提示

	/**
	 * Drives the paperType sent to the server. Text containing "历年" sends "0", text containing
	 * "模拟" sends "1", and anything else sends "". The default therefore requests type "0".
	 */
	private String paperTypeName = "历年真题";// 试卷类型（历年真题、模拟预测）
	private LoadingDialog loadingDialog;
	/**
	 * Subject sent with the last request. loadPage keeps this value when a year, rather than a
	 * subject, is picked in the filter popup.
	 */
	private String currentSubjectId;// 请求的科目ID
	private LinearLayout contentLayout;
    private TextView emptyTextView;
	/** 考试ID **/
	private String examId;
	/** 考试考试用户名 **/
	private String userName;
	private Spanned descriptionSpanned;

	/**
	 * 课本试卷筛选PopupWindown
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private Button subjectButton, yearButton;// 科目，年份筛选按钮
	private ListView popupListView;// 筛选ListView
	private TextView popupCloseText;
	/**
	 * One adapter serves both the subject and the year filter. The onClick cases swap its data
	 * with setData before showing the popup.
	 */
	private FilterListAdapter subjectAdapter;

	private PullToRefreshListView refreshListView;
	
	private Integer productsType;


	/**
	 * Last visibility hint received. The RxBus refresh reloads only while this is true.
	 */
	private boolean userVisible;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    userVisible = isVisibleToUser;
		if (getView() != null && isVisibleToUser) {
			pageIndex = 1;
			if(typeId == 0){
	        	requestPaperList((String) SpUtils.get(getActivity(), "subjectId", ""));
			}else {
	        	requestPaperList(getActivity().getIntent().getStringExtra("id"));
			}
		}
	}
	
	private TestPaperAdapter2 testPaperAdapter;	
	private List<String> subjectNames;// 科目名称
	private List<String> subjectIds;// 科目id
	private String classUrl;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_zhenti_news,null);
		loadingDialog = new LoadingDialog(getActivity());
		testPapers=new ArrayList<>();
		classUrl = UrlConfig.apiMvcUrl + "class.ashx";
		examId = (String) SpUtils.get(getActivity(), "examId", "");
		subjectNames = new ArrayList<String>();
		subjectIds = new ArrayList<String>();
		toast = new CustomToast(getActivity());
		subjectAdapter = new FilterListAdapter(getActivity(),
				android.R.layout.simple_list_item_1, subjectNames);
		// popupView must be inflated before initViews, because initViews wraps it in the
		// PopupWindow and looks up the filter list and close text inside it.
		popupView = View.inflate(getActivity(),
				R.layout.activity_zhenti_popwindown, null);
		tagId = getActivity().getIntent().getStringExtra("TagID");
		typeId = getActivity().getIntent().getIntExtra("typeid", 0);
		testPaperAdapter=new TestPaperAdapter2(getActivity(), testPapers, paperTypeName);
		// Assigned before initViews and before any requestPaperList call, because requestPaperList
		// and the handler change this view's visibility.
		descriptionWebView = (WebView) root.findViewById(R.id.buy_shuomin);
		initViews(root);
		buyDialog = new LoginPromptDialog(getActivity(), 2);
		unlockPromptDialog = new LoginPromptDialog(getActivity(),1);
		// Registers the RxBus listener. The subscription is released in onDestroy.
		subscribeRefresh();
		root.findViewById(R.id.zhenti_frgment).setVisibility(View.GONE);;
		contentLayout = (LinearLayout) root.findViewById(R.id.llfragment_zhenti);
        emptyTextView = (TextView) root.findViewById(R.id.fragment_zhenti);
		return root;
	}

	/**
	 * Wires the title bar, the filter popup, the pull-to-refresh list and the buy banner. All
	 * click events route to onClick, apart from the list items and the banner image, which have
	 * their own listeners.
	 */
	private void initViews(View root) {
		titleBar = new TitleBar(root);
		titleBar.setTitle(paperTypeName);
		titleMoreButton = titleBar.getRightImage();
		titleMoreButton.setImageResource(R.mipmap.title_more);
		titleMoreButton.setOnClickListener(this);
		titleRightImage = titleBar.getBackButton();
		popupWindow = new PopupWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Fills yearNames once. A second call would append duplicate years, because the list is
		// created with the field.
		initYearList();
		// 筛选按钮，title
		subjectButton = (Button) root.findViewById(R.id.subject);
		yearButton = (Button) root.findViewById(R.id.year);
		refreshListView = (PullToRefreshListView) root
				.findViewById(R.id.zhenti_news_lv);
		popupListView = (ListView) popupView.findViewById(R.id.zhenti_lv);
		popupCloseText = (TextView) popupView.findViewById(R.id.zhenti_tv2);
		titleRightImage.setOnClickListener(this);
		subjectButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
		popupCloseText.setOnClickListener(this);
		popupListView.setAdapter(subjectAdapter);
		String subjectId = (String) SpUtils.get(getActivity(), "subjectId", "");


		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts at page 1 with a fresh list, so the handler replaces the
				// content instead of appending to it.
				pageIndex = 1;
				testPapers=new ArrayList<TestPaper>();
				String label = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				// Update the LastUpdatedLabel
				refreshListView.setLastUpdatedLabel(label);
				if(typeId == 0){
	        		requestPaperList((String) SpUtils.get(getActivity(), "subjectId", ""));
				}else {
	        		requestPaperList(getActivity().getIntent().getStringExtra("id"));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up requests the next page, and the handler appends it because pageIndex
				// is no longer 1. Example: after the first load pageIndex is 1; one pull-up sends
				// page "2" with page size "10".
				pageIndex = pageIndex + 1;
				AppUtils.setRefreshTime(refreshListView);
				if(typeId == 0){
	        		requestPaperList((String) SpUtils.get(getActivity(), "subjectId", ""));
				}else {
	        		requestPaperList(getActivity().getIntent().getStringExtra("id"));
				}
			}
		});
		ListView listView = refreshListView.getRefreshableView();
		listView.setAdapter(testPaperAdapter);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DebugLog.logInfo("购买：："+String.valueOf(isBuy));
				// isBuy comes from the last list response. Without a purchase, any tap opens the
				// confirm dialog, whose submit button leads to openBuyActivity.
				if (isBuy){
                    Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
                    // Stored so the prompt's close handler in onClick can open the same paper
                    // later.
                    selectedPaper = testPapers.get(position);
                    // Visitors may proceed directly only for UnlockWay 1, 2 or 3. Example: a
                    // visitor tapping a paper with UnlockWay 0 gets the unlock prompt instead of
                    // the paper.
                    if(isVisitor && testPapers.get(position).UnlockWay !=3 &&  testPapers.get(position).UnlockWay !=1 && testPapers.get(position).UnlockWay != 2){
                        unlockPromptDialog.showPrompt();
                        unlockPromptDialog.getCloseImage().setOnClickListener(ZhentiFragment.this);
                    }else{
                        onPaperClick(testPapers.get(position));

                    }
				}else{
					showConfirmDialog();
				}
			}
		});
		// arg2 indexes whichever list the popup is currently showing, as chosen by isSubjectPopup
		// in onClick.
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 请求真题
				AppUtils.dismissDialog(loadingDialog);
				// The list is emptied and paging is reset before the filtered request, so the
				// response is treated as a fresh page 1.
				if(testPapers !=null){
					testPapers.clear();
				}
				pageIndex = 1;
				if (isSubjectPopup) {
					subjectIndex = arg2;
					subjectButton.setText(subjectNames.get(arg2));
				} else {
					yearIndex = arg2;
					yearButton.setText(yearNames.get(arg2));
				}
				// loadPage reads arg2 as a subject index only when the subject popup is open. For
				// the year popup, the year comes from yearIndex, which was just set above.
				loadPage(arg2);
			}
		});

		buyLayout = (RelativeLayout) root.findViewById(R.id.buy_zhenti);
		buyTextView = (TextView) root.findViewById(R.id.tv_buy_zhenti);
		buyImageView = (ImageView) root.findViewById(R.id.iv_buy_zhenti);
		// Hidden until a list response reports IsBuy false.
		buyLayout.setVisibility(View.GONE);
		buyTextView.setText(paperTypeName);
		buyImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBuyActivity((String) SpUtils.get(getActivity(), "subjectId", ""));
			}
		});

	}

	/**
	 * 打开购买页面
	 *
	 * @param subjectId
	 *            科目ID
	 */
	private void openBuyActivity(String subjectId) {
        Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
        if (isVisitor) {
            buyDialog.showPrompt();
        }else{
            buyDialog.dismissSafely();
            Intent intent = new Intent(getActivity(), EstimateBuyActivity.class);
            intent.putExtra("type", "2");
            String name;
            if (typeId == 0){
                intent.putExtra("id", subjectId);
                name = (String) SpUtils.get(AppUtils.getAppContext(), "subjectName", "");
            }
            else{
                intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
                name = getActivity().getIntent().getStringExtra("title");
            }
            intent.putExtra("TagID", tagId);
            intent.putExtra("title", name + "  " + paperTypeName);
            startActivity(intent);
        }

	}


	/**
	 * 请求科目、真题列表
	 * @param subjectID
	 */
	private void requestPaperList(String subjectID) {
		loadingDialog.show();
		userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
		String url = UrlConfig.tikuApiV2Url + "TestPaper/GetPage";
		String type = "";
		DebugLog.logInfo("ZhentiActivity 试卷类型:" + paperTypeName);
		// For both known paper types the description WebView starts hidden; the handler shows it
		// again if a description comes back.
		if (paperTypeName.contains("历年")) {
			type = "0";
			descriptionWebView.setVisibility(View.GONE);
		} else if (paperTypeName.contains("模拟")) {
			type = "1";
			descriptionWebView.setVisibility(View.GONE);
		}
		try {
			currentSubjectId = subjectID;
			Gson gson = new Gson();
			LinianSubmit.LinianQuery zhentiQuery = new LinianSubmit.LinianQuery();
			zhentiQuery.examID = "" + examId;
			zhentiQuery.subjectID = currentSubjectId;
			if ("1".equals("2")) {
				zhentiQuery.ApplicationID = "11111111-1111-1111-1111-111111111111";
			} else if ("1".equals("1")) {
				zhentiQuery.ApplicationID = "00000000-0000-0000-0000-000000000000";
			}
			zhentiQuery.paperType = type;
			zhentiQuery.UserName = userName;
            zhentiQuery.TagID = tagId;
            zhentiQuery.TagIsDelete = false;
            zhentiQuery.SysClassId = AppUtils.getUuid();
			LinianSubmit.LinianInfo zhentiInfo = new LinianSubmit.LinianInfo(zhentiQuery,
					new LinianSubmit.LinianPageInfo("10", pageIndex + ""));
			LinianSubmit zhentiSubmit = new LinianSubmit(zhentiInfo);
			String str2 = gson.toJson(zhentiSubmit);
			DebugLog.logInfo("username:" + userName);
			DebugLog.logInfo("试卷json:"+str2);
			// The response is delivered to handler with what 2. The filter popup is closed
			// afterwards in case the call came from it.
			new HttpHelper(AppUtils.getAppContext(), handler, url, str2, 2).postJson();
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "ZhentiFragment");
		userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
		if (isPolling) {
			isPolling = false;
			if (pollCount >= 10) {
				pollCount = 0;
				handler.removeMessages(4);
				submitUnlockRecord();
			}
		}
		// When the shared Constants.StateC flag equals 2, the list is reloaded on every resume.
		if(Constants.StateC==2){
			DebugLog.logInfo("啦啦啦真题可见。。。。。。");
        	if(typeId == 0){
        		requestPaperList((String) SpUtils.get(getActivity(), "subjectId", ""));
			}else {
        		requestPaperList(getActivity().getIntent().getStringExtra("id"));
			}
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "ZhentiFragment");
	}

	/**
	 * "全部" at index 0 stands for no year filter. loadPage omits the year when it is selected.
	 */
	private void initYearList() {
		yearNames.add("全部");
		yearNames.add("2016");
		yearNames.add("2015");
		yearNames.add("2014");
		yearNames.add("2013");
		yearNames.add("2012");
		yearNames.add("2011");
		yearNames.add("2009");
		yearNames.add("2010");
		yearIndex = 0;

	}

	private ImageView titleRightImage;
	public int yearIndex;
	public List<String> yearNames = new ArrayList<String>();


	/**
	 * Both dialogs are the same class. Mode 2 is used for the buy prompt and mode 1 for the unlock
	 * prompt.
	 */
	private LoginPromptDialog buyDialog,unlockPromptDialog;


	/**
	 * Single click dispatcher for the title share button, the filter buttons and close text, and
	 * the buttons of the prompt and confirm dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This local variable shadows the filter popupWindow field. Its share mode depends on
			// whether tagId is set, and its share id is 0 for past papers and 1 otherwise.
			case R.id.imageView_title_right: {
				String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
				TitlePopupWindow popupWindow;
				if (!TextUtils.isEmpty(tagId)){
					popupWindow = new TitlePopupWindow(getActivity(), Constants.Mode24);
				}else{
					popupWindow = new TitlePopupWindow(getActivity(), Constants.Mode9);
				}
				if (paperTypeName.contains("历年")){
					popupWindow.showWithShareId(titleMoreButton,UrlConfig.zhuntikuUrl + "http://wap.tikuapp.example/TikuPaper?paperType=0&sign=" + AppUtils.getExamSign(), 0);
				}else{
					popupWindow.showWithShareId(titleMoreButton,UrlConfig.zhuntikuUrl + "http://wap.tikuapp.example/TikuPaper?paperType=1&sign=" + AppUtils.getExamSign(), 1);
				}
				break;
			}
			case R.id.zhenti_tv2:// 筛选的cancle

				// This is the filter PopupWindow field, not the share popup created in the case
				// above.
				popupWindow.dismiss();

				break;
			case R.id.subject:// 科目筛选
				isSubjectPopup = true;
				// The shared adapter receives the subject list and its selected index; the year
				// case below does the same with yearNames.
				subjectAdapter.setData(subjectNames, subjectIndex);
				showPopupWindow();
				break;
			case R.id.year:// 年份筛选
				isSubjectPopup = false;
				subjectAdapter.setData(yearNames, yearIndex);
				showPopupWindow();
				break;
			case R.id.btn_login:
				// promptDialog holds whichever dialog showPromptDialog or showConfirmDialog
				// created last, so these cases dismiss that one.
				promptDialog.dismiss();
				startActivity(new Intent(AppUtils.getAppContext(),
						Activity_Login.class));
				break;
			case R.id.btn_perfect:
				promptDialog.dismiss();
				Intent intent = new Intent(AppUtils.getAppContext(), GetBackPassActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.img_delectprompt:
				// Dismisses the unlock prompt, sets unlockType to 2 and then opens selectedPaper
				// through onPaperClick, which was stored at tap time.
				unlockPromptDialog.dismiss();
				unlockType = 2;
				onPaperClick(selectedPaper);
				break;
			case R.id.bugjinp_cancel:
				promptDialog.dismiss();
				break;
			case R.id.bugjinp_submit:
				promptDialog.dismiss();
				openBuyActivity((String) SpUtils.get(getActivity(), "subjectId", ""));
				break;
			default:
				break;
		}
	}

	private boolean isSubjectPopup = true;// 是否是课程选择
	private CustomDialog promptDialog;
	private ImageView deletePromptImage;
	/**
	 * Builds a new CustomDialog from dialogload_prompt on each call and replaces promptDialog. Its
	 * buttons and tinted close image are routed to onClick.
	 */
	protected void showPromptDialog() {
		View view = LayoutInflater.from(AppUtils.getAppContext()).inflate(R.layout.dialogload_prompt, null);
		view.findViewById(R.id.btn_perfect).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		deletePromptImage = (ImageView) view.findViewById(R.id.img_delectprompt);
		deletePromptImage.setOnClickListener(this);
		deletePromptImage.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.prompt_delect), R.attr.colorTheme));
		promptDialog = new CustomDialog(getActivity(), R.style.customDialog,view);
		promptDialog.setCanceledOnTouchOutside(true);
		promptDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.logInfo("分享 SelectCourse fragment onActivityResult");
		// Forwards results to UMShareAPI so share callbacks such as those in sharePaper can
		// complete.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode,
				data);
	}

	/**
	 * The adapter is refreshed first because onClick has just swapped its data. The popup is
	 * anchored under zhenti_title, so getView() must be non-null.
	 */
	private void showPopupWindow() {
		subjectAdapter.notifyDataSetChanged();
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0f7ffc7));// 背景半透明
		popupWindow.showAsDropDown(getView().findViewById(R.id.zhenti_title));// 弹出在下边
		popupWindow.setFocusable(true);// 获取焦点，这样点击其他区域可以使PopupWindow消失
		popupWindow.setOutsideTouchable(true);// 点击其他区域可以是其消失
		popupWindow.update();
		
	}


	/**
	 * Filtered variant of requestPaperList. It takes the subject from subjectIds when the subject
	 * popup is active and otherwise keeps currentSubjectId, and it adds the year unless "全部" is
	 * selected. It shows no loading dialog and sends no TagID. Example: picking "2015" (index 2)
	 * in the year popup sends year "2015" with the previous subject.
	 */
	public void loadPage(int page) {
		String url = UrlConfig.tikuApiV2Url + "TestPaper/GetPage";
		DebugLog.logInfo("ZhentiActivity 试卷类型:" + paperTypeName);
		String type = paperTypeName.contains("历年") ? "0" : paperTypeName.contains("模拟") ? "1" : "";
		try {
			// If page is outside subjectIds, get throws, the catch below prints the error, and no
			// request is sent.
			currentSubjectId = isSubjectPopup ? "" + subjectIds.get(page) : currentSubjectId;
			Gson gson = new Gson();
			LinianSubmit.LinianQuery zhentiQuery = new LinianSubmit.LinianQuery();
			zhentiQuery.examID = "" + examId;
			zhentiQuery.subjectID = currentSubjectId;
			if (!yearNames.get(yearIndex).equals("全部")) {
				zhentiQuery.year = yearNames.get(yearIndex);
			}
			zhentiQuery.paperType = type;
			DebugLog.logInfo("username:"+userName);
			zhentiQuery.UserName = userName;
			if ("1".equals("2")) {
				zhentiQuery.ApplicationID = "11111111-1111-1111-1111-111111111111";
			} else if ("1".equals("1")) {
				zhentiQuery.ApplicationID = "00000000-0000-0000-0000-000000000000";
			}
			LinianSubmit.LinianInfo zhentiInfo = new LinianSubmit.LinianInfo(zhentiQuery,
					new LinianSubmit.LinianPageInfo("10", pageIndex + ""));
			LinianSubmit zhentiSubmit = new LinianSubmit(zhentiInfo);
			String str2 = gson.toJson(zhentiSubmit);

			new HttpHelper(AppUtils.getAppContext(), handler, url, str2, 2).postJson();
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * what codes are 2 list, 3 unlock record, 4 poll tick, 5 purchase, 6 start polling, 7 share
	 * and 8 share points.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
                case 2:// 试卷列表
					AppUtils.dismissDialog(loadingDialog);
					String result2=(String)msg.obj;
					DebugLog.logInfo("Zhentiacitivity result2:"+result2);
					try {
						TestBean testBean=new Gson().fromJson(result2, TestBean.class);
						// ResultCode 0 marks success. The banner shows only when the server
						// reports the papers as not bought.
						if (testBean.ResultCode == 0) {
							if (!testBean.IsBuy){
								buyLayout.setVisibility(View.VISIBLE);
							}else{
								buyLayout.setVisibility(View.GONE);
							}

							isBuy = testBean.IsBuy;
							expiresType = testBean.ExpiresType;
							if(!TextUtils.isEmpty(tagId) ) {
								DebugLog.logInfo("描述：" + testBean.Description);
                                if (testBean.Description != null && !testBean.Description.equals("")){
                                    descriptionWebView.getSettings().setJavaScriptEnabled(true);
									// Registered as "jo" so the page script injected in
									// onPageFinished can call window.jo.run with the content
									// height.
									descriptionWebView.addJavascriptInterface(new JsHeightBridge(),"jo");
									descriptionWebView.setVisibility(View.VISIBLE);
									descriptionWebView.setWebViewClient(new WebViewClient(){
										@Override
										public boolean shouldOverrideUrlLoading(WebView view, String url) {
											return false;
										}
										@Override
										public void onPageFinished(WebView view, String url) {
											// After the HTML loads, the document height is passed
											// to JsHeightBridge as a string, and the bridge
											// resizes the WebView.
											descriptionWebView.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
										}
									});
									descriptionHtml  = testBean.Description;
                                    descriptionWebView.loadDataWithBaseURL(null, descriptionHtml, "text/html", "UTF-8", null);
									DebugLog.logInfo("content height:"+descriptionWebView.getContentHeight()+";measure height:"+descriptionWebView.getMeasuredHeight());
                                }else{
                                    descriptionWebView.setVisibility(View.GONE);
                                }
							}

							productsType = testBean.ProductsType;
							// Page 1 replaces the list reference, and setData below hands the new
							// list to the adapter. Later pages append to the current list.
							if (pageIndex == 1){
                                testPapers=testBean.Data;
							}else{
                                testPapers.addAll(testBean.Data);
							}
							testPaperAdapter.setData(testPapers, testBean.IsBuy);
							testPaperAdapter.notifyDataSetChanged();
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.GONE);

						} else {
						    // On a non-zero ResultCode the empty view appears only if nothing is
						    // loaded yet. A failure on page 3 keeps the earlier rows and only
						    // shows the toast.
						    if (testPapers.size() == 0) {
                                DebugLog.logInfo("======0");
                                contentLayout.setVisibility(View.GONE);
                                emptyTextView.setVisibility(View.VISIBLE);
							}
                            toast.showToast("暂无数据哦");
							testPaperAdapter.setData(testPapers, testBean.IsBuy);
							testPaperAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
                        toast.showToast("暂无数据哦");
                        contentLayout.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.VISIBLE);
						testPaperAdapter.notifyDataSetChanged();
					}
					// Both refresh indicators are completed whatever the outcome, so neither pull
					// gesture stays spinning.
					refreshListView.onPullDownRefreshComplete();
					refreshListView.onPullUpRefreshComplete();

					break;
				case 3:// 解锁记录提交结果
					String result1 = (String) msg.obj;
					DebugLog.logInfo("分享结果：" + result1);
					try {
						AppointmentInfo appointmentInfo = new Gson().fromJson(result1, AppointmentInfo.class);
						// After a successful unlock record, page 1 is reloaded with the same
						// subject rule as elsewhere so the paper's new state appears.
						if (appointmentInfo.ResultCode == 0) {
							String subjectId = typeId == 0 ? (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "")
									: getActivity().getIntent().getStringExtra("id");
							pageIndex = 1;
							requestPaperList(subjectId);

						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					break;
				case 4:// 轮询计时
					// Each tick re-posts itself one second later while isPolling is true. onResume
					// clears the flag, which ends the chain at the next tick.
					if(isPolling) {
						pollCount++;
						handler.sendEmptyMessageDelayed(4, 1000L);
					}
					break;
				case 5:// 购买
					AppUtils.dismissDialog(loadingDialog);
					String result=(String)msg.obj;
					DebugLog.logInfo("历年真题购买："+result);
					try {
						EstimateOrderBean estimateBuyBean=new Gson().fromJson(result, EstimateOrderBean.class);
						// On success, OrderBuyActivity is opened with the returned order data and
						// request code 100; otherwise the server message is shown.
						if (estimateBuyBean.ResultCode == 0) {
							OrderBuyActivity.start2(getActivity(),estimateBuyBean.Data,100);
						} else {
							toast.showToast(""+estimateBuyBean.Message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						toast.showToast(AppUtils.getString(R.string.check_net));
					}
					break;
				// Both cases act on selectedPaper, which the list tap set before the unlock dialog
				// was shown.
				case 6:startPolling(selectedPaper);break;
				case 7:sharePaper(selectedPaper);break;
				case 8:// 分享积分
					String result_jifen = (String) msg.obj;
					DebugLog.logInfo("分享成功：" + result_jifen);
					try {
						Gson gson = new Gson();
						JiFenShareBean jiFenShareBean = gson.fromJson(result_jifen, JiFenShareBean.class);
						if (jiFenShareBean.ResultCode == 0) {
							DebugLog.logInfo("充公" + jiFenShareBean.Message);
							toast.showToast(""+jiFenShareBean.Message);
						} else {
							DebugLog.logInfo("分享积分返回："+jiFenShareBean.Message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					break;
				default:
					break;
			}
		}
	};
	private TestPaper selectedPaper;
	private RelativeLayout buyLayout;
	private TextView buyTextView;
	private ImageView buyImageView;
	private Boolean isBuy;
	public int unlockType = 1;
	private WebView descriptionWebView;
    String descriptionHtml;
    private int expiresType;
	private int typeId;
	/**
	 * Released in onDestroy.
	 */
	private  Subscription subscription;// RxBus 订阅者
	private boolean isPolling = false;
	/**
	 * Number of one-second ticks counted since startPolling; onResume compares it with 10.
	 */
	private int pollCount = 0;

	/**
	 * Posts the paper id, its UnlockWay, UnlockType 1 and the username; the reply arrives as
	 * message 3. selectedPaper is replaced with an empty TestPaper afterwards, so it must hold the
	 * intended paper when this is called.
	 */
	private void submitUnlockRecord() {
		SubmitLockWay.SubmitLockWayData submitLockWayData = new SubmitLockWay.SubmitLockWayData();
		SubmitLockWay submitLockWay = new SubmitLockWay(submitLockWayData);
		submitLockWayData.ID = selectedPaper.ID;
		submitLockWayData.UnlockType =  1;
		submitLockWayData.UnlockWay = selectedPaper.UnlockWay;
		submitLockWayData.username = userName;

		if ("1".equals("2")) {
			submitLockWayData.ApplicationID = "11111111-1111-1111-1111-111111111111";
		} else if ("1".equals("1")) {
			submitLockWayData.ApplicationID = "00000000-0000-0000-0000-000000000000";
		}
		DebugLog.logInfo("分享json1：" + new Gson().toJson(submitLockWay));
		String url = UrlConfig.tikuApiV2Url + "UnlockHistory/Insert";
		new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(submitLockWay), 3).postJson();
		selectedPaper = new TestPaper();
	}

    /**
     * Dispatches on UnlockWay. 0 opens TestDetailActivity with the serialized paper, 1 and 2 show
     * an UnlockDialog of that way, and 3 starts a purchase. Any other value does nothing.
     */
    public void onPaperClick(TestPaper testPaper) {
		String subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
		String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
		userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
		if (testPaper.UnlockWay == 0){
			Intent intent = new Intent(getActivity(), TestDetailActivity.class);
			intent.putExtra("type", paperTypeName);
			intent.putExtra("TagID", tagId);
			// 将测试卷的实体类传过去的类
			Bundle bundle = new Bundle();
			bundle.putSerializable("listTestPaper", testPaper);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(testPaper.UnlockWay == 1){
			new UnlockDialog(getActivity(), 1, 2, handler).showDialog();
		}else if(testPaper.UnlockWay == 2){
			new UnlockDialog(getActivity(), 2, 2, handler).showDialog();
		}else if(testPaper.UnlockWay == 3){//购课解锁
            // Way 3 is the course-purchase unlock. Visitors see the buy prompt; others post a
            // BuyDeal request whose reply is handled as message 5.
            Boolean isVisitor = (Boolean) SpUtils.get(AppUtils.getAppContext(), "IsVisitor", false);
            if (isVisitor) {
                buyDialog.showPrompt();
            }else{
				userName = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
				DebugLog.logInfo("username:"+userName);
                buyDialog.dismissSafely();
				loadingDialog.show();
				String url = UrlConfig.tikuApiV2Url+"TestPaper/BuyDeal";
				FrequencyPurchaseBean frequencyPurchaseBean = new FrequencyPurchaseBean();
				FrequencyPurchaseBean.FrequencyPurchaseBeanData frequencyPurchaseBeanData = new FrequencyPurchaseBean.FrequencyPurchaseBeanData();
				frequencyPurchaseBeanData.username = userName;
				// ProductsType 10 and UnlockType 1 are sent as fixed values for every paper
				// purchase.
				frequencyPurchaseBeanData.ProductsType = 10;//固定
				frequencyPurchaseBeanData.UnlockType = 1;//固定
				frequencyPurchaseBeanData.Id = testPaper.ID;
				frequencyPurchaseBean.Data = frequencyPurchaseBeanData;
				DebugLog.logInfo("章节课数据:"+new Gson().toJson(frequencyPurchaseBean));
				new HttpHelper(AppUtils.getAppContext(), handler, url, new Gson().toJson(frequencyPurchaseBean), 5).postJson();
            }
		}
    }

	/**
	 * Resets the counter, marks polling active and schedules the first tick. onResume later
	 * decides from pollCount whether to submit the unlock record.
	 */
	private void startPolling(TestPaper testPaper) {
		pollCount = 0;
		isPolling = true;
		selectedPaper = testPaper;
		handler.sendEmptyMessageDelayed(4, 1000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending messages, including poll ticks, so no callback reaches the destroyed
		// fragment. The RxBus subscription is then released.
		handler.removeCallbacksAndMessages(null);
		if(subscription !=null && !subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
	}

	/**
	 * 分享试卷
	 */
	private void sharePaper(final TestPaper testPaper){
		AppUtils.shareByType(getActivity(), "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name), "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！", "http://wap.tikuapp.example/TikuPaper?subjectID=" + AppUtils.getSubjectId() + "&paperType=" + testPaper.PaperType + "&sign=" + AppUtils.getExamSign(), new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA share_media) {
				toast.showToast("分享成功");
				DebugLog.logInfo("试卷分享成功");
				selectedPaper = testPaper;
				submitUnlockRecord();
				String url = UrlConfig.apiMvcRootUrl + "JF/JFTaskFinish?username=" + (String) SpUtils.get(AppUtils.getAppContext(), "username", "") + "&sysclassid=" + AppUtils.getUuid() + "&key=" + AppUtils.buildLoginToken() + "&type=share";
				// 日志中不输出 key
				DebugLog.logInfo("分享成功url::" + url.substring(0, url.indexOf("&key=")));
				new HttpHelper(AppUtils.getAppContext(), handler, url, 8).getRequest();
			}
			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				toast.showToast("分享失败");
				DebugLog.logInfo("试卷分享成功");
				DebugLog.logInfo("分享失败");
			}
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				toast.showToast("分享取消");
				DebugLog.logInfo("试卷分享成功");
				DebugLog.logInfo("分享取消");
			}
		}, Constants.Mode19, new String[]{testPaper.PaperType + ""});
	}

	/**
	 * Confirm dialog for unbought papers. Its cancel and submit buttons are handled by the bugjinp
	 * cases in onClick.
	 */
	private void showConfirmDialog() {
		View view = LayoutInflater.from(AppUtils.getAppContext()).inflate(R.layout.jinpan_bugdialog, null);
		view.findViewById(R.id.bugjinp_cancel).setOnClickListener(this);
		view.findViewById(R.id.bugjinp_submit).setOnClickListener(this);
		promptDialog = new CustomDialog(getActivity(), R.style.customDialog,view);
		promptDialog.setCanceledOnTouchOutside(true);
		promptDialog.show();
	}

	/**
	 * Listens for String events posted under "TiKuModule1Fragment" and handles them on the main
	 * thread. Each event clears the list and resets paging, but reloads only while the view exists
	 * and the page is visible.
	 */
	public void subscribeRefresh(){
		subscription = RxBus.getInstance().register("TiKuModule1Fragment",String.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
                        testPapers.clear();
                        pageIndex = 1;
						if (getView() != null && userVisible) {
							if (typeId == 0){
                                requestPaperList((String) SpUtils.get(getActivity(), "subjectId", ""));
                            }
                            else
								requestPaperList(getActivity().getIntent().getStringExtra("id"));
                        }
					}
				});
	}
	/**
	 * One-based page number sent to the server. It is reset to 1 by refreshes, filter changes and
	 * unlock results.
	 */
	public int pageIndex = 1;
	private final int typeFirst=1;
	private final int typeSecond=2;
	private final int typeThird=3;
	private final int typeFourth=4;
	private final int typeFifth=5;
	private final int typeSixth=6;
	private final int typeSeventh=7;
	private final int typeEighth=8;
	/** 设置网页内容高度（适应wrap_content） */
	class JsHeightBridge {
		@JavascriptInterface
		public void run(final String height){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int webHeight=Integer.parseInt(height);
					WindowManager m = (WindowManager) getActivity().getSystemService("window");
					int width = m.getDefaultDisplay().getWidth();
					// Content taller than 160 is capped at 160dp with the screen width; shorter
					// content uses wrap_content. Example: 300 gives 160dp, and 120 wraps to its
					// content.
					if(webHeight>160) {
						descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(width, AppUtils.dpToPx(160.0)));
					}else{
						descriptionWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
					}
				}
			});
		}
	}
}

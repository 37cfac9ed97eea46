/*
 * Runs a feedback form. On open it fetches the list of feedback categories, labels four radio
 * buttons from it, and then posts the chosen category, a title, an optional description and a
 * signed key. Both network calls report back through messageHandler, which is keyed on the what
 * codes. Submitting also goes through the handler, via MSG_SUBMIT, before the POST is built. The
 * type arrays filled by the list reply are shared with the radio listener, which does nothing
 * until they exist.
 */
package cn.miteren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.CartMessBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;
import com.http.client.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈Activity
 */

@SuppressLint("HandlerLeak")
public class Activity_Suggestion extends Activity implements View.OnClickListener {
	private Context context;
	// UI控件
	private RadioGroup radioGroup;
	private RadioButton radioType1;
    private RadioButton radioType2;
	private RadioButton radioType3;
    private RadioButton radioType4;
	private EditText titleEdit;
	private EditText describeEdit;
	private Button submitButton;

	// WEB服务
	private final static String WEB_KEY = "webkey";
	private String username;// 用户名
	private String[] typeNames;
	private String[] typeLabels;
	private String[] typeValues;
	/**
	 * Stays 0 when the user never picks a category or when the list failed to load, and is then
	 * sent as Type "0".
	 */
	private int selectedType = 0;
	private LoadingDialog loadingDialog;
	private CustomToast toastUtils;
	/**
	 * These three what codes are the only ones the handler acts on; the list and result codes are
	 * also passed to HttpHelper so each reply lands in the right case.
	 */
	private static final int MSG_SUBMIT_RESULT = 4;
	private static final int MSG_SUBMIT = 3;
	private static final int MSG_TYPE_LIST = 2;
	private static final int VALUE_1 = 1;
	public static final int VALUE_100 = 100;
	static final int VALUE_11 = 11;
	static final int VALUE_12 = 12;
	static final int VALUE_13 = 13;
	static final int VALUE_14 = 14;
	private TitleBar titleBar;

	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resultString;
			String message;
			switch (msg.what) {
			case MSG_TYPE_LIST:// 刷新列表
				AppUtils.dismissDialog(loadingDialog);
				resultString = (String) msg.obj;
				// A reply body of exactly "error" skips all parsing; the dialog is already
				// dismissed, so the form simply stays with its default labels.
				if (!resultString.equals("error")) {
					int status = AppUtils.getJsonState(resultString);
					if (status == 1) {
						try {
							JSONObject json = new JSONObject(resultString);
							String result = json.getString("Data");
							// Data is read as one string, its first and last characters are cut
							// off, and it is split on commas. So a Data value of n+2 characters
							// whose inner text has two commas yields three entries.
							result = result.substring(1, result.length() - 1);
							typeNames = result.split(",");
							if (typeNames != null && typeNames.length > 0) {
								typeLabels = new String[typeNames.length];
								typeValues = new String[typeNames.length];
								for (int i = 0; i < typeNames.length; i++) {
									String line = typeNames[i];
									// In each entry, the label is the text from index 5 up to the
									// last character, which is excluded, and the value is the
									// single character at index 1. An entry of 12 characters gives
									// a 6-character label (indices 5 to 10) and a one-character
									// value.
									typeLabels[i] = line.substring(5,
											line.length() - 1);
									typeValues[i] = line.substring(1, 2);
								}

								// The buttons take the entries in reverse order, so radio1 shows
								// entry 3 and radio4 shows entry 0. With fewer than four entries
								// this throws, the catch below swallows it, and the labels keep
								// their layout text.
								radioType1.setText(typeLabels[3]);
								radioType2.setText(typeLabels[2]);
								radioType3.setText(typeLabels[1]);
                                radioType4.setText(typeLabels[0]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Any state other than 1 shows the server's Message field; a body without
						// Message is only logged.
						try {
							JSONObject json = new JSONObject(resultString);
							message = json.getString("Message");
							toastUtils.showToast(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case MSG_SUBMIT:
				// Submitting goes through the handler, so the dialog is shown and the request
				// built on the handler's thread.
				loadingDialog.showLoading(R.string.msg_load_ing);
				submitSuggestion();
				break;
			case MSG_SUBMIT_RESULT:
				AppUtils.dismissDialog(loadingDialog);
				String resultString1 = (String) msg.obj;
				// A null or unparsable body, and any reply that Gson cannot map, ends in the
				// check-network toast. Only State 1 closes the screen.
				try {
					Gson gson = new Gson();
					CartMessBean bean = gson.fromJson(resultString1,
							CartMessBean.class);
					if (bean.State == 1) {
						toastUtils.showToast("提交成功");
						finish();
					} else {
						toastUtils.showToast("" + bean.Message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toastUtils.showToast(AppUtils.getString(R.string.check_net));
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.activity_suggestion);
		SysApplication.getInstance().addActivity(this);
		// 标题栏
		initViews();

		context = getBaseContext();
		loadingDialog = new LoadingDialog(this);
		toastUtils = new CustomToast(this);

		// The stored username defaults to "" and is sent as is, so feedback can go out with an
		// empty Username.
		username = (String) SpUtils.get(context, "username", "");
		loadingDialog.showLoading(R.string.msg_load_ing);
		String url = UrlConfig.apiAppUrl + "suggestion.ashx?t=getclass";
		// The loading dialog shown above stays up until the list reply arrives in MSG_TYPE_LIST.
		new HttpHelper(AppUtils.getAppContext(), messageHandler, url, MSG_TYPE_LIST).getRequest();
	}
	/**
	 * 初始化viwe
	 */
	private void initViews() {
		titleBar = new TitleBar(this);
		titleBar.setTitle("意见反馈");
		titleBar.getBackButton().setImageResource(R.mipmap.nav_back);
		titleBar.getBackButton().setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.suggestion_radioGroup);
		radioType1 = (RadioButton) findViewById(R.id.suggestion_radio1);
		radioType2 = (RadioButton) findViewById(R.id.suggestion_radio2);
		radioType3 = (RadioButton) findViewById(R.id.suggestion_radio3);
        radioType4 = (RadioButton) findViewById(R.id.suggestion_radio4);
		titleEdit = (EditText) findViewById(R.id.suggestion_et_title);
		describeEdit = (EditText) findViewById(R.id.suggestion_et_describe);
		submitButton = (Button) findViewById(R.id.suggestion_btn_submit);
		// 设置监听
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 类型列表尚未加载成功
						if (typeValues == null) {
							return;
						}
						switch (checkedId) {
						case R.id.suggestion_radio1:
							// The index mapping matches the reversed labelling in the handler, so
							// each button sends the value of the entry whose label it shows.
							selectedType = Integer.parseInt(typeValues[3]);
							break;
						case R.id.suggestion_radio2:
							selectedType = Integer.parseInt(typeValues[2]);
							break;
						case R.id.suggestion_radio3:
							selectedType = Integer.parseInt(typeValues[1]);
							break;
                            case R.id.suggestion_radio4:
                            selectedType = Integer.parseInt(typeValues[0]);
                            break;
						default:
							break;
						}
					}
				});
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestion_btn_submit:
			// Only the title is required; a title made only of spaces passes this check.
			if (titleEdit.getText().toString().isEmpty()) {
				toastUtils.showToast("意见标题不能为空!");
				return;
			} else {
				messageHandler.sendEmptyMessage(MSG_SUBMIT);
			}
			break;
		case R.id.imageview_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 提交意见建议
	public void submitSuggestion() {
		// Content is added only when the description is non-empty. Type, CreateTime and the signed
		// key are always sent, and the reply is routed to MSG_SUBMIT_RESULT.
		String url = UrlConfig.apiAppUrl + "suggestion.ashx";
		RequestParams parmas = new RequestParams();
		parmas.put("t", "add");
		parmas.put("Username", username);
		parmas.put("Title", titleEdit.getText().toString());
		String describe = describeEdit.getText().toString();
		if (!describe.isEmpty()) {
			parmas.put("Content", describe);
		}
		parmas.put("Type", "" + selectedType);
		parmas.put("CreateTime", AppUtils.getCurrentDateTime());
		parmas.put("key", AppUtils.buildSignToken());

		new HttpHelper(AppUtils.getAppContext(), messageHandler, url, MSG_SUBMIT_RESULT).postJsonWithBody(parmas.build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

}

/*
 * Shows one message's title, creation time and HTML body, all taken from the launching intent's
 * extras, in a screen that the back arrow closes. The WebView is created through the layout and
 * destroyed with the activity.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.WindowStyleUtils;

/**
 * 消息详情界面
 */
public class Message_Detail_Activity extends Activity {

	private ImageView backButton;
	private TextView titleView;
	private TextView timeView;
	private String title;
	private String createTime;
	private String content;
	private WebView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowStyleUtils.apply(this);
		setContentView(R.layout.message_detail_activity);
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	public void initViews() {
		contentView = (WebView) findViewById(R.id.Web_View);
		backButton = (ImageView) findViewById(R.id.IMA_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = (TextView) findViewById(R.id.TV_Title);
		timeView = (TextView) findViewById(R.id.TV_Time);
		contentView = (WebView) findViewById(R.id.Web_View);
		// The launching intent must supply the keys Title, CreateTime and MessContent under these
		// exact names.
		Bundle bundle = this.getIntent().getExtras();
		title = bundle.getString("Title");
		createTime = bundle.getString("CreateTime");
		content = bundle.getString("MessContent");
		// The body is rendered as HTML in UTF-8, with no base URL or history URL.
		contentView.loadDataWithBaseURL(null, content, "text/html", "UTF-8",
				null);
		titleView.setText(title);
		timeView.setText(createTime);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy; contentView is always set here because
		// initViews runs in onCreate.
		contentView.destroy();
		super.onDestroy();
		// Paired with the addActivity call in onCreate.
		SysApplication.getInstance().removeActivity(this);
	}

}

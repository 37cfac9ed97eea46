/*
 * Dialog-style activity showing a reminder. Its text comes from the "dialogContent" extra, and its
 * title is chosen from the LivingGetQuestionBean passed as "bean". The close button, or a touch
 * outside, finishes it. The go button hands the bean to NavigationUtils.handleLivingQuestion and
 * then finishes.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.miteren.bean.LivingGetQuestionBean;
import cn.miteren.shgyoutiku.R;

public class ZhiBoDialog extends Activity implements View.OnClickListener {


	String content;
	private TextView titleView;
	TextView contentView;
	public LivingGetQuestionBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(true);

		setContentView(R.layout.zhibo_dialog);
		this.setFinishOnTouchOutside(true);
		Intent intent = getIntent();
		content = intent.getStringExtra("dialogContent");
		// The bean extra must be present, since its fields are read below without a null check.
		bean = (LivingGetQuestionBean) intent.getSerializableExtra("bean");

		findViewById(R.id.zhibo_dialog_delect).setOnClickListener(this);
		findViewById(R.id.zhibo_go).setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.zhibo_dialog_title);
		contentView = (TextView)findViewById(R.id.zhibo_dialog_content);
		if (!TextUtils.isEmpty(bean.ExamId)) {
			if ("1".equals("2") && !bean.ExamId.equals(AppUtils.getExamId())) {
				if (!TextUtils.isEmpty(bean.ExamName)) {
					contentView.setText(content + "(" + bean.ExamName + ")");
				} else {
					contentView.setText(content);
				}
			} else {
				contentView.setText(content);
			}
		} else {
			contentView.setText(content);
		}

		DebugLog.logInfo("打开了ZhiBoDialog页面");
		// Type "3" gives the live reminder title "直播提醒", and any other or empty type gives the
		// system reminder title.
		if(!TextUtils.isEmpty(bean.Type)&&bean.Type.equals("3")){
			titleView.setText("直播提醒");
		}else {
			titleView.setText("系统提醒");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A touch outside the window closes the dialog, and returning true consumes the event.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhibo_dialog_delect:
				finish();
				break;
			case R.id.zhibo_go:
				// The bean is passed on before finish, so navigation starts while this activity is
				// still open.
				NavigationUtils.handleLivingQuestion(bean);
				finish();
				break;
		}
	}
}

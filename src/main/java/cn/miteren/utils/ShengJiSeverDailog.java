/*
 * Dialog-style activity that collects a name, an ID card number and a phone number, prefilled from
 * the "RealName", "IDCard" and "Mobile" extras. Confirming validates the input, then returns
 * result code 50 and finishes. The entered values stay in the static fields name, idCardInput and
 * phoneInput for the caller to read.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.miteren.shgyoutiku.R;

public class ShengJiSeverDailog extends Activity implements View.OnClickListener {

	String idCard;
	String realName;
	private String mobile;
	private Button okButton;
	private EditText nameInput;
	private EditText idCardField;
	private EditText phoneField;
	private CustomToast toaster;
	/**
	 * These are written on every confirm tap before validation, so they hold the last attempt even
	 * when it is rejected.
	 */
	public static String name;
	public static String idCardInput;
	public static String phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toaster = new CustomToast(this);
		this.setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_zhifu_wanshaninfo);
		this.setFinishOnTouchOutside(true);

		nameInput = (EditText) findViewById(R.id.zhifu_name);
		idCardField = (EditText) findViewById(R.id.zhifu_shenfen);
		phoneField = (EditText) findViewById(R.id.zhifu_shouji);
		Intent intent = getIntent();
		mobile = intent.getStringExtra("Mobile");
		idCard = intent.getStringExtra("IDCard");
		realName = intent.getStringExtra("RealName");

		// All three extras must be present, because trim() is called on each. A blank extra leaves
		// its field empty.
		if (!TextUtils.isEmpty(mobile.trim())) {
			phoneField.setText(mobile);
		}
		if (!TextUtils.isEmpty(idCard.trim())) {
			idCardField.setText(idCard);
		}
		if (!TextUtils.isEmpty(realName.trim())) {
			nameInput.setText(realName);
		}

		okButton = (Button) findViewById(R.id.zhifu_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.zhifu_ok:
				name = nameInput.getText().toString();
				idCardInput = idCardField.getText().toString();
				phoneInput = phoneField.getText().toString();
				// Checks run in order, and the first failure shows its toast and stops. The phone
				// must be non-blank, exactly 11 characters long and pass isPhoneNumber, so a
				// 10-character entry is rejected before isPhoneNumber runs.
				if (TextUtils.isEmpty(name.trim())) {
					toaster.showToast("名字不能为空");
					break;
				}
				if (TextUtils.isEmpty(idCardInput.trim())) {
					toaster.showToast("身份证号有误");
					break;
				}
				if (!AppUtils.isIdCard(idCardInput)) {
					toaster.showToast("身份证号有误");
					break;
				}
				if (TextUtils.isEmpty(phoneInput.trim())) {
					toaster.showToast("手机号有误");
					break;
				}
				if (!(phoneInput.length() == 11)) {
					toaster.showToast("手机号有误");
					break;
				}
				if (!AppUtils.isPhoneNumber(phoneInput)) {
					toaster.showToast("手机号有误");
					break;
				}
				// Result code 50 tells the caller that validation passed.
				setResult(50);
				finish();
				break;
		}
	}
}

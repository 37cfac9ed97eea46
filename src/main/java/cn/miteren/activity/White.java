/*
 * Shows a reminder-added toast and closes itself at once, registering with SysApplication on
 * create and removing itself on destroy.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.miteren.application.SysApplication;
import cn.miteren.shgyoutiku.R;

public class White extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white);
		SysApplication.getInstance().addActivity(White.this);
		Toast.makeText(this, "添加提醒成功！", Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(White.this);
	}

}

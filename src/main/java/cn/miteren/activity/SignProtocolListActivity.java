/*
 * Shows the "我的协议" screen: it sets the layout and title, and the back button closes the activity;
 * it loads no data.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;

public class SignProtocolListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_protocol_list);
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setTitle("我的协议");
        mTitleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

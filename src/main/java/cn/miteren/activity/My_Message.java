/*
 * Shows the logged-in user's message list for the stored exam class and lets the user open one
 * message or clear them all. loadMessages posts a JSON query built from the username and examId
 * kept in SpUtils. messageHandler passes the reply to parseMessages, which turns the Data array
 * into maps that back both the MessageAdapter and item clicks. Opening an item starts
 * Message_Detail_Activity and posts a set-read request; the delete icon empties the list view and
 * posts a clear request. The read and clear replies are only logged, and the list is not reloaded
 * after either.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.miteren.adapter.MessageAdapter;
import cn.miteren.application.SysApplication;
import cn.miteren.bean.DeleteAll_Bean;
import cn.miteren.bean.IsRead_Bean;
import cn.miteren.bean.TongZhiDetails_Bean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*我的消息*/
public class My_Message extends Activity {
    private MessageAdapter msgadapter;
    private TitleBar titleBar;
    private ImageView leftimg;
    private ImageView rightImg;
    private ListView messagelist;

    /**
     * username and examId are read once in initViews and reused by every request; the other four
     * are scratch values overwritten for each parsed message.
     */
    private String username, examId, title, createTime, msgcontent, isRead;

    /**
     * Replaced on each parseMessages call and read by the item click listener; it is the same list
     * given to the adapter, so a clicked position indexes the message shown there.
     */
    private List<Map<String, Object>> list;

    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.init(My_Message.this);
        setContentView(R.layout.my_message_avtivity);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    // 获取控件
    public void initViews() {
        titleBar = new TitleBar(My_Message.this);
        titleBar.setTitle("消息");
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImg = titleBar.getRightImage();
        rightImg.setImageResource(R.mipmap.delete);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is detached before the request is sent, so the list looks empty
                // whether or not the clear succeeds on the server.
                messagelist.setAdapter(null);
                //清空全部消息
                clearAll();
            }
        });
        // Both fall back to an empty string when nothing is stored.
        username = (String) SpUtils.get(My_Message.this, "username", "");
        examId = (String) SpUtils.get(My_Message.this, "examId", "");

        // 消息列表
        messagelist = (ListView) findViewById(R.id.LV_Message);

        // 单条消息详情页
        messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Map<String, Object> item = list.get(position);
                Intent intent = new Intent(My_Message.this, Message_Detail_Activity.class);
                Bundle bun = new Bundle();
                bun.putString("Title", (String) item.get("Title"));
                bun.putString("CreateTime", (String) item.get("CreateTime"));
                bun.putString("MessContent", (String) item.get("MessContent"));
                intent.putExtras(bun);
                // The detail screen gets Title, CreateTime and MessContent; IsRead is not passed
                // on.
                startActivity(intent);
                //标记已读
                markAsRead();
            }
        });
        loadMessages();
    }

    /**
     * Nested as the request JSON expects: the bean's Data holds data, and data's Query holds
     * query. loadMessages builds a fresh query on each call but reuses the other two objects.
     */
    private TongZhiDetails_Bean.TongZhi_details_Data.TongZhi_detailsQuery query;
    private TongZhiDetails_Bean tongZhiDetails_bean = new TongZhiDetails_Bean();
    private TongZhiDetails_Bean.TongZhi_details_Data data = new TongZhiDetails_Bean.TongZhi_details_Data();

    public void loadMessages() {
        final String requestUrl = UrlConfig.tikuApiUrl + "api/AppUserMessage/GetList";
        query= new TongZhiDetails_Bean.TongZhi_details_Data.TongZhi_detailsQuery();
        query.Username = username;
        query.SysClassId = examId;
        // clearAll sends the same type, so a clear covers the same messages this list shows.
        query.Type = 1;
        tongZhiDetails_bean.Data = data;
        data.Query = query;

        // messageHandler reads the reply as a String from msg.obj and hands it straight to
        // parseMessages.
        new HttpHelper(My_Message.this, messageHandler, requestUrl, new Gson().toJson(tongZhiDetails_bean), 1).postJson();
    }
    /*
      * 消息
      */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.what = 1;
            String mymessage = (String) msg.obj;

            DebugLog.logInfo("测试数据A:" + mymessage);
            parseMessages(mymessage);
        }
    };

    public void parseMessages(String json) {

        list = new ArrayList<Map<String, Object>>();

        JSONObject jsonObject, msgObject;

        try {
            // Any exception, such as malformed JSON or a missing Data key, ends the loop. Entries
            // parsed before it stay in list and are still shown, so a bad reply gives a partial or
            // empty list instead of a crash.
            jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("Data");

            for (int i = 0; i < jsonArray.length(); i++) {

                msgObject = jsonArray.getJSONObject(i);

                // Each of the four keys falls back to an empty string when absent. getString
                // returns the text form of non-string values, so a numeric or boolean IsRead
                // arrives as a string.
                if (msgObject.has("Title")) {
                    title = msgObject.getString("Title");
                } else {
                    title = "";
                }

                if (msgObject.has("CreateTime")) {
                    createTime = msgObject.getString("CreateTime");
                } else {
                    createTime = "";
                }

                if (msgObject.has("MessContent")) {
                    msgcontent = msgObject.getString("MessContent");
                } else {
                    msgcontent = "";
                }

                if (msgObject.has("IsRead")) {
                    isRead = msgObject.getString("IsRead");
                } else {
                    isRead = "";
                }

                // One new map per message; its keys are the ones the click listener reads back.
                Map<String, Object> msgmap = new HashMap<String, Object>();

                msgmap.put("Title", title);
                msgmap.put("CreateTime", createTime);
                msgmap.put("MessContent", msgcontent);
                msgmap.put("IsRead", isRead);

                list.add(msgmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter is built on every parse instead of updating the previous one.
        msgadapter = new MessageAdapter(list, My_Message.this);
        messagelist.setAdapter(msgadapter);
    }

    /**
     * 标记已读
     */
    public void markAsRead() {

        // The body's Data holds only examId, so nothing identifying the clicked message is sent;
        // one request goes out per click.
        final String Messagemark = UrlConfig.tikuApiUrl + "api/AppUserMessage/SetRead";
        IsRead_Bean isRead_bean = new IsRead_Bean();
        IsRead_Bean.IsReadstaData isReadsta_bean = new IsRead_Bean.IsReadstaData();

        isReadsta_bean.Data = examId;

        isRead_bean.Data = isReadsta_bean;
        new HttpHelper(My_Message.this, readHandler, Messagemark, new Gson().toJson(isRead_bean), 1).postJson();

        DebugLog.logInfo("测试数据A:" + new Gson().toJson(isRead_bean));
    }

    private Handler readHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.what = 1;
            String readcontent = (String) msg.obj;

            DebugLog.logInfo("测试数据A:" + readcontent);
        }
    };

    /**
     * 清除所有消息
     */
    public void clearAll() {

        // Sends username, type and examId wrapped in Data. The caller has already detached the
        // list adapter.
        final String Clearmeg = UrlConfig.tikuApiUrl + "api/AppUserMessage/Clear";
        DeleteAll_Bean deleteAll_bean = new DeleteAll_Bean();
        DeleteAll_Bean.DeleteAll deleteAll = new DeleteAll_Bean.DeleteAll();
        deleteAll.Username = username;
        // Clears the teacher messages that this screen lists (Type 1, as in the list query).
        deleteAll.Type = "1";
        deleteAll.SysClassId = examId;

        deleteAll_bean.Data = deleteAll;
        new HttpHelper(My_Message.this, clearHandler, Clearmeg, new Gson().toJson(deleteAll_bean), 1).postJson();

        DebugLog.logInfo("测试数据A:" + new Gson().toJson(deleteAll_bean));
    }

    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.what = 1;
            String clearmsg = (String) msg.obj;

            DebugLog.logInfo("测试数据A:" + clearmsg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from SysApplication, pairing the addActivity call in onCreate.
        SysApplication.getInstance().removeActivity(this);

    }
}

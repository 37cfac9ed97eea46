/*
 * Runs a live-room group chat over the Tencent IM SDK: it gets an IM signature from the app's HTTP
 * API (as a user or a guest), looks up the chat room id for the host activity's live id, then sets
 * a connection listener, logs in, joins the group and exchanges JSON-encoded UserContentBean text
 * messages and downloaded image messages. The HTTP replies come back through the Handler tagged
 * loginWhat, guestWhat or roomWhat, so setup runs in the order signature, fetchChatRoom, roomWhat,
 * initIm, loginIm, loginCallback, joinGroup, joinCallback. token, userIdentifier and groupId are
 * filled along that path and each later step reads them. The messages list is shared by the
 * adapter, the send path and the receive listener, and every change to it posts refreshWhat so the
 * adapter is redrawn from the handler. onDestroy removes the listeners, quits the group, logs out
 * and drops pending handler messages.
 */
package cn.miteren.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miteren.activity.LivingActivity;
import cn.miteren.activity.OnlineVideoPlayActivity;
import cn.miteren.adapter.ChatAdapter;
import cn.miteren.adapter.EmojiAdapter;
import cn.miteren.bean.LoginBean;
import cn.miteren.bean.PPLiveChatRoomBean;
import cn.miteren.bean.TecentAlreadLoginBean;
import cn.miteren.bean.UserContentBean;
import cn.miteren.interf.OnRecyclerViewItemClickListener;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.HttpRequestTask;
import cn.miteren.utils.LogUtil;
import cn.miteren.utils.SharedPreferencesUtils;
import cn.miteren.utils.TipDialog;
import cn.miteren.utils.ToastHelper;
import cn.miteren.utils.UIUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ImageViewEditText;
import cn.miteren.view.NoScrollGridView;
import cn.miteren.view.WrapContentLinearLayoutManager;

import com.google.gson.Gson;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment implements View.OnClickListener {
    /**
     * Backing list for ChatAdapter, appended by postMessage and addMessage and cleared in
     * onDestroy; item-click positions are used as indexes into it.
     */
    private ArrayList<UserContentBean> messages;
    //显示消息列表View
    private RecyclerView messageList;
    //底部输入框View
    private ImageViewEditText messageInput;
    //发送消息按钮
    private TextView sendButton;
    //鲜花
    private ImageView flowerButton;
    private View rootView;
    private ChatAdapter messageAdapter;
    private String userName;
    /**
     * IM signature; empty until the loginWhat or guestWhat reply is parsed, then passed to
     * TIMManager.login.
     */
    private String token = "";
    /**
     * Chat room id taken from the roomWhat reply; it stays empty until that lookup succeeds, and
     * it is used for the conversation, the join request and quitGroup.
     */
    private String groupId = "";
    private TIMConversation conversation;
    public NoScrollGridView emojiGridView;//输入表情
    private EmojiAdapter emojiAdapter;
    //表情集合
    private List<String>  emojiList;
    private TipDialog tipDialog;
    /**
     * Handler message codes: refreshWhat redraws the list, and the other three tag HTTP requests
     * so that handleMessage can tell which reply arrived.
     */
    private final int refreshWhat=5;
    private final int loginWhat=2;
    private final int roomWhat=3;
    private final int guestWhat=4;
    private ToastHelper toast;
    /**
     * Null until a signature reply arrives; it then holds the numeric UserID as a string for a
     * logged-in user, or the guest name for a guest.
     */
    private String userIdentifier;
    private int imageCount=0;
    private UserContentBean pendingImage;//接收中的图片消息
    //消息监听
    TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {

            // Every message of the batch is read in turn.
            for (final TIMMessage msg : msgs) {
            for(int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem elem = msg.getElement(i);

                //获取当前元素的类型
                TIMElemType elemType = elem.getType();
                if (elemType==TIMElemType.Text){
                    TIMTextElem textEle= (TIMTextElem) elem;
                    LogUtil.logInfo("收到消息:"+textEle.getText());
                    try {
                        // A text that is not valid bean JSON throws here and is only logged by the
                        // catch below, so plain-text messages from other clients are never shown.
                        UserContentBean user=new Gson().fromJson(textEle.getText(), UserContentBean.class);
                        String nickname = (String) SharedPreferencesUtils.get(UIUtils.getAppContext(),"NickName", "");//昵称
                        // Both names are checked because postMessage sends the nickname when one
                        // is stored and the username otherwise. A bean without a name passes the
                        // check, since equals(null) is false.
                        if (!userName.equals(user.name)&&!nickname.equals(user.name)){
                            addMessage(user);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (elemType==TIMElemType.Image){
                    TIMImageElem  imageElem= (TIMImageElem)elem;
                    // Each image element gets its own bean and count. Thumb and Original callbacks
                    // fill the same bean.
                    final UserContentBean pendingImage=new UserContentBean();
                    // A one-element array lets the anonymous callbacks below change the count; a
                    // count of 2 means both the thumbnail and the original have been decoded.
                    final int[] imageCount={0};
                    // 遍历所有图片类型
                    List<TIMImage> timImages=imageElem.getImageList();
                    for (final TIMImage timImage:timImages) {
                        LogUtil.logInfo("image type: " + timImage.getType() + " image size " + timImage.getSize() + " image height " + timImage.getHeight() + " image width " + timImage.getWidth() + " imge UUid " + timImage.getUuid()
                                + "image url " + timImage.getUrl()
                                + " sender:" + msg.getSender());
                        final TIMImageType imageType = timImage.getType();

                        // The original's UUID is recorded at once, before any download finishes,
                        // so the bean has its path even if the callbacks arrive out of order.
                        if (imageType == TIMImageType.Original) {
                            pendingImage.path = timImage.getUuid();
                            LogUtil.logInfo("图片的保存路径:" + pendingImage.path);
                        }

                        // Asynchronous download requested for every image type in the list; types
                        // other than Thumb and Original only log their size when they finish.
                        timImage.getImage(new TIMValueCallBack<byte[]>() { //获取图片数据

                            @Override
                            public void onError(int code, String desc) {
                                //错误码code和错误描述desc，可用于定位请求失败原因
                                LogUtil.logInfo("getImage failed. code: " + code + " errmsg: " + desc);
                            }

                            @Override
                            public void onSuccess(byte[] data) { //二进制的图片数据
                                LogUtil.logInfo("getImage success. data size: " + data.length);
                                if (imageType == TIMImageType.Thumb) {
                                    imageCount[0]++;
                                    Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    pendingImage.thumbBitmap = bitMap;
                                    pendingImage.name = msg.getSender();
                                    LogUtil.logInfo("发送图片的用户名:" + pendingImage.name);
                                } else if (imageType == TIMImageType.Original) {
                                    imageCount[0]++;
                                    pendingImage.originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    pendingImage.originalBytes = data;
                                }
                                // Example: the thumbnail succeeds (count 1), then the original
                                // succeeds (count 2), and the bean is added. Setting -100 means
                                // any later success only moves the count to -99 or -98, never back
                                // to 2, so a bean is added at most once. If either download fails,
                                // the count stays below 2 and the image is never shown.
                                if (imageCount[0] == 2) {
                                    LogUtil.logInfo("设置图片信息");
                                    imageCount[0]=-100;
                                    addMessage(pendingImage);
                                }

                                LogUtil.logInfo("num=" + imageCount[0]);
                            }
                        });

                    }
                }
            }
            }
            return true;
        }
    };
    private PopupWindow imagePopup;
    private View popupView;
    private ImageView popupImage;
    private TextView saveImageText;
    private RelativeLayout popupLayout;
    private UserContentBean selectedBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image popup is built once per fragment; a tap on its layout dismisses it and a tap
        // on its text saves the image, both through onClick.
        popupView = UIUtils.inflateView(R.layout.tecent_chat_image);
        popupImage = (ImageView) popupView.findViewById(R.id.tecent_chat_image);
        saveImageText = (TextView) popupView.findViewById(R.id.tencent_chat_tv);
        popupLayout = (RelativeLayout) popupView.findViewById(R.id.tecent_chat_rll);
        popupLayout.setOnClickListener(this);
        saveImageText.setOnClickListener(this);
        imagePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty stored username makes requestSignature take the guest branch.
        userName = (String) SharedPreferencesUtils.get(UIUtils.getAppContext(),
                "username", "");
        token = (String) SharedPreferencesUtils.get(UIUtils.getAppContext(), "token", "");
        messages = new ArrayList<UserContentBean>();
        toast = new ToastHelper(getActivity());
        // The listener is registered before any view exists; messages that arrive early only
        // collect in the list, because the refresh case skips while messageAdapter is null.
        TIMManager.getInstance().addMessageListener(messageListener);
        // Shown by postMessage instead of sending when the IsVisitor preference is true.
        tipDialog = new TipDialog(getActivity(),1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = UIUtils.inflateView(R.layout.fragment_chat);
        rootView.setVisibility(View.VISIBLE);
        initViews();
        // An empty token or unknown identifier means no signature yet. Otherwise it skips straight
        // to the room lookup.
        if (token.equals("") || userIdentifier == null) {
            requestSignature();
        } else {
            fetchChatRoom();
        }
        return rootView;
    }

    /**
     * 获取IM登录签名
     */
    private void requestSignature() {
        // A stored username asks for a user signature for the current exam, and the reply is
        // tagged loginWhat; with no username a guest signature is requested, tagged guestWhat.
        if(!TextUtils.isEmpty(userName)){
            String url = UrlConfig.apiUrl + "TencentIM/GetUserIDSignature?username=" + userName + "&examID=" + UIUtils.getExamId();
            HttpRequestTask requestTask = new HttpRequestTask(
                    UIUtils.getAppContext(), handler, url, loginWhat);
            requestTask.getRequest();
        }else {
            String url = UrlConfig.apiUrl + "TencentIM/GetGuestSignature";
            HttpRequestTask requestTask = new HttpRequestTask(
                    UIUtils.getAppContext(), handler, url, guestWhat);
            requestTask.getRequest();
        }


    }

    /**
     * Builds the IM user from userIdentifier and token, so both must already hold values from a
     * signature reply. It is called from initIm, from connListener.onConnected and again from
     * loginCallback.onError.
     */
    private void loginIm() {
        LogUtil.logInfo("login");
        // 将用户载入到IM后台
        TIMUser user = new TIMUser();
        user.setIdentifier(userIdentifier);
        user.setAccountType("YOUR_ACCOUNT_TYPE");
        user.setAppIdAt3rd("YOUR_SDK_APP_ID");
        TIMManager.getInstance().login(0, user, token,
                loginCallback);
    }

    /**
     * Needs groupId from the roomWhat reply; the outcome goes to joinCallback.
     */
    protected void joinGroup() {
        //申请加入群
        TIMGroupManager.getInstance().applyJoinGroup(
                groupId, "some reason", joinCallback);
    }

    /**
     * On failure, login is retried at once and with no limit for as long as messageAdapter is
     * non-null; onDestroy nulls the adapter, which stops the retries.
     */
    private TIMCallBack loginCallback = new TIMCallBack() {
        // 登录失败
        @Override
        public void onError(int code, String desc) {
            Log.i("ytt", "login failed. code: " + code + " errmsg: "
                    + desc);
            if (messageAdapter != null) {
                loginIm();
            }
        }

        // 登录成功时接口
        @Override
        public void onSuccess() {
            Log.i("ytt", "login succ");
            // conversation stays null until login succeeds. Sending before then throws inside
            // sendTextMessage, and the exception is caught there and shown as a send failure.
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group, groupId);
            joinGroup();
        }
    };
    TIMCallBack joinCallback = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
            Log.i("ytt", "加入聊天室失败disconnected code:" + code + ";desc:"
                    + desc); //错误码code和错误描述desc，可用于定位请求失败原因
        }

        @Override
        public void onSuccess() {
            //加入群组成功
            Log.i("ytt","成功加入聊天室join group");
            // needWelcome limits the welcome to one post per fragment instance, even when later
            // reconnects succeed in joining again.
            if (needWelcome){
                needWelcome=false;
                // Level 3 sends this through postMessage's entry branch, which builds its own text
                // from the nickname or username, so the content string passed here is not used.
                postMessage(userName, "欢迎" + userName + "进入直播间", 3);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the visitor dialog from staying on screen after the fragment
        // pauses.
        if (tipDialog !=null){
            tipDialog.dismiss();
        }
    }

    public NoScrollGridView getEmojiGridView() {
        return emojiGridView;
    }
    /**
     * Receives both the refresh requests and the HTTP replies; each reply's body arrives as a
     * String in msg.obj.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshWhat:
                    if (messageAdapter!=null){
                        // The same list object is handed back to the adapter, and then the list
                        // scrolls to its last row, getItemCount() - 1.
                        messageAdapter.setContents(messages);
                        messageList.smoothScrollToPosition(messageAdapter.getItemCount()-1);
                    }
                    break;
                case loginWhat://IM用户登陆成功后
                    String chatResponse= (String) msg.obj;
                    LogUtil.logInfo("TencentChat response received");
                    try {
                        TecentAlreadLoginBean bean=new Gson().fromJson(chatResponse, TecentAlreadLoginBean.class);
                        // ResultCode 0 is success; the numeric UserID is turned into a string by
                        // concatenation before it is used as the IM identifier.
                        if (bean.ResultCode==0){
                            token=bean.Data.Signature;
                            userIdentifier=""+bean.Data.UserID;
                            fetchChatRoom();
                        }else {
                            toast.showToast( "加入聊天失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case  guestWhat:
                    String str= (String) msg.obj;
                    LogUtil.logInfo("ChatFragment"+" tokenGesuest response received");
                    try {
                        LoginBean loginBean=new Gson().fromJson(str, LoginBean.class);
                        if (loginBean.ResultCode==0){
                            // The guest name becomes userName, the adapter's username and the IM
                            // identifier, so the echo filter in the message listener also matches
                            // a guest's own messages.
                            userName=loginBean.Data.GuestName;
                            messageAdapter.setUsername(userName);
                            userIdentifier=userName;
                            token=loginBean.Data.Signature;
                            fetchChatRoom();
                        }else {
                            toast.showToast( "加入聊天失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case roomWhat:
                    String chatRoomResponse= (String) msg.obj;
                    LogUtil.logInfo("ChatFragment"+" chatroom:"+chatRoomResponse);
                    try {
                        PPLiveChatRoomBean bean=new Gson().fromJson(chatRoomResponse, PPLiveChatRoomBean.class);
                        // Only State 1 continues to initIm; any other state, or a parse failure,
                        // leaves IM unstarted with no message to the user.
                        if (bean.State==1){
                            groupId=bean.Data.ChatRoomId;
                            initIm();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }

    };

    @Override
    public void onDestroy() {
        // Listeners are removed before logout, so the disconnect that logout may cause no longer
        // reaches connListener, whose onDisconnected would otherwise start initIm again.
        super.onDestroy();
        //把所有消息清空
        messages.clear();
        messageList.removeAllViews();
        //移除消息监听
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().setConnectionListener(null);
        TIMGroupManager.getInstance().quitGroup(groupId, null);
        //退出后不在接受消息
        TIMManager.getInstance().logout();
        if (messageAdapter!=null){
            messageAdapter.clearHeaders();
        }

        // With messageAdapter null, a pending loginCallback retry stops; removing handler messages
        // keeps late refreshes and HTTP replies from reaching views that are nulled here.
        loginCallback = null;
        joinCallback = null;
        handler.removeCallbacksAndMessages(null);
        tipDialog.dismiss();
        emojiGridView=null;
        emojiAdapter=null;
        messageAdapter=null;
        tipDialog=null;
        messageList=null;
    }

    /**
     * 加入聊天需要的数据
     */
    protected void fetchChatRoom() {
        // The live id comes only from a LivingActivity or OnlineVideoPlayActivity host; under any
        // other host it stays empty, the request below is skipped and the chat never connects.
        String liveID="";
        if (getActivity() instanceof LivingActivity){
            liveID = ((LivingActivity) getActivity()).getLiveId();
        }else if (getActivity() instanceof OnlineVideoPlayActivity){
            liveID = ((OnlineVideoPlayActivity) getActivity()).getLiveId();
        }

        LogUtil.logInfo("ChatFragment liveID:"+liveID);
        if (!TextUtils.isEmpty(liveID)){
            // The reply is tagged roomWhat, and handleMessage takes the room id from it.
            String url = UrlConfig.liveApiUrl + "livecourse.ashx?t=detail&id=" + liveID;
            HttpRequestTask  requestTask = new HttpRequestTask(getActivity(), handler, url, roomWhat);
            requestTask.getRequest();
    }}

    @Override
    public void onResume() {
        super.onResume();
        // The username is reread on every resume, unless none is stored. The token is not.
        String storedName = (String) SharedPreferencesUtils.get(
                getActivity(), "username", "");
        // An empty stored name is ignored, so a guest name set by the guestWhat reply survives a
        // resume.
        if (!TextUtils.isEmpty(storedName)) {
            userName = storedName;
        }
    }
    /**
     * 初始化View
     */
    private void initViews() {
        //添加表情
        emojiList = UIUtils.getEmojiList(emojiList);
        messageList = (RecyclerView) rootView.findViewById(R.id.sms_list);
        messageList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        flowerButton = (ImageView) rootView.findViewById(R.id.user_send_flower);
        flowerButton.setOnClickListener(this);
        messageAdapter = new ChatAdapter(getActivity(), messages);
        messageAdapter.setUsername(userName);
        //输入表情
        rootView.findViewById(R.id.input_emjo).setOnClickListener(this);
        emojiGridView = (NoScrollGridView)rootView.findViewById(R.id.frgament_gv);
        emojiAdapter=new EmojiAdapter();
        emojiGridView.setAdapter(emojiAdapter);
        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //Item 的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击这个条目后要往光标位置插入一个表情
                int selectPosition = messageInput.getSelectionStart();
                Editable edit = messageInput.getEditableText(); //获取edittext内容
                if (selectPosition >= 0 && selectPosition < edit.length()) { //光标所在位置插入文字
                    edit.insert(selectPosition, emojiList.get(position));
                } else {
                    edit.append(emojiList.get(position));  //光标在**最后**位置，直接将表情添加在最后
                }
            }
        });
        messageList.setAdapter(messageAdapter);
        // The red welcome banner is added as a header only inside LivingActivity, and only when
        // its pushInfo is null.
        if (getActivity() instanceof LivingActivity){
            if (((LivingActivity)getActivity()).pushInfo==null){
                TextView tv = new TextView(UIUtils.getAppContext());
                tv.setText("童鞋，欢迎来到"+ UIUtils.getString(com.lecloud.skin.R.string.app_name)+"直播间！为营造良好的学习氛围和健康的网络环境，请您在发言时文明用语。\n\n主讲:"+getActivity().getIntent().getStringExtra("TeacherName"));
                tv.setTextColor(Color.parseColor("#ff0000"));
                tv.setPadding(UIUtils.dpToPx(8.0),UIUtils.dpToPx(8.0),UIUtils.dpToPx(8.0),UIUtils.dpToPx(8.0));
                messageAdapter.addHeaderView(tv);
            }
        }
        messageAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                LogUtil.logInfo("聊天点击的条目："+data);
               try {
                   // The click data is cast to Integer and used as an index into messages; a bad
                   // cast or an index out of range is caught below. Only beans with a decoded
                   // original bitmap, that is received images, open the popup.
                   UserContentBean bean=messages.get((Integer)data);
                   if (bean.originalBitmap!=null){
                       selectedBean = bean;
                       LogUtil.logInfo("点击的是图片");
                       // The old bitmap is cleared first so the previous image is not shown while
                       // the new one is set.
                       popupImage.setImageBitmap(null);
                       popupImage.setImageBitmap(bean.originalBitmap);
                       imagePopup.setBackgroundDrawable(new ColorDrawable(0xb0f7f7f7));
                       imagePopup.showAtLocation(view, Gravity.FILL, 0, 0);
                       imagePopup.setFocusable(true);
                             //设置点击popup外面消失
                       imagePopup.setOutsideTouchable(true);
                       imagePopup.update();
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }

            }
        });
        messageInput = (ImageViewEditText) rootView.findViewById(R.id.sms_message);

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty input shows the flower button, and any text shows the send button
                // instead.
                if (s.length() <= 0) {
                    updateSendButtons(false);
                } else {
                    updateSendButtons(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the emoji grid so the grid and the keyboard are not both
                // open; losing focus hides the keyboard.
                if (hasFocus){
                    LogUtil.logInfo("editTest获取焦点");
                    if (emojiGridView.getVisibility() == View.VISIBLE || emojiGridView.getVisibility() == View.INVISIBLE) {
                        emojiGridView.setVisibility(View.GONE);
                    }
                }else {
                    LogUtil.logInfo("editTest失去焦点");
                    UIUtils.hideKeyboard(getActivity(), rootView);
                }
            }
        });
        // onKey sees both the key-down and the key-up of Enter; the first sends and clears the
        // input, so the second finds empty text and sends nothing. Returning false lets the
        // EditText handle the key as usual.
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtil.logInfo("获取到点击事件");
                if (keyCode==KeyEvent.KEYCODE_ENTER){
                    String userData = messageInput.getText().toString().trim();
                    Log.i("ytt", "编辑的消息:" + userData);
                    if (!TextUtils.isEmpty(userData)) {
                        messageInput.setText("");
                        postMessage(userName, userData, 0);
                    }

                }
                return false;
            }
        });
        sendButton = (TextView) rootView.findViewById(R.id.sendMessage);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userData = messageInput.getText().toString().trim();
                Log.i("ytt", "编辑的消息:" + userData);
                // The text is trimmed before this check, so whitespace-only input counts as empty
                // and gets the toast.
                if (!TextUtils.isEmpty(userData)) {
                    messageInput.setText("");
                    postMessage(userName, userData, 0);
                } else {
                    toast.showToast( "消息不能为空");
                }
            }
        });

    }

    /**
     * Cleared by joinCallback after the first welcome is posted.
     */
    private boolean needWelcome = true;

    /**
     * @param username 发送消息人的用户名
     * @param content  消息内容
     * @param level    等级   3:入场消息   0:聊天消息
     */
    public void postMessage(String username, String content, int level) {
        // Chat messages (any level but 3) from a visitor only show the tip dialog and nothing is
        // sent. Otherwise the bean carries the nickname, or the username when no nickname is
        // stored; a copy is shown at once and the same JSON is sent, so the server echo is dropped
        // by the listener's name check.
        UserContentBean bean;
        if (level != 3) {
            boolean isVisitor = (Boolean) SharedPreferencesUtils.get(UIUtils.getAppContext(), "IsVisitor", false);
            if (isVisitor) {
                tipDialog.show();
            } else {
                bean = new UserContentBean();
                String nickname = (String) SharedPreferencesUtils.get(UIUtils.getAppContext(),"NickName", "");//昵称
                bean.name = TextUtils.isEmpty(nickname) ? username : nickname;
                bean.content = content;
                bean.level = level;
                // The Gson round trip gives the list its own bean instance, separate from the one
                // serialized for sending.
                UserContentBean bean1=new Gson().fromJson(new Gson().toJson(bean), UserContentBean.class);
                messages.add(bean1);
                handler.sendEmptyMessage(refreshWhat);
                sendTextMessage( new Gson().toJson(bean));
            }

        } else {
            //自己发送的入场消息是单独处理的
            bean = new UserContentBean();
            String nickname = (String) SharedPreferencesUtils.get(UIUtils.getAppContext(),"NickName", "");//昵称
            bean.name = TextUtils.isEmpty(nickname) ? username : nickname;
            bean.content = "欢迎" + bean.name + "进入直播间";
            bean.level = level;
            UserContentBean bean1=new Gson().fromJson(new Gson().toJson(bean), UserContentBean.class);
            messages.add(bean1);
            handler.sendEmptyMessage(refreshWhat);
            sendTextMessage( new Gson().toJson(bean));
        }
    }

    /**
     * Called from the SDK message callbacks; the list change is followed by a refreshWhat post, so
     * the adapter is updated from the handler.
     */
    public void addMessage(UserContentBean bean) {
        messages.add(bean);
        handler.sendEmptyMessage(refreshWhat);
    }
    /**
     * Parity toggle for the emoji grid: an odd count shows it and an even count hides it. Example:
     * 0 becomes 1 (show), 1 becomes 2 (hide) and the modulo resets it to 0, so the count never
     * grows.
     */
    private int toggleCount=0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.input_emjo:
                toggleCount++;
                if (toggleCount%2==0){
                    emojiGridView.setVisibility(View.GONE);
                    if (getActivity() instanceof  LivingActivity){
                        ((LivingActivity)getActivity()).setAdVisible(true);
                    }
                }else {
                    emojiGridView.setVisibility(View.VISIBLE);
                    // Dropping focus and then allowing touch focus again means the next tap on the
                    // input focuses it, and the focus listener then hides the grid.
                    messageInput.setFocusable(false);
                    messageInput.setFocusableInTouchMode(true);
                    UIUtils.hideKeyboard(getActivity(), rootView);
                    if (getActivity() instanceof LivingActivity){
                        ((LivingActivity)getActivity()).setAdVisible(false);
                    }
                }
                toggleCount=toggleCount%2;
                break;
            case R.id.user_send_flower:
                // The flower is sent as an ordinary level-0 chat text, so visitors get the tip
                // dialog here too.
                postMessage (userName, "[鲜花]", 0);
                break;
            case R.id.tecent_chat_rll:
               LogUtil.logInfo("点击布局");
                if (imagePopup.isShowing()){
                    imagePopup.dismiss();
                }
                break;
            case R.id.tencent_chat_tv:
                LogUtil.logInfo("点击保存图片");
               if (selectedBean!=null){
                   try {
                       // Writes the selected image's original bitmap to the device media store;
                       // any failure is caught and the popup stays open.
                       MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), selectedBean.originalBitmap, "title", "description");
                       LogUtil.logInfo("图片已经保存");
                       Toast.makeText(UIUtils.getAppContext(),"图片已保存",Toast.LENGTH_SHORT).show();
                       if (imagePopup.isShowing()){
                           imagePopup.dismiss();
                       }
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
               }
                break;
        }
    }
    /**
     * The views change only when the state actually differs, and the flower and send buttons are
     * never both visible after a change.
     */
    public void updateSendButtons(boolean sendText) {
        if (sendText && sendButton.getVisibility() != View.VISIBLE) {
            flowerButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else if (!sendText && sendButton.getVisibility() != View.GONE) {
            flowerButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Installing the connection listener first means a connect or disconnect during login is seen;
     * a disconnect calls initIm again, which reinstalls it and logs in once more.
     */
    public void initIm(){
        //先设置连接监听，再登录
        TIMManager.getInstance().setConnectionListener(connListener);
        loginIm();
    }
    TIMConnListener connListener = new TIMConnListener() {
        @Override
        public void onConnected() {
            Log.i("ytt","连接了服务器");
            // Each reconnect triggers a fresh login with the stored identifier and token.
            loginIm();
        }

        @Override
        public void onDisconnected(int code, String s) {
            Log.i("ytt","连接失败");
            initIm();
        }

        @Override
        public void onWifiNeedAuth(String s) {
            Log.i("ytt","onWifiNeedAuth");
        }


    };
    /**
     * Hides the keyboard, collapses the emoji grid and sends the JSON string as the single text
     * element of a new message; addElement returning 0 means the element was accepted, and only
     * then is the message sent. A failed send shows a toast from the callback, and an exception
     * thrown here is caught below and shown the same way.
     */
    private void sendTextMessage(String message) {
      Log.i("ytt","sendMessage");
      try {
          UIUtils.hideKeyboard(getActivity(), rootView);
          // Collapsing the grid also puts the flower button back, matching the input that the
          // caller has just cleared.
          if (emojiGridView.getVisibility() == View.VISIBLE || emojiGridView.getVisibility() == View.INVISIBLE) {
              emojiGridView.setVisibility(View.GONE);
              flowerButton.setVisibility(View.VISIBLE);
              sendButton.setVisibility(View.GONE);
          }

          TIMMessage msg = new TIMMessage();
          //添加文本内容
          TIMTextElem elem = new TIMTextElem();
          elem.setText(message);
          //将elem添加到消息
          if(msg.addElement(elem) == 0) {
              conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                  @Override
                  public void onError(int code, String desc) {//发送消息失败
                      //错误码code和错误描述desc，可用于定位请求失败原因
                      Log.i("ytt", "发送失败"+" s:"+desc);
                      toast.showToast("发送失败");
                  }
                  @Override
                  public void onSuccess(TIMMessage msg) {//发送消息成功
                      Log.i("ytt", "发送成功");
                  }
              });
          }
      } catch (Exception e) {
          e.printStackTrace();
          toast.showToast("发送失败");
      }


    }
}

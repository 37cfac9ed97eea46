/*
 * Drop-down menu anchored under a title-bar view with three fixed rows: share, ranking list and
 * scan. show or showWithShareId toggles it, storing the share link (and id) that the share row
 * later uses, and dims the host activity's window to alpha 0.7 while open;
 * BackgroundDismissListener puts alpha back to 1 on every dismissal. A successful share fires a
 * GET request whose reply, posted to shareHandler, is handled on the thread that built the popup,
 * where it is parsed and only logged. The windowAttributes object carries each alpha change to the
 * activity window.
 */
package cn.miteren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miteren.activity.RankOfAllActivity;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.zxing.activity.CaptureActivity;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示窗口
 */
public class TitlePopupWindow extends PopupWindow {
    /**
     * Parallel lists: entry i of each describes row i, and onItemClick's position checks depend on
     * this insertion order, so reorder both lists and the branches together.
     */
    private List<Integer> iconIds = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private View contentView;
    private ListView listView;

    private int menuIndex=0;
    private String shareText;
    private String shareUrl;//分享链接
    private String shareTag;
    private Activity activity;
    private Window window;
    /**
     * Passed unchanged to AppUtils.shareByType; nothing else in this class reads it.
     */
    private int anchorMode;
    /**
     * Attributes of the host activity's window, fetched once in the constructor; each alpha change
     * is written here and then handed back through setAttributes so the window applies the dim or
     * its removal.
     */
    WindowManager.LayoutParams windowAttributes;
    private WindowManager.LayoutParams defaultAttributes;
    private CustomToast messageHelper ;

    public TitlePopupWindow(final Activity activity,  int mode) {
        super();

        this.activity = activity;
        this.anchorMode=mode;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.activity_titlepopupwindow_list, null);
        //初始化控件
        messageHelper = new CustomToast(activity);
        int windowHeigth = activity.getWindowManager().getDefaultDisplay().getHeight();
        int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(contentView);
        // Width is half the display width less 80 px, so a 1080 px display gives 460 px; height
        // wraps the list.
        this.setWidth((windowWidth)/2-80);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        windowAttributes = activity.getWindow().getAttributes();
        this.setOnDismissListener(new BackgroundDismissListener());


        listView = (ListView) contentView.findViewById(R.id.titlepop_lv);

        iconIds.add(R.mipmap.title_share);
        labels.add("分享");
        iconIds.add(R.mipmap.title_xueba);
        labels.add("排行榜");
        iconIds.add(R.mipmap.study_scan);
        labels.add("扫一扫");
        TitlePopupAdapter adapter = new TitlePopupAdapter(activity, iconIds,
                labels);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the order rows were added above: 0 share, 1 ranking, 2 scan;
                // any other position does nothing.
                if (position == 0) {
                    DebugLog.logInfo(shareUrl);
                    TitlePopupWindow.this.dismiss();
                    // shareUrl and shareId are whatever the last show or showWithShareId call
                    // stored; show leaves shareId unchanged, so an id from an earlier
                    // showWithShareId call is reused, and it starts at 0.
                    AppUtils.shareByType(activity, "给你推荐一款刷题神器：" + AppUtils.getString(com.lecloud.skin.R.string.app_name), "给你推荐一款刷题神器，答题听课一步到位，快来试试吧！",
                            shareUrl, new UMShareListener() {
                                @Override
                                public void onResult(SHARE_MEDIA shareMedia) {
                                    DebugLog.logInfo("分享成功");
                                    messageHelper.showToast("分享成功");

                                    // Reports the share as a GET on apiMvcRootUrl plus
                                    // jfTaskFinish with the stored username, sysclassid from
                                    // AppUtils.getUuid(), the login key and type=share; the reply
                                    // is tagged MSG_SHARE_RESULT for shareHandler.
                                    String url = UrlConfig.apiMvcRootUrl
                                            + UrlConfig.jfTaskFinish//分享分数增加
                                            + "?username="
                                            + SpUtils.get(activity, "username", "")
                                            + "&sysclassid="
                                            + AppUtils.getUuid()
                                            + "&key="
                                            + AppUtils.buildLoginToken()
                                            + "&type=share";
                                    DebugLog.logInfo("分享成功url::" + UrlConfig.apiMvcRootUrl + UrlConfig.jfTaskFinish);
                                    HttpHelper httpHelper1=new HttpHelper(AppUtils.getAppContext(),shareHandler,url, MSG_SHARE_RESULT);
                                    httpHelper1.getRequest();
                                }

                                @Override
                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                    messageHelper.showToast("分享失败");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    messageHelper.showToast("分享取消");
                                }
                            }, anchorMode, new String[]{"" + shareId});

                } else if (position == 1) {

                    activity.startActivity(new Intent(AppUtils.getAppContext(), RankOfAllActivity.class));
                    TitlePopupWindow.this.dismiss();
                    windowAttributes.alpha = 1;
                    activity.getWindow().setAttributes(windowAttributes);
                } else if (position == 2) {

                    activity.startActivity(new Intent(AppUtils.getAppContext(), CaptureActivity.class));
                    TitlePopupWindow.this.dismiss();
                }
            }
        });
    }

    /**
     * 显示弹出列表
     *
     * @param view
     */
    public void show(View view,String shareUrl) {
        // The link is stored even when this call only closes the popup.
        this.shareUrl=shareUrl;
        if (!this.isShowing()) {
            windowAttributes.alpha = 0.7f;
            activity.getWindow().setAttributes(windowAttributes);
            // The x offset is the anchor's layout width halved: a 200 px width shifts 100 px,
            // while MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1 in integer division.
            this.showAsDropDown(view, view.getLayoutParams().width / 2, 10);
        } else {
            this.dismiss();
            activity.getWindow().setAttributes(windowAttributes);
        }
    }
    private int shareId=0;
    /**
     * Same toggle as show, but also stores shareId, which the share row passes to
     * AppUtils.shareByType as the single element of a string array.
     */
    public void showWithShareId(View view,String shareUrl,int shareId) {
        this.shareUrl=shareUrl;
        this.shareId=shareId;
        if (!this.isShowing()) {
            windowAttributes.alpha = 0.7f;
            activity.getWindow().setAttributes(windowAttributes);
            this.showAsDropDown(view, view.getLayoutParams().width / 2, 10);
        } else {
            this.dismiss();
            activity.getWindow().setAttributes(windowAttributes);
        }
    }

    /**
     * Holds the popup's two lists by reference; getCount follows iconIds, so labels needs at least
     * as many entries, and getItem and getItemId both return the position rather than row data.
     */
    class TitlePopupAdapter extends BaseAdapter {
        private Context context;
        private List<Integer> iconIds;
        private List<String> labels;

        TitlePopupAdapter(Context context,  List<Integer> iconIds, List<String> labels) {
            this.context = context;
            this.iconIds = iconIds;
            this.labels = labels;
        }

        public int getCount() {
            return iconIds.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when the ListView offers no recycled view, caching the two child
            // views in a ViewHolder tag so recycled rows skip findViewById; with no parent passed,
            // the item root's own layout attributes are not applied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_titlepopupwindow, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.poptitle_image);
                holder.label = (TextView) convertView
                        .findViewById(R.id.poptitle_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon and label are set on every call, new or recycled, so a reused view never keeps
            // an earlier row's content.
            holder.icon.setImageResource(iconIds.get(position));
            holder.label.setText(labels.get(position));

            return convertView;

        }

        class ViewHolder {
            private ImageView icon;
            private TextView label;
        }
    }

    private static final int MSG_SHARE_RESULT= 1;
    /**
     * Created in a field initializer, so it exists before the constructor body runs; the
     * no-argument Handler constructor binds it to the Looper of the constructing thread, where
     * handleMessage then runs.
     */
    public Handler shareHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_SHARE_RESULT:
                    // obj must be a String; this cast sits outside the try, so any other type
                    // throws out of handleMessage.
                    String result = (String) message.obj;
                    DebugLog.logInfo("分享成功：" + result);
                    try {
                        Gson gson = new Gson();
                        // Gson returns null for empty input, so bean.ResultCode then throws a
                        // NullPointerException, which the catch below absorbs along with malformed
                        // JSON; in every case the outcome is only logged.
                        JiFenShareBean bean = gson.fromJson(result, JiFenShareBean.class);
                        if (bean.ResultCode == 0) {
                            DebugLog.logInfo("充公" + bean.Message);

                        } else {
                            DebugLog.logInfo( "分享积分返回：" + bean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * 关闭时恢复窗口背景透明度
     */

    class BackgroundDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            windowAttributes.alpha = 1;
            activity.getWindow().setAttributes(windowAttributes);
        }


    }
}

/*
 * Shows the lesson list beside the player of ZhangJieDetailActivity and works in three modes. It
 * lists the activity's downloaded videos when that list is not null, shows a chapter tree through
 * showCourseData, or shows a server-loaded lesson list through loadCourseHours. All three share
 * one ListView, and every click goes back to the host activity through switchVideo or
 * saveProgressAndLoad. A single handler routes both item messages (code 3, carrying a
 * ClassHoursList; the handler is given to ChapterExpandAdapter) and network replies (codes 6, 8
 * and 9) to the right code. Unlocking a lesson is asynchronous, either by sharing or by visiting
 * the app store. selectedClassHours, awaitingReturn and timerCount carry that state between
 * unlockCourseHour, the handler and onResume. A successful unlock record loads the lesson.
 */
package cn.miteren.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.ZhangJieDetailActivity;
import cn.miteren.adapter.ChapterExpandAdapter;
import cn.miteren.adapter.ChapterVideoAdapter;
import cn.miteren.adapter.MyCourseHourAdapter;
import cn.miteren.bean.AppointmentInfo;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.JiFenShareBean;
import cn.miteren.bean.MyCourseHourBean;
import cn.miteren.bean.SubmitLockWay;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.bean.VideoInfoBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.Constants;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UnlockDialog;
import cn.miteren.utils.UrlConfig;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选课界面
 */
public class SelectCourseFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * The same ListView is reused by every mode, so whichever call runs last replaces the adapter
     * and sometimes the click listener.
     */
    private ListView courseListView;
    private ChapterExpandAdapter courseAdapter;

    private CustomToast toast;
    private String classHoursId;
    /**
     * Holds the visible rows of the chapter tree; once it is filled, later showCourseData calls
     * take the reload path instead of rebuilding.
     */
    private LinkedList<TreeNode> treeItems = new LinkedList<>();
    /**
     * Every node, flattened depth-first by buildTreeItems, before TreeBuilder links them.
     */
    private List<TreeNode> flatItems = new ArrayList<>();
    private DownloadDatabase downloadDao;
    private ChapterVideoAdapter videoListAdapter;
    private ArrayList<MyCourseHourBean.Data> courseHours;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new CustomToast(getActivity());
        downloadDao = new DownloadDatabase(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = AppUtils.inflateView(R.layout.fragment_select_course);
        courseListView = (ListView)rootView.findViewById(R.id.select_course_elv);
        // The casts assume the host is ZhangJieDetailActivity. A null list skips offline mode, and
        // the view stays empty until another loader fills it.
        final ArrayList<VideoInfoBean> videoList = ((ZhangJieDetailActivity)getActivity()).getDownList();
        //将id传递给课程列表,实现播放视频同步列表内容
        classHoursId = ((ZhangJieDetailActivity)getActivity()).getClassHoursId();
        if (videoList != null) {
            videoListAdapter = new ChapterVideoAdapter(getActivity(), null, downloadDao);
            videoListAdapter.setVideoList(videoList);
            videoListAdapter.setPlayingId(classHoursId);
            courseListView.setAdapter(videoListAdapter);
            courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the row that is already playing does nothing; any other row updates
                    // the tracked id, switches the player and moves the highlight.
                    if(!videoList.get(position).getClassHoursId().equals(classHoursId)){
                        classHoursId = videoList.get(position).getClassHoursId();
                        ((ZhangJieDetailActivity)getActivity())
                                .switchVideo(videoList.get(position).getClassHoursId(), videoList.get(position).getPath(),videoList.get(position).getTitle());
                        videoListAdapter.setPlayingId(videoList.get(position).getClassHoursId());
                    }
                }
            });
        }
        return rootView;
    }


    /**
     * Requires onCreateView to have run, because it touches courseListView; the reply is handled
     * under courseDetailWhat.
     */
    public void loadCourseHours(String classHoursId,String courseId,String sectionVersion){
        this.classHoursId = classHoursId;
        courseListView.setDividerHeight(1);
        String courseHourUrl = UrlConfig.apiAppUrl + "CourseHour.ashx";
        com.squareup.okhttp.FormEncodingBuilder courseHourParam = new com.squareup.okhttp.FormEncodingBuilder();
        courseHourParam.add("t", "list");
        courseHourParam.add("CourseId", courseId);
        courseHourParam.add("sectionversion", sectionVersion);
        courseHourParam.add("ALLCourse","ALLCourse");
        courseHourParam.add("key", AppUtils.buildLoginToken());
        // The code 8 here is the same value as courseDetailWhat, which is where the handler parses
        // this reply.
        new HttpHelper(AppUtils.getAppContext(), handler, courseHourUrl, 8).postJsonWithBody(courseHourParam.build());
    }

    /**
     * 设置章节列表数据
     */
	public void showCourseData(List<ClassHoursList> courseLists, String classHoursId, UnlockWeiXinBean mUnlockWeiXinBean) {
        DebugLog.logInfo("分享selectCourseFragment setData()");
        courseListView.setDivider(null);
        int mDefaultExpandIndex = 0;
        this.classHoursId = classHoursId;
        flatItems.clear();
        // On later calls the existing adapter reloads from a JSON copy of the list and keeps its
        // expansion state; mUnlockWeiXinBean is not applied on this path.
        if(treeItems!=null && treeItems.size() > 0){
            String courseLists2 = new Gson().toJson(courseLists);
            courseAdapter.loadData(courseLists2, 0,downloadDao);
        }else{
            treeItems.clear();
            // buildTreeItems clears both lists and refills flatItems; the nodes TreeBuilder
            // returns become the initial rows.
            buildTreeItems(courseLists);
            treeItems.addAll(TreeBuilder.buildTree(flatItems));

            courseAdapter = new ChapterExpandAdapter(getActivity(), courseListView, treeItems, handler,0);
            courseAdapter.setUnlockWeiXin(mUnlockWeiXinBean);
            //默认展开的元素下标
            if (treeItems != null && treeItems.size() > 0) {
                // The list grows while it is scanned, so the inserted children are checked too.
                // For example, with rows A and B where B is spread with 2 children, the list
                // becomes A, B, c1, c2, B is marked selected, and the index ends at 1, the last
                // spread row.
                for (int i = 0; i < treeItems.size(); i++) {
                    if (((ClassHoursList) treeItems.get(i).getObjectC()).IsSpread == true) {
                        mDefaultExpandIndex = i;
                        TreeNode treeNode = treeItems.get(i);
                        // 如果子节点不为空，则添加子节点
                        if (treeNode.getChildren().size() > 0) {
                            treeItems.addAll(i + 1, treeNode.getChildren());
                            treeNode.setSelected(true);
                        }
                    }
                }
            }
            courseAdapter.setData(treeItems, 0,downloadDao);
            courseAdapter.setSelectedId(this.classHoursId);
            courseListView.setAdapter(courseAdapter);
            // Scrolls to the last row found with IsSpread, or to row 0 when there is none.
            courseListView.setSelection(mDefaultExpandIndex);
        }

        courseAdapter.notifyDataSetChanged();
    }

    /**
     * 添加课程列表数据
     */
    private void buildTreeItems(List<ClassHoursList> courseLists) {
        // Both lists are cleared so that a rebuild cannot duplicate nodes.
        flatItems.clear();
        treeItems.clear();
        for (int i = 0; i < courseLists.size(); i++) {
            // Top-level entries pass two false flags, and their children are added with folder set
            // to true.
            ChapterNode one = new ChapterNode(courseLists.get(i).Id, courseLists.get(i).ParentID, courseLists.get(i),
                    false,false);
            flatItems.add(one);
            addChildItems(courseLists.get(i).Children,true);

        }
    }

    /**
     * 添加子节点
     */
    private void addChildItems(List<ClassHoursList> children,boolean folder) {
        if (children != null) {

            for (int j = 0; j < children.size(); j++) {
                // folder stays true only along the chain of last children below a top-level entry.
                // Last children on that chain use the five-argument constructor with true, false,
                // while every other child uses the four-argument one and passes false further
                // down. For example, top entry T with children a, b: a gets the short form and its
                // subtree gets false; b gets the long form and its subtree gets true.
                if( j ==children.size()-1&&folder)
                {
                    ChapterNode two = new ChapterNode(children.get(j).Id, children.get(j).ParentID, children.get(j),
                            true,false);
                    flatItems.add(two);
                    addChildItems(children.get(j).Children,true);
                }
                else if(j !=children.size()-1)
                {
                    ChapterNode two = new ChapterNode(children.get(j).Id, children.get(j).ParentID, children.get(j),
                            true);
                    flatItems.add(two);
                    addChildItems(children.get(j).Children,false);
                }
                else if(j ==children.size()-1&&!folder)
                {
                    ChapterNode two = new ChapterNode(children.get(j).Id, children.get(j).ParentID, children.get(j),
                            true);
                    flatItems.add(two);
                    addChildItems(children.get(j).Children,false);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database that this fragment opened and passed to its adapters.
        downloadDao.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("分享 SelectCourse fragment onActivityResult");
        // Forwards the result to the share SDK so that the share callbacks in unlockCourseHour can
        // fire.
        UMShareAPI mShareAPI = UMShareAPI.get( getActivity() );
        mShareAPI.onActivityResult(requestCode, resultCode, data) ;
    }

    /**
     * Message codes 6 to 9 tell apart the replies and timer ticks on the shared handler; code 3 is
     * used for item messages.
     */
    private final int unlockHistoryWhat = 6;

    /**
     * Kept because both unlock routes finish later, in the handler's unlockHistoryWhat case or in
     * onResume.
     */
    private ClassHoursList selectedClassHours;
    private void unlockCourseHour(final ClassHoursList classHours) {
        String productID = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
        final String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        selectedClassHours = classHours;
        if(classHours.UnlockWay==1){
            // UnlockWay 1 unlocks by sharing; only a successful share records the unlock and
            // requests share points.
            AppUtils.shareByType(getActivity(), AppUtils.getString(com.lecloud.skin.R.string.app_name), "职业资格考试助考神器，听课、做题、直播一步到位！精准、智能的刷题专家！",
                    UrlConfig.zhuntikuUrl+ "?subjectID=" + productID + "&sign=" + AppUtils.getAppSign(), new UMShareListener() {
                        @Override
                        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
                            DebugLog.logInfo("分享成功");
                            SubmitLockWay.SubmitLockWayData data=new SubmitLockWay.SubmitLockWayData();
                            SubmitLockWay submit=new SubmitLockWay(data);
                            data.ID=classHours.Id;
                            data.UnlockType=0;
                            data.UnlockWay=classHours.UnlockWay;
                            data.username=username;
                            if("1".equals("2")){
                                data.ApplicationID="11111111-1111-1111-1111-111111111111";
                            }else if ("1".equals("1")){
                                data.ApplicationID="00000000-0000-0000-0000-000000000000";
                            }
                            // The reply comes back as unlockHistoryWhat, which loads the lesson
                            // when ResultCode is 0.
                            String unlockHistoryUrl=UrlConfig.tikuApiV2Url+"UnlockHistory/Insert";
                            new HttpHelper(AppUtils.getAppContext(), handler, unlockHistoryUrl,new Gson().toJson(submit),unlockHistoryWhat).postJson();
                            // The points request is sent right after the unlock request, so the
                            // two replies can arrive in either order.
                            addShareScore();
                        }

                        @Override
                        public void onError(com.umeng.socialize.bean.SHARE_MEDIA shareMedia, Throwable throwable) {
                            // A failed or cancelled share is only logged, and the lesson stays
                            // locked.
                            DebugLog.logInfo("分享失败");
                        }

                        @Override
                        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
                            DebugLog.logInfo("分享取消");
                        }
                    }, Constants.Mode2);
        }else if (classHours.UnlockWay==2){
            // UnlockWay 2 opens this app's store page and then counts the seconds until the user
            // returns, checked in onResume.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The counter is reset and the flag set before the first one-second tick is scheduled.
            timerCount = 0;
            awaitingReturn = true;
            handler.sendEmptyMessageDelayed(timerWhat, 1000);
        }

    }

    private final int timerWhat = 7;
    private final int courseDetailWhat= 8;
    private final int jifenWhat = 9;
    //从应用市场跳转后的等待响应时间
    private boolean awaitingReturn = false;
    /**
     * Roughly the number of seconds spent away, increased by one on each tick while awaitingReturn
     * is true.
     */
    private int timerCount = 0;

    private void addShareScore(){
        String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // The login key is the last query parameter, which lets the log line cut the URL just
        // before it.
        String jifenUrl = UrlConfig.apiMvcRootUrl+"JF/JFTaskFinish?username="+username+"&sysclassid="+ AppUtils.getUuid()+"&key="+AppUtils.buildLoginToken()+"&type=share";
        // 日志中不输出key
        DebugLog.logInfo("插入积分url:"+jifenUrl.substring(0, jifenUrl.indexOf("&key=")));
        // The reply is handled under jifenWhat.
        new HttpHelper(AppUtils.getAppContext(), handler, jifenUrl,jifenWhat).getRequest();

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String info;
            ClassHoursList classHoursList;
            switch (msg.what) {
                // Checks run in order. UnlockWay 1, 2 or 4 is handled first, regardless of
                // purchase. Next, UnlockWay 0 plays the lesson if it is bought or ClassHoursType
                // is 1 or 2. Otherwise a lesson with ClassHoursType 0 opens the purchase screen.
                // For example, UnlockWay 0, HasBuy false and ClassHoursType 0 opens
                // EstimateBuyActivity; other combinations do nothing.
                case 3:
                    classHoursList = (ClassHoursList) msg.obj;
                    if(classHoursList.UnlockWay == 1){
                        unlockCourseHour(classHoursList);
                    }else if(classHoursList.UnlockWay ==2){
                        ((ZhangJieDetailActivity)getActivity()).saveProgressAndLoad(classHoursList.Id+"",classHoursList.Title,2);
                        courseAdapter.setSelectedId(classHoursList.Id);
                        courseAdapter.notifyDataSetChanged();
                    }else if(classHoursList.UnlockWay == 4){
                        // UnlockWay 4 only stores the lesson id in UnlockDialog.shareTag and does
                        // nothing else here.
                        UnlockDialog.shareTag = classHoursList.Id;
                    }else if ((classHoursList.HasBuy || classHoursList.ClassHoursType == 1 ||  classHoursList.ClassHoursType == 2) && classHoursList.UnlockWay ==0) {
                        ((ZhangJieDetailActivity)getActivity()).saveProgressAndLoad(classHoursList.Id+"",classHoursList.Title,classHoursList.UnlockWay);
                        courseAdapter.setSelectedId(classHoursList.Id);
                        courseAdapter.notifyDataSetChanged();
                    }else if(classHoursList.ClassHoursType == 0){
                        Intent intent = new Intent(AppUtils.getAppContext(), EstimateBuyActivity.class);
                        intent.putExtra("id",classHoursList.Id+"");
                        intent.putExtra("title",classHoursList.Title+"");
                        // Started from the activity, so the request code 102 result goes to the
                        // activity rather than to this fragment.
                        getActivity().startActivityForResult(intent,102);
                    }
                    break;
                case timerWhat:
                    // Ticks stop by themselves once onResume clears the flag, because the pending
                    // tick then does not reschedule.
                    if(awaitingReturn){
                        timerCount++;
                        handler.sendEmptyMessageDelayed(timerWhat, 1000);
                    }
                    break;
                case unlockHistoryWhat:
                    info=(String) msg.obj;
                    DebugLog.logInfo("分享结果："+info);
                    try {
                        Gson gson=new Gson();
                        AppointmentInfo appointmentInfo=gson.fromJson(info, AppointmentInfo.class);
                        // Only ResultCode 0 loads and highlights the remembered lesson; any other
                        // code or a parse error leaves the list unchanged.
                        if(appointmentInfo.ResultCode==0){
                            ((ZhangJieDetailActivity)getActivity()).saveProgressAndLoad(selectedClassHours.Id+"",selectedClassHours.Title,selectedClassHours.UnlockWay);
                            courseAdapter.setSelectedId(selectedClassHours.Id);
                            courseAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case courseDetailWhat:
                    info=(String) msg.obj;
                    DebugLog.logInfo("mycoursedetail WEB_DATE_SU:" + info);
                    try {
                        Gson gson=new Gson();
                        MyCourseHourBean bean=gson.fromJson(info, MyCourseHourBean.class);
                        // State 1 with data replaces the adapter and makes this fragment the click
                        // listener, whose onItemClick reads courseHours.
                        if(bean.State==1){
                            if(bean.Data!=null&&bean.Data.size()>0){
                                MyCourseHourAdapter adapter=new MyCourseHourAdapter(getActivity());
                                courseHours= (ArrayList<MyCourseHourBean.Data>) bean.Data;
                                adapter.setItemsWithPlaying((ArrayList<MyCourseHourBean.Data>)bean.Data,classHoursId);
                                courseListView.setAdapter(adapter);
                                courseListView.setOnItemClickListener(SelectCourseFragment.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case jifenWhat:
                    DebugLog.logInfo("插入积分返回:"+msg.obj);
                    try {
                        Gson gson=new Gson();
                        JiFenShareBean jiFenBean=gson.fromJson((String)msg.obj, JiFenShareBean.class);
                        // The server message is shown only when ResultCode is 0; other codes are
                        // silent.
                        if(jiFenBean.ResultCode==0){
                            toast.showToast(""+jiFenBean.Message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        };
    };


    @Override
    public void onResume() {
        super.onResume();
        final String username = (String) SpUtils.get(AppUtils.getAppContext(), "username", "");
        // The flag is cleared first, so the tick loop ends whatever the count is.
        if(awaitingReturn){
            awaitingReturn = false;
            DebugLog.logInfo("TimerCount:"+timerCount);
            // At least 10 one-second ticks count as a completed store visit. For example,
            // returning after 12 ticks sends the unlock record, while returning after 5 sends
            // nothing, and the count is left until the next store visit resets it.
            if(timerCount>=10){
                timerCount=0;
                SubmitLockWay.SubmitLockWayData data=new SubmitLockWay.SubmitLockWayData();
                SubmitLockWay submit=new SubmitLockWay(data);
                data.ID=selectedClassHours.Id;
                data.UnlockType=0;
                data.UnlockWay=selectedClassHours.UnlockWay;
                data.username=username;
                if("1".equals("2")){
                    data.ApplicationID="11111111-1111-1111-1111-111111111111";
                }else if ("1".equals("1")){
                    data.ApplicationID="00000000-0000-0000-0000-000000000000";
                }
                String unlockHistoryUrl=UrlConfig.tikuApiV2Url+"UnlockHistory/Insert";
                new HttpHelper(AppUtils.getAppContext(), handler, unlockHistoryUrl,new Gson().toJson(submit),unlockHistoryWhat).postJson();
            }
        }
    }

    /**
     * position indexes courseHours as filled by the courseDetailWhat reply, and the lesson is
     * loaded with unlock way 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((ZhangJieDetailActivity)getActivity()).saveProgressAndLoad(courseHours.get(position).Id,courseHours.get(position).Title,0);
    }
}

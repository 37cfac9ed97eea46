/*
 * Shows the user's per-subject ability statistics and a strip of recommended courses. onCreate
 * binds the views and the list adapter, and initView then sends two POST requests through
 * HttpHelper, each tagged with a code (1 for statistics, 2 for courses). Both replies reach
 * messageHandler, which parses them with Gson and either fills the list or builds the horizontal
 * course strip. Each reply also sets its own failure flag, and updateEmptyState combines the two
 * flags to choose between the content scroll and the empty layout. Tapping a subject row or a
 * course cell opens a further page.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.miteren.bean.GetRecommendCourseBean;
import cn.miteren.bean.GetUserStatisticsBean;
import cn.miteren.bean.NLPGMainBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ScrollViewAndList;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.List;

public class NengliPingguActivity extends Activity implements View.OnClickListener{
	private TitleBar titleBar;
	private TextView godatiButton;
	private HorizontalScrollView horizontalScroll;
	private LinearLayout hsContainer;
	private ScrollViewAndList abilityList;
	private StatisticsAdapter adapter;
	private CustomToast toaster;
	private LoadingDialog loadingDialog;
	private ScrollView contentScroll;
	private LinearLayout emptyLayout;
	private TextView descriptionText;
	private LinearLayout courseItem;
	private View emptyView;
	/**
	 * Failure flags: 0 means the request succeeded and 1 means it failed. Both start at 0, so the
	 * empty layout stays hidden until both requests report failure.
	 */
	int statisticsError = 0;
	int courseError = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.activity_ability_assessment);
		hsContainer = (LinearLayout)findViewById(R.id.ability_llhs);
		godatiButton = (TextView)findViewById(R.id.ability_godati);
		godatiButton.setOnClickListener(this);
        contentScroll = (ScrollView) findViewById(R.id.ability_num);
        emptyLayout = (LinearLayout) findViewById(R.id.ability_nonum);
        descriptionText = (TextView) findViewById(R.id.ability_miaoshu);
		loadingDialog = new LoadingDialog(this);
		toaster = new CustomToast(this);
		horizontalScroll = (HorizontalScrollView)findViewById(R.id.ability_hs);
		abilityList = (ScrollViewAndList)findViewById(R.id.ability_list);
		adapter = new StatisticsAdapter();
		// The adapter is attached before it has any data. Its data is null, so any count query
		// returns 0 and sets statisticsError to 1 until statistics arrive.
		abilityList.setAdapter(adapter);
		initView();
	}
	public void initView(){
		titleBar = new TitleBar(this);
		titleBar.setTitle("能力评估");
		titleBar.getBackButton().setOnClickListener(this);
		// Both requests go out back to back and each shows the same loadingDialog. Either reply
		// dismisses it.
		loadStatistics();
		loadRecommendCourses();
	}
	
	
	/**
	 * Builds the JSON body by wrapping ExamID and Username from shared preferences (empty string
	 * when unset) in the Data field of NLPGMainBean. Code 1 routes the reply to the
	 * STATISTICS_WHAT branch.
	 */
	private void loadStatistics(){
		loadingDialog.showLoading(R.string.msg_load_ing);
		String mainUrl = UrlConfig.tikuApiV2Url + "UserSubjectStatistics/GetUserStatistics";
		NLPGMainBean bean = new NLPGMainBean();
		NLPGMainBean.NLPGDate data = new NLPGMainBean.NLPGDate();
		data.ExamID = (String) SpUtils.get(AppUtils.getAppContext(),"examId","");
		data.Username = (String) SpUtils.get(AppUtils.getAppContext(),"username","");
		bean.Data = data;
		new HttpHelper(this, messageHandler, mainUrl, new Gson().toJson(bean), 1).postJson();
		
	}

	/**
	 * Sends a form-encoded body instead of JSON, with the stored examId posted as SysClassId. Code
	 * 2 routes the reply to COURSE_WHAT, and the strip stays hidden until that reply shows it.
	 */
	private void loadRecommendCourses(){
		loadingDialog.showLoading(R.string.msg_load_ing);
		String mainUrl = UrlConfig.apiMvcUrl + "Course/GetRecommendCourse";
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("SysClassId", (String) SpUtils.get(AppUtils.getAppContext(),"examId",""));
		params.add("username", (String) SpUtils.get(AppUtils.getAppContext(),"username",""));
		new HttpHelper(this, messageHandler, mainUrl, 2).postJsonWithBody(params.build());
		horizontalScroll.setVisibility(View.GONE);
	}
	
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A ResultCode of 0 means success. A null or malformed body throws inside the try and
			// is treated like a server error, so it also sets statisticsError to 1.
			case STATISTICS_WHAT:
				AppUtils.dismissDialog(loadingDialog);
				String statisticsJson = (String) msg.obj;
				DebugLog.logInfo("能力评估List:"+statisticsJson);
				try {
					GetUserStatisticsBean bean = new Gson().fromJson(statisticsJson, GetUserStatisticsBean.class);
					if(bean.ResultCode == 0){
						statisticsError = 0;
						// notifyDataSetChanged makes the list query getCount. If Data is null or
						// empty, getCount flags the statistics as failed again, even though the
						// reply succeeded.
						adapter.setData(bean.Data);
						adapter.notifyDataSetChanged();
						updateEmptyState();
					}else{
						toaster.showToast(bean.Message);
						statisticsError = 1;
						updateEmptyState();
					}
				} catch (Exception e) {
					toaster.showToast("请检查网络");
					statisticsError = 1;
					updateEmptyState();
				}
				
				break;
			case COURSE_WHAT:
				AppUtils.dismissDialog(loadingDialog);
				String courseJson = (String) msg.obj;
				DebugLog.logInfo("能力评估GridView:"+courseJson);
				try {
					GetRecommendCourseBean bean = new Gson().fromJson(courseJson, GetRecommendCourseBean.class);
					if(bean.ResultCode == 0){
						courseError = 0;
						descriptionText.setText(""+bean.Data.CourseDescription);
						descriptionText.setVisibility(View.VISIBLE);
						horizontalScroll.setVisibility(View.VISIBLE);
						// showCourseList may reset courseError to 1 when the list is empty.
						// Because updateEmptyState runs afterwards, it sees that final value.
						showCourseList(bean.Data.CourseList);
						updateEmptyState();
					}else{
						descriptionText.setVisibility(View.GONE);
						horizontalScroll.setVisibility(View.GONE);
						courseError = 1;
						updateEmptyState();
					}
					
				} catch (Exception e) {
					// Unlike the error-code branch, this path leaves descriptionText's visibility
					// unchanged.
					horizontalScroll.setVisibility(View.GONE);
					courseError = 1;
					updateEmptyState();
				}
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * These values must match the codes passed to HttpHelper in loadStatistics and
	 * loadRecommendCourses.
	 */
	private static final int STATISTICS_WHAT = 1;
	private static final int COURSE_WHAT = 2;
	private class StatisticsAdapter extends BaseAdapter{
		public List<GetUserStatisticsBean.Data> data;
		public void setData(List<GetUserStatisticsBean.Data> data){
			this.data = data;
		}
		@Override
		public int getCount() {
			int size=0;
			if(data!=null&&data.size()>0){
				size = data.size();
			}else{
				statisticsError = 1;
				updateEmptyState();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the statistics entry. Callers needing the entry read data
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView=LayoutInflater.from(NengliPingguActivity.this).inflate(R.layout.item_ability_asslistview,null);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.ability_name);
				viewHolder.estimateView = (TextView) convertView.findViewById(R.id.ability_fehshu);
				viewHolder.rateView = (TextView) convertView.findViewById(R.id.ability_zhenqu);
				viewHolder.rightCountView = (TextView) convertView.findViewById(R.id.ability_duiti);
				viewHolder.totalView = (TextView) convertView.findViewById(R.id.ability_zongshu);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}

			viewHolder.nameView.setText(""+data.get(position).SubjectName);
			viewHolder.estimateView.setText(""+data.get(position).EstimateScore);
			viewHolder.rateView.setText(data.get(position).RightRate+"%");
			viewHolder.rightCountView.setText(""+data.get(position).RightCount);
			viewHolder.totalView.setText(""+data.get(position).TestCount);
			// A new listener is attached on every bind. A recycled row therefore opens the subject
			// at its current position, passing SubjectID and SubjectName as strings under "ID" and
			// "Name".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(NengliPingguActivity.this,NengliPingguDetailsActivity.class);
					Bundle bundle = new Bundle();
					String ID = data.get(position).SubjectID+"";
					String Name = data.get(position).SubjectName+"";
					bundle.putString("ID",ID);
					bundle.putString("Name",Name);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return convertView;
		}
		private class ViewHolder{
			private TextView nameView,estimateView,rateView,rightCountView,totalView;
		}
	}

	private void showCourseList(final List<GetRecommendCourseBean.Data.CourseList> courseList){
		try{
			// A null or empty list counts as a course failure, the same as an error ResultCode.
			if(courseList!=null&&courseList.size()>0){
				horizontalScroll.setVisibility(View.VISIBLE);
				for (int i = 0; i < courseList.size(); i++) {
					// Each course gets its own inflated cell, which is appended to whatever
					// hsContainer already holds.
					View view = LayoutInflater.from(this).inflate(R.layout.item_ability_asshscroll,null);
					ImageView iv = (ImageView) view.findViewById(R.id.iv_ability_list);
					TextView tv = (TextView) view.findViewById(R.id.tv_ability_list);
					tv.setText(""+courseList.get(i).Title);
					ImageLoader.getInstance().displayImage(courseList.get(i).Img, iv);
					// The field is overwritten on each pass, so after the loop it refers to the
					// last cell only.
					courseItem = (LinearLayout) view.findViewById(R.id.ll_ability_asshscroll);
					// The view id holds the item's index in the course list
					courseItem.setId(i);
					courseItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The id read here is the index set on the cell, used to look the
							// course up again. TypeAction 2 opens a target page for the
							// ProductsId, 1 opens RecordPlayActivity with it, and any other value
							// does nothing.
							int ID = v.getId();
							String Tag = (String) v.getTag();
							if(courseList.get(ID).TypeAction == 2){
								AppUtils.startTargetPage(AppUtils.getAppContext(), null, "5", "1", null,courseList.get(ID).ProductsId,null, true);
							}else if(courseList.get(ID).TypeAction== 1){
								Intent intent = new Intent(AppUtils.getAppContext(),RecordPlayActivity.class);
								intent.putExtra("ProductsId", courseList.get(ID).ProductsId);
								startActivity(intent);
							}
						}
					});
					hsContainer.addView(view);
				}
			}else{
				courseError = 1;
				horizontalScroll.setVisibility(View.GONE);
				updateEmptyState();
			}
		}catch(Exception e){
		}
	}

	// Shows the empty layout only when both requests failed
	private void updateEmptyState(){
		// Example: statisticsError is 0 and courseError is 1, so the content scroll stays visible
		// with the subject list.
		if(statisticsError == 1 && courseError == 1){
			emptyLayout.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.GONE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_title_back:
			finish();
			break;

			case R.id.ability_godati:
				AppUtils.startTargetPage(AppUtils.getAppContext(), null, "1", "0", null, null, null, true);
		default:
			break;
		}
	}
}

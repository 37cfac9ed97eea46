/*
 * Shows one subject's ability assessment as a statistics panel, one recommended course and a
 * collapsible chapter tree. onCreate reads the subject name and ID from the launching intent, then
 * fires three HTTP requests whose replies all land in messageHandler, told apart by msg.what. The
 * statistics and recommendation replies fill text views directly. The chapter reply is flattened
 * into allNodes, passed through TreeBuilder.buildTree, and the result is appended to displayNodes,
 * which TestPointAdapter renders. displayNodes is the one list the adapter shows, and tapping a
 * row expands or collapses that node by inserting or removing its children in place.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miteren.application.SysApplication;
import cn.miteren.bean.AbilityGetDataBean;
import cn.miteren.bean.ChapterNewBean;
import cn.miteren.bean.GetChapterCountNew;
import cn.miteren.bean.GetRecommendCourseBean;
import cn.miteren.bean.NlPGCP_Bean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.titlebar.TitleBar;
import cn.miteren.utils.ActivityUtils;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.ChapterNode;
import cn.miteren.utils.CustomToast;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.HttpHelper;
import cn.miteren.utils.LoadingDialog;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.utils.UrlConfig;
import cn.miteren.view.ScrollViewAndList;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 能力评估详情页
 */
public class NengliPingguDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * 标题
	 */
	private TitleBar titleBar;
	/**
	 * 预测分
	 */
	private TextView extraText;
	/**
	 * Made visible when the statistics reply carries a non-zero ResultCode or cannot be parsed.
	 */
	private RelativeLayout resultLayout;
	 /**
     * 等级
     */
    private TextView levelText;
    /**
     * 正确率
     */
    private TextView rightRateText;
    /**
     * 正确数
     */
    private TextView rightCountText;
    /**
     * 总数
     */
    private TextView testCountText;
    /**
     * 名次
     */
    private TextView rankText;
    /**
     * This field and the next two are filled from the statistics reply's Avg, RightRank and
     * AvgRight, in that order.
     */
    private TextView avgText;
    private TextView rightRankText;
    private TextView avgRightText;
    private TextView estimateDescText;
    private TextView courseTipsText;
	/**
	 * 课程名称
	 */
	private TextView courseTitleText;
	 /**
     * 课程描述
     */
    private TextView courseDescText;
    /**
     * 图片
     */
    private ImageView courseImage;
    /**
     * 推荐课程
     */
    private LinearLayout courseLayout;
    /**
     * 课程类型
     */
    private int courseType;
    /**
     * 产品ID
     */
    private String productsId;
	private TextView estimateScoreText;
	private LoadingDialog loadingDialog;
	private ScrollViewAndList listView;
	private String courseName;
	private String userName;
	private String subjectId;
	private CustomToast toastUtils;
	private TextView emptyHintText;
	/**
	 * The three request codes come back as msg.what and each selects one case in messageHandler,
	 * so they must stay distinct constants.
	 */
	private static final int recommendRequestType = 2;//推荐课程
	private final int chapterRequestType = 3;
	private final int statisticsRequestType = 1;
	/**
	 * The most recently parsed chapter reply, checked for ResultCode before its Data is flattened.
	 */
	private GetChapterCountNew chapterResponse;
	/**
	 * Holds the same displayNodes list that the handler refills, so changes to that list reach the
	 * adapter without copying.
	 */
	public TestPointAdapter adapter;
	
	/**
	 * initViews must run before the three requests, because they read userName and subjectId,
	 * which it fills, and the handler writes into the views it looks up. The addActivity
	 * registration is undone in onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.init(this);
		setContentView(R.layout.activity_ability_assessmen_details);
		SysApplication.getInstance().addActivity(this);
		toastUtils = new CustomToast(this);
		loadingDialog = new LoadingDialog(this);
		initViews();
		requestStatistics();
		requestRecommend();
		requestSections();
	}

	/**
	 * The launching intent must carry extras; with none, getExtras returns null and reading "Name"
	 * throws. The adapter is created here over the still empty displayNodes, so getCount shows
	 * emptyHintText until the chapters arrive.
	 */
	public void initViews() {
		this.userName=(String) SpUtils.get(this, "username","");
		Bundle bundle=getIntent().getExtras();
		courseName = bundle.getString("Name");
		subjectId = bundle.getString("ID");
		
		titleBar= new TitleBar(this);
		titleBar.setTitle(courseName);
		titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		extraText = (TextView) findViewById(R.id.yucefen);
		resultLayout = (RelativeLayout)findViewById(R.id.ability_rll);
		levelText = (TextView) findViewById(R.id.tv_detaild_bjg);
		rightRateText = (TextView) findViewById(R.id.ability_details_zhengque);
		rightCountText = (TextView) findViewById(R.id.ability_details_tuiti);
		testCountText = (TextView) findViewById(R.id.ability_details_zongshu);
		rankText = (TextView) findViewById(R.id.tv_detailming_num);
		avgText = (TextView) findViewById(R.id.tv_detailpjdtnum);
		rightRankText = (TextView) findViewById(R.id.tv_detaildtlnum);
		avgRightText = (TextView) findViewById(R.id.tv_detailpjdtlnum);
		courseTipsText = (TextView)findViewById(R.id.tv_detaild_bjgms);
		estimateDescText = (TextView) findViewById(R.id.ability_details_tuijianname);
		courseTitleText = (TextView) findViewById(R.id.ability_details_tuijian1);
		courseDescText = (TextView) findViewById(R.id.ability_details_tuijian2);
		courseImage = (ImageView) findViewById(R.id.ability_details_tuijianim);
		courseLayout = (LinearLayout) findViewById(R.id.ability_details_tuijianll);
		courseLayout.setOnClickListener(this);
		
		emptyHintText = (TextView) findViewById(R.id.tv_detaildkaodian);
		listView = (ScrollViewAndList) findViewById(R.id.nengli_list);
		adapter = new TestPointAdapter(this, listView, displayNodes);
		listView.setAdapter(adapter);
	}
	
	/**
	 * The chapters of the subject tapped (the intent extra), as in requestStatistics. The response
	 * arrives as chapterRequestType.
	 */
	public void requestSections() {
		// Unlike the other two requests this one shows no loading dialog, though its reply case
		// still calls dismissDialog.
		String url = UrlConfig.tikuApiV2Url + "UnlockConfig/GetSections";
		ChapterNewBean bean = new ChapterNewBean();
		ChapterNewBean.ChapterNewBeanBeanData data = new ChapterNewBean.ChapterNewBeanBeanData();

		data.username = (String) SpUtils.get(this, "username","");
		data.UnlockType = 2;
		boolean hasStudied = "1".equals("2");
		if (hasStudied) {
			data.ApplicationID = "11111111-1111-1111-1111-111111111111";
		} else {
			boolean isSelfLearning = "1".equals("1");
			if (isSelfLearning) {
				data.ApplicationID = "00000000-0000-0000-0000-000000000000";
			}
		}

		data.IsLevel = 1;
		data.ID = subjectId;
		bean.Data = data;
		DebugLog.logInfo("------"+new Gson().toJson(bean));
		// The body is the Gson JSON of bean, and the reply reaches messageHandler with what set to
		// chapterRequestType.
		new HttpHelper(AppUtils.getAppContext(), messageHandler, url, new Gson().toJson(bean), chapterRequestType).postJson();

	}
	
	/**
	 * Reads subjectId and userName, so it must follow initViews. Every handler case calls
	 * AppUtils.dismissDialog on the shared dialog it shows, whichever request that case answers.
	 */
	public void requestStatistics() {
		loadingDialog.showLoading(R.string.msg_load_ing);
		String url = UrlConfig.tikuApiUrl + "api/UserSubjectStatistics/GetUserSubjectStatistics";
		NlPGCP_Bean bean = new NlPGCP_Bean();
		NlPGCP_Bean.NLPGCP_Detail data = new NlPGCP_Bean.NLPGCP_Detail();
		data.SubjectID = subjectId;
		data.Username = userName;
		
		bean.Data = data;
		new HttpHelper(this, messageHandler, url, new Gson().toJson(bean), statisticsRequestType).postJson();
		DebugLog.logInfo( "准题库能力评估测评:" + new Gson().toJson(bean));
	}
	/**
	 * Sends form fields rather than JSON. SysClassId comes from the stored "examId" preference,
	 * and both fields fall back to an empty string when nothing is stored.
	 */
	private void requestRecommend() {
    	loadingDialog.showLoading(R.string.msg_load_ing);
    	String url = UrlConfig.apiMvcUrl + "Course/GetRecommendCourse";
    	FormEncodingBuilder params = new FormEncodingBuilder();
    	params.add("SysClassId",(String) SpUtils.get(AppUtils.getAppContext(), "examId", ""));
    	params.add("username",(String) SpUtils.get(AppUtils.getAppContext(), "username", ""));
    	new HttpHelper(this, messageHandler, url, recommendRequestType).postJsonWithBody(params.build());
	}
	 /**
	  * The no-argument Handler binds to the Looper of the thread that builds the activity, which
	  * is the main thread, so the cases can touch views directly.
	  */
	 private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String json;
            switch (msg.what) {
            // Chapter reply: a parse failure or a null field throws inside the try and ends in the
            // network hint toast.
            case chapterRequestType:
            	try {
            		AppUtils.dismissDialog(loadingDialog);
            		json = (String) msg.obj;
            		DebugLog.logInfo("新的章节：：：：" + json);
            		chapterResponse = new Gson().fromJson(json, GetChapterCountNew.class);
            		if (chapterResponse.ResultCode == 0) {
            			// Both lists are cleared first so that a repeated reply replaces the tree
            			// instead of appending to it. displayNodes is the adapter's own list, so
            			// it is refilled in place.
            			displayNodes.clear();
            			allNodes.clear();
            			chapterData = chapterResponse;
            			DebugLog.logInfo("sectionCount...."+ String.valueOf(chapterResponse));
            			flattenChapters(chapterResponse.Data);
            			displayNodes.addAll(TreeBuilder.buildTree(allNodes));
            			// setData passes the same list again and registers a new item click
            			// listener, replacing the one set in the adapter's constructor.
            			adapter.setData(NengliPingguDetailsActivity.this,listView, displayNodes);
            			adapter.notifyDataSetChanged();
            		} else {
            			toastUtils.showToast(chapterResponse.Message);
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            		toastUtils.showToast("请检查网络");
            	}
            	break;
            // A non-zero ResultCode or a parse failure shows resultLayout instead of filling the
            // fields.
            case statisticsRequestType: //能力评估详情
                AppUtils.dismissDialog(loadingDialog);
                json = (String) msg.obj;
                DebugLog.logInfo( "能力评估详情:" + json);
                try {
                	AbilityGetDataBean gdata = new Gson().fromJson(json, AbilityGetDataBean.class);
                	if (gdata.ResultCode == 0) {
                        /** 等级 */
                        levelText.setText(gdata.Data.Level);
                        /** 正确数 */
                        rightCountText.setText(gdata.Data.RightCount + "");
                        /** 总数 */
                        testCountText.setText(gdata.Data.TestCount + "");
                        /** 名次 */
                        rankText.setText(gdata.Data.Rank + "");
                        avgText.setText(gdata.Data.Avg + "");
                        rightRankText.setText(gdata.Data.RightRank + "");
                        avgRightText.setText(gdata.Data.AvgRight + "");
                        /** 正确率 */
                        rightRateText.setText(gdata.Data.RightRate + "%");
                        /** 预测分 */
                        extraText.setText(gdata.Data.EstimateScore + "");
                   	} else {
        		        toastUtils.showToast(gdata.Message+"");
        		        resultLayout.setVisibility(View.VISIBLE);
        		   	}
                } catch (Exception e) {
                	e.printStackTrace();
                	DebugLog.logInfo("出错了");
                	resultLayout.setVisibility(View.VISIBLE);
                }
                break;
            case recommendRequestType: // 推荐课程
            	AppUtils.dismissDialog(loadingDialog);
            	json = (String) msg.obj;
            	DebugLog.logInfo( "能力评估详情推荐可:" + json);
            	try {
            		GetRecommendCourseBean gdata = new Gson().fromJson(json, GetRecommendCourseBean.class);
            	    // Only the first course in CourseList is used, and its TypeAction and
            	    // ProductsId are kept for onClick. A null or empty list, a non-zero code or
            	    // any exception, including a null Data, hides courseLayout.
            	    if (gdata.ResultCode == 0 && gdata.Data.CourseList != null && gdata.Data.CourseList.size() > 0) {
            		    courseType = gdata.Data.CourseList.get(0).TypeAction;
            		    productsId = gdata.Data.CourseList.get(0).ProductsId;
            		    estimateDescText.setText(gdata.Data.EstimateDescription);
            		    courseTitleText.setText(gdata.Data.CourseList.get(0).Title);
            		    courseDescText.setText(gdata.Data.CourseDescription);
            			ImageLoader.getInstance().displayImage(gdata.Data.CourseList.get(0).Img,courseImage);
            			courseTipsText.setText(gdata.Data.CourseTips);
            			courseLayout.setVisibility(View.VISIBLE);
        			} else {
        				courseLayout.setVisibility(View.GONE);
        			}
            	} catch (Exception e) {
            		courseLayout.setVisibility(View.GONE);
            	}
            	
            	break;
            }
        }
    };
	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so this list
	 * exists by the time initViews hands it to the adapter. The handler clears and refills it, and
	 * toggleNode edits it in place.
	 */
	private LinkedList<TreeNode> displayNodes = new LinkedList<>();
	/**
	 * Every chapter in pre-order, each parent before its descendants, as produced by
	 * flattenChapters, and the input to TreeBuilder.buildTree.
	 */
	private List<TreeNode> allNodes = new ArrayList<>();
	private GetChapterCountNew chapterData = new GetChapterCountNew(new ArrayList<>());
    /**
     * Pairs with addActivity in onCreate so the application registry drops this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
    }

	/**
	 * courseType stays 0 until a recommendation is parsed, and any value other than 1 or 2 does
	 * nothing. A value of 2 opens a target page through AppUtils with productsId, and 1 opens
	 * RecordPlayActivity with it.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ability_details_tuijianll: // 推荐的课程
			if (courseType == 2) {
				AppUtils.startTargetPage(AppUtils.getAppContext(), null, "5",
						"1", null, productsId, null, true);
			} else if (courseType == 1) {
				Intent intent = new Intent(AppUtils.getAppContext(),
						RecordPlayActivity.class);
				intent.putExtra("ProductsId", productsId);
				startActivity(intent);
			}
			break;
		}
	}
	 /**
	  * Top-level chapters get both flags false and always pass lastBranch true down, so their last
	  * child takes the two-flag constructor. Each chapter is added before its children, which
	  * gives pre-order.
	  */
	 private void flattenChapters(java.util.List<GetChapterCountNew.GetChapterCountChildren> chapters) {
        for (int i = 0; i < chapters.size(); ++i) {
            allNodes.add(new ChapterNode(chapters.get(i).ID, chapters.get(i).ParentID, chapters.get(i).Name, chapters.get(i).QuestionCount, chapters.get(i).UnlockWay, "", false, false, chapters.get(i)));
            flattenChildren(chapters.get(i).Children, true);
        }
    }
 
    /**
     * Each child matches exactly one branch. The last child of a last branch gets flags true,false
     * and keeps lastBranch true; every other child uses the single-flag constructor and passes
     * false. For children [a,b] with lastBranch true, a is not last, so it gets the single-flag
     * form and recurses with false; b is last, so it gets true,false and recurses with true. A
     * null list adds nothing.
     */
    private void flattenChildren(java.util.List<GetChapterCountNew.GetChapterCountChildren> children, boolean lastBranch) {
        if (children != null) {
            for (int j = 0; j < children.size(); ++j) {
                if (j == children.size() - 1 && lastBranch) {
                    allNodes.add(new ChapterNode(children.get(j).ID, children.get(j).ParentID, children.get(j).Name, children.get(j).QuestionCount, children.get(j).UnlockWay, "", true, false, children.get(j)));
                    flattenChildren(children.get(j).Children, true);
                } else if (j != children.size() - 1) {
                    allNodes.add(new ChapterNode(children.get(j).ID, children.get(j).ParentID, children.get(j).Name, children.get(j).QuestionCount, children.get(j).UnlockWay, "", true, children.get(j)));
                    flattenChildren(children.get(j).Children, false);
                } else if (j == children.size() - 1 && !lastBranch) {
                    allNodes.add(new ChapterNode(children.get(j).ID, children.get(j).ParentID, children.get(j).Name, children.get(j).QuestionCount, children.get(j).UnlockWay, "", true, children.get(j)));
                    flattenChildren(children.get(j).Children, false);
                }
            }
        }
    }
	/**
	 * Renders nodes as a flat list of visible rows. An expanded node (isSelected true) has its
	 * visible descendants directly after it, and toggleNode and collapseNode depend on that order.
	 */
	public class TestPointAdapter extends BaseAdapter {

		Activity activity;
		private LayoutInflater inflater;
		private LinkedList<TreeNode> nodes;
		private int paddingPx;
		private int hasClicked = 0; // 是否已点击
		private ListView listView;
		public TestPointAdapter(Activity ctx, ListView listView, LinkedList<TreeNode> nodes) {
			this.inflater = LayoutInflater.from(ctx);
			this.activity = ctx;
			this.nodes = nodes;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					toggleNode(position);
					DebugLog.logInfo( "NodeTreeAdapter的position::"+position);
					hasClicked = 1;
				}
			});

			// Adding 0.5 before the cast rounds to the nearest pixel: density 2.75 gives 27.5 +
			// 0.5 = 28.
			final float density = ctx.getResources().getDisplayMetrics().density;// 获取屏幕密度
			paddingPx = (int) (density * 10 + 0.5f);
		}

		/**
		 * A null entry or a row without children is ignored. Expanding inserts the direct children
		 * right after the row. Collapsing removes one row at index + 1 per child, after first
		 * collapsing any expanded child so that its own descendants go before it does. For
		 * example, take a node at 3 with an expanded child c1 (two children) and a child c2:
		 * collapseNode(c1, 4) removes rows 5 and 6, then row 4 is removed twice, first c1 and then
		 * c2.
		 */
		private void toggleNode(int index) {
			TreeNode treeNode = nodes.get(index);
			if (treeNode == null || treeNode.hasNoChildren()) {
				return;
			}
			boolean isCurrentExpanded = treeNode.isSelected();
			if (isCurrentExpanded) {
				List<TreeNode> list = treeNode.getChildren();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					TreeNode p = list.get(i);
					if (p.isSelected()) {
						collapseNode(p, index + 1);
					}
					nodes.remove(index + 1);

				}
			} else {
				nodes.addAll(index + 1, treeNode.getChildren());
			}
			// The flag flips only after the list edit, and notifyDataSetChanged redraws the rows
			// whose positions shifted.
			treeNode.setSelected(!isCurrentExpanded);
			notifyDataSetChanged();

		}

		/**
		 * position is where node itself sits, and its children follow from position + 1, so
		 * removing that slot once per child drops them in order, recursing first into any expanded
		 * child. Each collapsed node's flag is cleared, so expanding it again shows only its
		 * direct children.
		 */
		private void collapseNode(TreeNode node, int position) {
			node.setSelected(false);
			List<TreeNode> list = node.getChildren();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				TreeNode p = list.get(i);

				if (p.isSelected()) {
					collapseNode(p, position + 1);
				}
				nodes.remove(position + 1);
			}
		}

		/**
		 * Also sets emptyHintText's visibility each time the list asks for the count, showing it
		 * when nodes is null or empty.
		 */
		public int getCount() {
			if (nodes != null && nodes.size() > 0) {
				emptyHintText.setVisibility(View.GONE);
				return nodes.size();
			} else {
				emptyHintText.setVisibility(View.VISIBLE);
				return 0;
			}
		}

		public Object getItem(int i) {
			return nodes.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Views are reused through ViewHolder, so each property set in one branch is reset in the
		 * other, and the line layout params are rebuilt on every bind.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_testpoint_group, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final TreeNode treeNode = nodes.get(position);
			holder.signText.setText(treeNode.getName());
			RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(40));
			params_1.setMargins(AppUtils.dpToPx(20), 0, 0, 0);//左边Margin
			holder.defaultLine.setLayoutParams(params_1);

			int imgRes = treeNode.getImageRes();
			// -1 means the node has no image of its own, so the default icon is used, tinted with
			// the pager text colour like a custom one.
			if (imgRes == -1) {
				Drawable drawable = AppUtils.getDrawable(R.mipmap.kaodianlianxi_center);
				drawable = AppUtils.tintDrawable(drawable, R.attr.colorPagerText);
				holder.icon.setImageDrawable(drawable);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				Drawable drawable = AppUtils.getDrawable(imgRes);
				drawable = AppUtils.tintDrawable(drawable, R.attr.colorPagerText);
				holder.icon.setImageDrawable(drawable);
			}
			if (treeNode.hasGroupLine()) {
				holder.groupLine.setVisibility(View.VISIBLE);
			} else {
				holder.groupLine.setVisibility(View.GONE);
			}

			// Both branches apply the same 1 by 4 dp params. INVISIBLE rather than GONE keeps the
			// 4 dp gap, so rows line up whether or not the line shows.
			if (treeNode.hasUpLine()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(4));
				params.setMargins(AppUtils.dpToPx(20), 0, 0, 0);//左边Margin
				holder.upLine.setLayoutParams(params);
				holder.upLine.setVisibility(View.VISIBLE);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(1), AppUtils.dpToPx(4));
				params.setMargins(AppUtils.dpToPx(20), 0, 0, 0);//左边Margin
				holder.upLine.setLayoutParams(params);
				holder.upLine.setVisibility(View.INVISIBLE);
			}

			// An expanded node always shows groupLine, whatever hasGroupLine returned.
			if (treeNode.isSelected()) {
				holder.groupLine.setVisibility(View.VISIBLE);
			}
			// Only the first row gets the blank spacer.
			if (position == 0) {
				holder.blankView.setVisibility(View.VISIBLE);
			} else {
				holder.blankView.setVisibility(View.GONE);
			}

			// progress text has the form "done/total"
			try {
				// For "3/10", the max becomes 10 and the progress 3. Text without a slash or with
				// non-numbers throws; the exception is caught, and the row keeps whatever bar and
				// count values its view already held.
				String tempStr = treeNode.getProgressText() + "";
				String[] strs = tempStr.split("/");
				holder.progressBar.setMax(Integer.parseInt(strs[1]));
				holder.progressBar.setProgress(Integer.parseInt(strs[0]));
				holder.countText.setText(treeNode.getProgressText() + "");
			} catch (Exception e) {
				
			}
			
			GetChapterCountNew.GetChapterCountChildren children = (GetChapterCountNew.GetChapterCountChildren) treeNode.getData();
			return view;
		}

		/**
		 * chapterTestIcon and paddingLine are hidden once here. A holder lives as long as its
		 * view, so recycled rows keep them hidden.
		 */
		public class ViewHolder {
			public ImageView icon;
			public ImageView chapterTestIcon;
			public TextView signText;
			public TextView countText;
			public ProgressBar progressBar;
			public View groupLine; // 选中时的竖线
			public View upLine; // 上面的竖线
			public View defaultLine; // 默认状态的竖线
			public View paddingLine;
			public RelativeLayout rootLayout;
			public View blankView;

			public ViewHolder(View view) {
				this.icon = (ImageView) view.findViewById(R.id.testpoint_iv);
				this.signText = (TextView) view
						.findViewById(R.id.kaodian_sign);
				this.countText = (TextView) view
						.findViewById(R.id.testpoint_count);
				this.progressBar = (ProgressBar) view
						.findViewById(R.id.testpoint_pb);
				this.groupLine = view
						.findViewById(R.id.testpoint_group_line);
				this.defaultLine = view
						.findViewById(R.id.testpoint_group_line_default);
				this.chapterTestIcon = (ImageView) view
						.findViewById(R.id.chapter_test);
				chapterTestIcon.setVisibility(View.GONE);
				this.paddingLine = view
						.findViewById(R.id.testpoint_group_line_gaop);
				paddingLine.setVisibility(View.GONE);
				this.rootLayout = (RelativeLayout) view.findViewById(R.id.testpoint_rll);
				this.upLine = view.findViewById(R.id.testpoint_group_upline);
				this.blankView = view.findViewById(R.id.testpoint_view_blank);
			}
		}

		/**
		 * Swaps in a node list and registers a new click listener. ListView keeps only one item
		 * click listener, so this replaces the constructor's.
		 */
		public void setData(Activity ctx, ListView listView, LinkedList<TreeNode> nodes) {
			this.inflater = LayoutInflater.from(ctx);
			this.activity = ctx;
			this.nodes = nodes;
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					DebugLog.logInfo("setData的position::"+position);
					
					toggleNode(position);
					hasClicked = 1;
				}
			});

			final float density = ctx.getResources().getDisplayMetrics().density;// 获取屏幕密度
			paddingPx = (int) (density * 10 + 0.5f);
		}

	}
	
}

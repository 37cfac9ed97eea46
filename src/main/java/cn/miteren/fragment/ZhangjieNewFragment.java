/*
 * Shows the chapter and class-hour tree for the current subject, with a progress circle and a
 * toggle between the current course and a previous year's course. A load starts in loadChapters,
 * which passes subjectId and courseIndex to the presenter; the presenter answers through
 * showChapters, which rebuilds the shared chapters list and then fills the progress views through
 * showProgress and renderProgress. status picks the mode: 1 uses the study fields, shows the
 * download button and gives the adapter mode 0, while any other value uses the grasp fields and
 * mode 1. initViews must run before any load, because it creates the presenter.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.miteren.adapter.ChapterExpandAdapter;
import cn.miteren.bean.ChapterLastStudyBean;
import cn.miteren.bean.ClassHoursList;
import cn.miteren.bean.StudyChapterBean;
import cn.miteren.bean.UnlockWeiXinBean;
import cn.miteren.database.DownloadDatabase;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.presenter2.ChapterContract;
import cn.miteren.retrofit.presenter2.ChapterPresenter;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.RxBus;
import cn.miteren.utils.SpUtils;
import cn.miteren.utils.TreeBuilder;
import cn.miteren.utils.TreeNode;
import cn.miteren.view.ListViewOnMeasure;
import cn.miteren.view.NewProgressCircleView;
import cn.miteren.zhuntiku.MainActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ZhangjieNewFragment extends BaseFragment implements ChapterContract.ChapterView {

  /**
   * Year index taken from the last response's PreviousYear and used as courseIndex when the
   * previous-course radio is picked; 0 means no earlier course was reported.
   */
  private int previousYear = 0;
  /**
   * Either 0 for the current course or a copy of previousYear; it is sent with every chapter load,
   * class-hour open and download-page request.
   */
  private int courseIndex = 0;

  //章节课数据列表
  public List<ClassHoursList> classHours = new ArrayList<>();
  /**
   * The same instance is handed to the adapter in initViews, so showChapters clears and refills it
   * in place instead of assigning a new list.
   */
  private LinkedList<TreeNode> chapters = new LinkedList<>();

  // 处理列表条目发来的消息
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Codes 3 and 4 both open a class hour with msg.obj as the payload and differ only in the
      // boolean flag; this handler is passed along to openClassHour, and code 20 only logs its
      // obj.
      switch (msg.what) {
        case 3:
          chapterPresenter.openClassHour(true, msg.obj, getActivity(), courseIndex, handler);
          break;
        case 4:
          chapterPresenter.openClassHour(false, msg.obj, getActivity(), courseIndex, handler);
          break;
        case 20:
          DebugLog.logInfo("好评返回结果；" + msg.obj);
          break;
        default:
          break;
      }
    }
  };

  private ChapterExpandAdapter chapterAdapter;
  private StudyChapterBean chapterData;
  private int status;//章节课状态：1 为学习
  private DownloadDatabase dataCache;
  @BindView(R.id.fragment_study_newcourse)
  RadioButton fragment_study_newcourse;
  @BindView(R.id.fragment_study_precourse)
  RadioButton fragment_study_precourse;
  @BindView(R.id.fragment_study_rg)
  RadioGroup fragment_study_rg;
  @BindView(R.id.study_fragment_circle)
  NewProgressCircleView study_fragment_circle;
  @BindView(R.id.pager_study_already)
  TextView pager_study_already;
  @BindView(R.id.pager_study_total)
  TextView pager_study_total;
  @BindView(R.id.study_fragment_totalname)
  TextView study_fragment_totalname;
  @BindView(R.id.fragment_study_subjectname)
  TextView fragment_study_subjectname;
  @BindView(R.id.study_pager_elv)
  ListViewOnMeasure study_pager_elv;
  @BindView(R.id.zhangjieke_download)
  ImageView zhangjieke_download;
  private ChapterLastStudyBean lastStudy;
  private String subjectId;
  private String cacheKey;
  private boolean visible;
  public UnlockWeiXinBean unlockWeiXin;

  private ChapterPresenter chapterPresenter;

  /**
   * The int is boxed to an Integer by putSerializable, so getInt in readArguments still reads it
   * back.
   */
  public static ZhangjieNewFragment newInstance(int status) {
    ZhangjieNewFragment fragment = new ZhangjieNewFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("status", status);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected View createView() {
    return AppUtils.inflateView(R.layout.fragment_zhangjie_new);
  }

  @Override
  protected void readArguments(Bundle savedObject) {
    status = savedObject.getInt("status");
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    visible = isVisibleToUser;
    // setUserVisibleHint can arrive before the view exists, and the presenter is only built in
    // initViews, so loading is skipped until then.
    if (isVisibleToUser && getView() != null) {

      // Reloads without the network (fromNet false) when no response has arrived yet, or when
      // cacheKey is not the very String object getUsername returns.
      if (null == chapterData || cacheKey != AppUtils.getUsername()) {
        cacheKey = AppUtils.getUsername();
        loadChapters(false, false);
      }

      // Rebroadcasts on each show, so listeners get this page's last-viewed entry even when no
      // reload happens; it holds the values from the last response or stays empty.
      RxBus.getInstance().post("StudyFragment_Continue_LastStudy", lastStudy);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A network reload runs only if the page was last marked visible and the parent fragment is
    // visible, or the username key changed.
    if (visible && (getParentFragment().getUserVisibleHint() || cacheKey != AppUtils.getUsername())) {
      cacheKey = AppUtils.getUsername();
      loadChapters(false, true);
    }
  }

  @Override
  protected void initViews(View view) {
    // Set before the first show, so a later visibility change reloads only when chapterData is
    // still null or the username key changes.
    cacheKey = AppUtils.getUsername();
    chapterPresenter = new ChapterPresenter(status);
    chapterPresenter.attachView(this);
    lastStudy = new ChapterLastStudyBean();
    // Falls back to an empty id when no subject has been stored.
    subjectId = (String) SpUtils.get(AppUtils.getAppContext(), "subjectId", "");
    try {
      // If the database cannot be opened, dataCache stays null and is still handed to the adapter
      // in later calls.
      dataCache = new DownloadDatabase(getActivity());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The last argument is 0 for study mode and 1 otherwise, the same type value renderProgress
    // later passes to loadData.
    chapterAdapter = new ChapterExpandAdapter(getActivity(), study_pager_elv, chapters, handler, status == 1 ? 0 : 1);
    study_pager_elv.setAdapter(chapterAdapter);
    fragment_study_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
          //当前年
          case R.id.fragment_study_newcourse:
            DebugLog.logInfo("requestChapterData WEB_CHAPTER_DATA 点击最新课程:");
            courseIndex = 0;
            loadChapters(false, true);
            break;

          //往年
          case R.id.fragment_study_precourse:
            // previousYear stays 0 until a response reports PreviousYear > 0, and the radio is
            // hidden until then.
            courseIndex = previousYear;
            DebugLog.logInfo("requestChapterData WEB_CHAPTER_DATA 点击上期课程:");
            loadChapters(false, true);
            break;
          default:
            break;
        }
      }

    });
    zhangjieke_download.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        chapterPresenter.openDownloadPage(getActivity(), classHours, courseIndex, unlockWeiXin);
      }
    });
    zhangjieke_download.setImageDrawable(AppUtils.tintDrawable(AppUtils.getDrawable(R.mipmap.u_download), R.attr.colorTheme));
    // The download entry exists only in study mode.
    zhangjieke_download.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    subscribeSubjectRefresh();
  }

  private void subscribeSubjectRefresh() {

    // Subject-refresh events carry the subject name as a String; on the main thread it is shown
    // and the chapters are reloaded from the network, and the subscription is kept so
    // onDestroyView can cancel it.
    refreshSubscription = RxBus.getInstance().once("StudyFragment_Refresh", String.class).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Object>() {
          @Override
          public void call(Object object) {
            String subjectName = (String) object;
            fragment_study_subjectname.setText(subjectName);
            loadChapters(false, true);
          }
        });
  }

  // 科目切换的订阅随本页的 View 一起注销
  private Subscription refreshSubscription;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    refreshSubscription.unsubscribe();
  }

  @Override
  protected void loadData() {

  }

  @Override
  public void onSubjectChanged() {
    // A RadioGroup reports a change only when the checked id changes, so if the current-course
    // radio is already checked the reload is done here; otherwise checking it fires the listener,
    // which loads with courseIndex 0.
    subjectId = AppUtils.getSubjectId();
    courseIndex = 0;
    if (fragment_study_newcourse.isChecked()) {
      courseIndex = 0;
      loadChapters(false, true);
    } else {
      fragment_study_newcourse.setChecked(true);
    }
  }


  @Override
  public void setFindTabVisible(boolean state) {
    //设置发现是否显示
    if (getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).setFindTabVisible(state);
    }
  }


  @Override
  public void showChapters(StudyChapterBean testQuestionBean) {
    // The response is posted to no-chapter listeners before any null or result check, so they also
    // receive null or failed responses.
    chapterData = testQuestionBean;
    RxBus.getInstance().post("studyFragment_noChapter", testQuestionBean);
    if (chapterData != null) {
      if (chapterData.Data != null) {
        // Study mode takes the last studied class hour, and any other status takes the last
        // grasped one.
        lastStudy.lastStudyId = status == 1 ? chapterData.Data.LastStudyClassHoursId
            : chapterData.Data.LastGraspClassHoursId;
        lastStudy.status = status;
        lastStudy.lastTitle = status == 1 ? chapterData.Data.LastStudyClassHoursTitle
            : chapterData.Data.LastGraspClassHoursTitle;
        unlockWeiXin = chapterData.Data.UnlockWeiXin;
      }
      // Only the visible page broadcasts, so a hidden sibling page does not replace the entry
      // shown for the visible one.
      if (visible) {
        RxBus.getInstance().post("StudyFragment_Continue_LastStudy", lastStudy);
      }
      DebugLog.logInfo("章节课请求数据ResultCode：" + testQuestionBean.ResultCode);
      if (chapterData.ResultCode == 0
          && chapterData.Data.ClassHoursList != null
          && chapterData.Data.ClassHoursList.size() >= 0) {

        // classHours is replaced by the response list, which the download page and renderProgress
        // then use.
        classHours = chapterData.Data.ClassHoursList;
        chapters.clear();
        // The presenter turns the class hours into item nodes, and TreeBuilder arranges them into
        // the node list the adapter shows.
        chapters.addAll(TreeBuilder.buildTree(chapterPresenter.buildItemTree(classHours)));

        showProgress();

        chapterAdapter.setUnlockWeiXin(unlockWeiXin);
        // With PreviousYear > 0 the value is kept and the toggle shown; with 0 the toggle is left
        // alone while a past course is open (courseIndex > 0), and otherwise it is hidden and
        // courseIndex reset to 0.
        if (chapterData.Data.PreviousYear > 0) {
          previousYear = chapterData.Data.PreviousYear;
          fragment_study_precourse.setVisibility(View.VISIBLE);
        } else {
          if (courseIndex > 0) {

          } else {
            courseIndex = 0;
            fragment_study_precourse.setVisibility(View.GONE);
          }
        }

      } else {
        // A non-zero ResultCode or a missing list resets the page: no previous year, zero
        // progress, and an empty list pushed to the adapter.
        previousYear = 0;
        fragment_study_precourse.setVisibility(View.GONE);
        study_fragment_circle.setProgress(0);
        chapters.clear();
        chapterAdapter.setData(chapters, 0, dataCache);
        chapterAdapter.notifyDataSetChanged();
      }
    }
  }

  private void showProgress() {
    if (status == 1) {
      // Study mode passes the hour counts as they are with adapter type 0; grasp mode adds "个" to
      // the counts, so TotalHasGraspCount 3 and TotalGraspCount 10 show as "3个" and "10个", with
      // type 1.
      renderProgress(chapterData.Data.StudyProgress, chapterData.Data.TotalHasHoursCount, chapterData.Data.TotalHoursCount, "总学时", 0);
    } else {
      renderProgress(chapterData.Data.GraspProgress, chapterData.Data.TotalHasGraspCount + "个", chapterData.Data.TotalGraspCount + "个", "总章节", 1);
    }
  }

  /**
   * @param titleType 课程的学时还是个数
   */
  private void renderProgress(int progress, String already, String total, String titleType, int type) {
    study_fragment_circle.setProgress(progress);
    pager_study_already.setText(already);
    pager_study_total.setText(total);
    study_fragment_totalname.setText(titleType);
    // The adapter gets classHours as a Gson JSON string rather than as the list itself.
    chapterAdapter.loadData(new Gson().toJson(classHours), type, dataCache);
    chapterAdapter.notifyDataSetChanged();
    if (chapterData != null && chapterData.Data != null && !TextUtils.isEmpty(chapterData.Data.LastGraspClassHoursId)) {
    }
  }

  @Override
  public View getStudyView() {
    // This casts without an instanceof check, unlike setFindTabVisible, so the host activity must
    // be a MainActivity.
    return ((MainActivity) getActivity()).getStudyFragmentView();
  }

  @Override
  public void refreshChapters() {
    // Resets to the current course and loads from the network with a delay; if the previous-course
    // radio was checked, checking the current one also fires the listener, which starts a second
    // load.
    courseIndex = 0;
    loadChapters(true, true);
    fragment_study_newcourse.setChecked(true);
  }

  @Override
  public void onResultCode(int code) {

  }


  /**
   * needDelay and fromNet are passed straight to the presenter, together with the current
   * subjectId and courseIndex.
   */
  public void loadChapters(boolean needDelay, boolean fromNet) {
    chapterPresenter.switchChapter(subjectId, courseIndex, needDelay, fromNet);
  }

  @Override
  public void showLoading() {
    loadingDialog.show();
  }

  @Override
  public void hideLoading() {
    AppUtils.dismissDialog(loadingDialog);
  }

  @Override
  public void showMessage(String msg) {
    toastHelper.showToast(msg);
  }
}

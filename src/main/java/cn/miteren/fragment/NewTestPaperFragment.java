/*
 * Shows the question at one page index of a test paper, reading its data from
 * NewTestPaperActivity.userTestInfoMap and rendering its options through TestPaperQuestionAdapter.
 * An option click updates the question's user choice and correctness, then reports progress by
 * posting NewTestRxBusBean events on BUS_TAG: status 1 when answered and status 3 when finished.
 * For question types 1 and 4, exam mode reports finished on every pick, while practice mode
 * reveals the answer and reports finished only for a correct pick. Other types only toggle a
 * comma-separated multi-choice. The fragment also listens on BUS_TAG plus its index to refresh or
 * scroll, and posts its visibility so the page's video can stop.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import cn.miteren.adapter.TestPaperQuestionAdapter;
import cn.miteren.bean.NewTestPaperUserBean;
import cn.miteren.bean.NewTestRxBusBean;
import cn.miteren.mode.ExamMode;
import cn.miteren.interf.OnNewTestPaperChoiceClickListener;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.retrofit.testpaper.NewTestPaperActivity;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.RxBus;
import cn.miteren.view.ScrollLinearLayoutManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 新试卷Rcv的子Frament
 */
public class NewTestPaperFragment extends BaseFragment {

    @BindView(R.id.paper_option_rcv)
    RecyclerView paper_option_rcv;
    private ScrollLinearLayoutManager layoutManager;
    private TestPaperQuestionAdapter optionAdapter;
    private int position;
    private Observable busSubscription;
    /**
     * Maps each option's Name to its index in the question's Options list. Adapter rows are offset
     * by one, so the option at index i is refreshed as row i + 1.
     */
    private Map<String, Integer> optionIndexes = new ConcurrentHashMap<>();
    /**
     * Holds the bus subscription from subscribeRefresh until scrollToOptions replaces it with its
     * timer subscription.
     */
    private Subscription eventSubscription;
    private NewTestPaperUserBean currentPaper;
    /**
     * Used alone for answered and finished events, with the index appended for refresh events, and
     * with the index prefixed plus "_Stop_Video" for visibility events.
     */
    public static final String BUS_TAG = "NewTestPaPerFragment";

    /**
     * 通知当前页的可见状态，用于停止视频
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posts only once the view exists. For page 2 the key is
        // "2NewTestPaPerFragment_Stop_Video" and the value is the new visibility.
        if (getView() != null) {
            RxBus.getInstance().post(position + BUS_TAG + "_Stop_Video", isVisibleToUser);
        }
    }

    public static NewTestPaperFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        NewTestPaperFragment fragment = new NewTestPaperFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_newtest_paper, null);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // The page index selects the question from userTestInfoMap and is part of every bus key
        // this fragment uses.
        position = bundle.getInt("position");
    }

    @Override
    protected void initViews(View view) {
        layoutManager = new ScrollLinearLayoutManager(getActivity());
        // With no paper data it returns before the adapter, option index and refresh subscription
        // are created. onDestroy relies on optionAdapter being null in that case.
        if (NewTestPaperActivity.userTestInfoMap == null || NewTestPaperActivity.userTestInfoMap.size() == 0) {
            return;
        }
        currentPaper = NewTestPaperActivity.userTestInfoMap.get(position);
        optionAdapter = new TestPaperQuestionAdapter(getChildFragmentManager(), currentPaper, getLayoutInflater(getArguments()));
        paper_option_rcv.setLayoutManager(layoutManager);
        paper_option_rcv.setAdapter(optionAdapter);

        optionAdapter.setOnChoiceClickListener(new OnNewTestPaperChoiceClickListener() {
            @Override
            public void clickView(int position, String userChoice, String userChoiceID) {
                // Marks this page as answered, using the page index as both key and value.
                NewTestPaperActivity.answeredMap.put(NewTestPaperFragment.this.position, NewTestPaperFragment.this.position);
                try {
                    //当前的是否答对的状态
                    currentPaper.setIsRight(userChoice.equals(currentPaper.getRightChoice()) ? 1 : 2);
                    int questionType = currentPaper.getQuestions().QuestionType;
                    if (NewTestPaperActivity.testType == ExamMode.EXAMINE) {
                        //单选和判断
                        if (questionType == 1 || questionType == 4) {
                            // The previous choice is read before it is overwritten, so its row can
                            // be redrawn as deselected.
                            String lastSingleSelectChoice = currentPaper.getUserChoice(); //上次的选项
                            currentPaper.setUserChoice(userChoice);
                            currentPaper.setUserChoiceID(userChoiceID);

                            if (!TextUtils.isEmpty(lastSingleSelectChoice)) {
                                if (!lastSingleSelectChoice.equals(userChoice)) {
                                    int lastOptionLastSelectIndex = optionIndexes.get(lastSingleSelectChoice); //前一个选项的位置
                                    if (lastOptionLastSelectIndex >= 0)
                                        optionAdapter.notifyItemChanged(lastOptionLastSelectIndex + 1);
                                    optionAdapter.notifyItemChanged(position);
                                    notifyAnswered();
                                }
                            } else {
                                optionAdapter.notifyItemChanged(position);
                                notifyAnswered();
                            }
                            notifyChoiceFinished();  //考试时每次选择都通知本题作答完成
                        } else {
                            updateMultiChoice(position, userChoice, userChoiceID);
                        }
                    } else {
                        // Practice mode reveals the answer right away and scrolls to it. The page
                        // is reported finished only when the pick is correct.
                        if (questionType == 1 || questionType == 4) {
                            currentPaper.setUserChoice(userChoice);
                            currentPaper.setUserChoiceID(userChoiceID);
                            currentPaper.setShowAnswer(true);
                            scrollToOptions();
                            notifyAnswered();
                            if (userChoice.equals(currentPaper.getRightChoice()))
                                notifyChoiceFinished();  //练习时答对才通知本题作答完成
                        } else {
                            updateMultiChoice(position, userChoice, userChoiceID);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The option index is built after the listener is set but before the refresh subscription,
        // so bus-triggered scrolls already see the filled map.
        optionAdapter.notifyDataSetChanged();
        buildOptionIndex();
        subscribeRefresh();
    }

    /**
     * 设置当前条目回答完毕
     */
    public void notifyChoiceFinished() {
        NewTestRxBusBean newTestRxBusBean = new NewTestRxBusBean();
        newTestRxBusBean.setStatus(3);
        newTestRxBusBean.setPosition(position);
        RxBus.getInstance().post(BUS_TAG, newTestRxBusBean);
    }

    /**
     * 处理多选题的选择
     *
     * @param position
     * @param userChoice
     */
    private void updateMultiChoice(int position, String userChoice, String userChoiceID) {
        String finalChoice = null;
        String finalChoiceId = null;
        String currentChoice = currentPaper.getUserChoice();
        String currentChoiceId = currentPaper.getUserChoiceID();
        if (!TextUtils.isEmpty(currentChoice)) {
            if (currentChoice.contains(userChoice)) {
                finalChoice = currentChoice.replace(userChoice + ",", "").replace("," + userChoice, "").replace(userChoice, "");
                finalChoiceId = AppUtils.removeId(currentChoiceId, userChoiceID);
            } else {
                finalChoice = currentChoice + "," + userChoice;
                finalChoiceId = currentChoiceId + "," + userChoiceID;
                String[] abc = finalChoice.split(",");
                //升序 轮询  扫描数组中的每一个
                for (int i = 1; i < abc.length; i++) {
                    String s = abc[i];
                    int j = i;
                    boolean needMove = abc[i - 1].charAt(0) > s.charAt(0);
                    if (needMove) {
                        while (j > 0 && abc[j - 1].charAt(0) > s.charAt(0)) {
                            abc[j] = abc[j - 1];
                            j--;
                        }
                        abc[j] = s;
                    }
                }
                // Rejoins the sorted parts with commas and no leading separator.
                String asc = "";
                for (int i = 0; i < abc.length; i++) {
                    asc += (TextUtils.isEmpty(asc) ? abc[i] : "," + abc[i]);
                }
                finalChoice = asc;
            }
        } else {
            finalChoice = userChoice;
            finalChoiceId = userChoiceID;
        }
        //刷新列表
        currentPaper.setUserChoice(finalChoice);
        currentPaper.setUserChoiceID(finalChoiceId);
        currentPaper.setIsRight(finalChoice.equals(currentPaper.getRightChoice()) ? 1 : 2);
        optionAdapter.notifyItemChanged(position);
    }

    public void subscribeRefresh() {
        // Value 1 on key BUS_TAG plus the page index rebinds the whole list; any other integer
        // refreshes the options and scrolls to the answer. onTerminateDetach drops references to
        // upstream and subscriber once the stream terminates.
        busSubscription = RxBus.getInstance().register(BUS_TAG + position, Integer.class);
        eventSubscription = busSubscription.onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (integer instanceof Integer && (int)integer == 1) {
                        optionAdapter.notifyDataSetChanged();
                    } else {
                        scrollToOptions();
                    }
                });
    }

    /**
     * 滚动到答案
     */
    private void scrollToOptions() {
        // Refreshes rows starting at 1 with currentPaper as the payload. With four options the
        // count is 5, covering rows 1 to 5, and with an empty map the count is 2. After 300 ms on
        // the main thread the list scrolls to row size + 1, the row after the last option.
        optionAdapter.notifyItemRangeChanged(optionIndexes == null ? 0 : 1, optionIndexes == null || optionIndexes.size() == 0 ? 2 : optionIndexes.size() + 1, currentPaper);
        eventSubscription = Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long aLong) -> {
                    paper_option_rcv.smoothScrollToPosition(optionIndexes == null ? 0 : optionIndexes.size() + 1);
                });
    }

    /**
     * 当前题目回答完成   回答页面切换
     */
    private void notifyAnswered() {
        NewTestRxBusBean newTestRxBusBean = new NewTestRxBusBean();
        newTestRxBusBean.setPosition(position);
        newTestRxBusBean.setStatus(1);
        RxBus.getInstance().post(BUS_TAG, newTestRxBusBean);
    }

    /**
     * 构建所有选项的位置 Map
     */
    private void buildOptionIndex() {
        // Returns without filling the map when the question or its options are missing. Duplicate
        // option names keep the last index.
        if (currentPaper == null || currentPaper.getQuestions() == null || currentPaper.getQuestions().Options == null)
            return;
        for (int i = 0; i < currentPaper.getQuestions().Options.size(); i++) {
            optionIndexes.put(currentPaper.getQuestions().Options.get(i).Name, i);
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        // optionAdapter is null when initViews returned early.
        if (optionAdapter != null)
            optionAdapter.refreshRenderer();
        super.onDestroy();
        // Unregisters with the same key that subscribeRefresh used, then stops whichever
        // subscription eventSubscription holds last.
        RxBus.getInstance().unregister(BUS_TAG + position, busSubscription);
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }
}

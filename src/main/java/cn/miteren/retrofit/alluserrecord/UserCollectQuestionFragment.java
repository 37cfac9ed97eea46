/*
 * Hosts the latest-questions and classified-questions child fragments in one frame and switches
 * between them with two radio buttons. Status 1 means collections, and any other status relabels
 * the buttons for wrong questions. Both children are created up front with the same status and
 * subject and are added together on the first check change. They are then only shown or hidden. An
 * RxBus subscription keyed by status lets the latest list ask for the classified tab, and
 * onDestroy unregisters it.
 */
package cn.miteren.retrofit.alluserrecord;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserCollectQuestionFragment extends BaseFragment {

    @BindView(R.id.button_user_collect_new)
    RadioButton button_user_collect_new;
    @BindView(R.id.button_user_collect_total)
    RadioButton button_user_collect_total;
    @BindView(R.id.radiogroup_user_collect_new)
    RadioGroup radiogroup_user_collect_new;
    private int status;
    private String subjectId;
    private LatestCollectFragment latestFragment;
    private CollectClassfiFragment classfiFragment;
    /**
     * Each check change starts a new transaction and commits it.
     */
    private FragmentTransaction transaction;
    /**
     * Registered and unregistered under the same key, which must match the key
     * LatestCollectFragment posts to.
     */
    private Observable changeButtonSubject;//收到事件后切换到分类

    //从入口进来应传入两个参数 收藏为1 错题为2
    public static UserCollectQuestionFragment newInstance(int status, String subjectId) {
        UserCollectQuestionFragment fragment = new UserCollectQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("subjectId",subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_user_collect_question);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        status = bundle.getInt("status");
        subjectId = bundle.getString("subjectId");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View view) {
        if (status != 1) {
            button_user_collect_new.setText("最新错题");
            button_user_collect_total.setText("错题分类");
        }

        latestFragment = LatestCollectFragment.newInstance(status,subjectId);
        classfiFragment = CollectClassfiFragment.newInstance(status,subjectId);
        radiogroup_user_collect_new.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                transaction = getChildFragmentManager().beginTransaction();
                // Both children are added on the first change, so they keep their state across
                // later switches.
                if (!latestFragment.isAdded()) {
                    transaction.add(R.id.new_collection_framelayout, latestFragment);
                }
                if (!classfiFragment.isAdded()) {
                    transaction.add(R.id.new_collection_framelayout, classfiFragment);
                }
                switch (checkedId) {
                    case R.id.button_user_collect_new:
                        // Both children are hidden before latest is shown, whichever one was
                        // visible.
                        transaction.hide(latestFragment).hide(classfiFragment).show(latestFragment).commit();
                        break;
                    case R.id.button_user_collect_total:
                        transaction.show(classfiFragment).hide(latestFragment).commit();
                        break;
                }
            }
        });
         // The status suffix keeps the collection and wrong-question hosts from receiving each
         // other's events.
         changeButtonSubject = RxBus.getInstance().register("UserCollectQuestionFragment_change_button" + status, Boolean.class);
        changeButtonSubject.subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Action1() {
                  @Override
                  public void call(Object o) {
                      // The event value is not read. Any event selects the classified tab, and the
                      // radio listener then shows that child.
                      handleChange((Boolean) o);
                  }

                  public void handleChange(Boolean o) {
                      button_user_collect_total.setChecked(true);
                  }
              });

        // The radio listener is installed before this call, so the first check can trigger it, add
        // both children and show the latest list.
        button_user_collect_new.setChecked(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the same key and observable that were registered in initViews.
        RxBus.getInstance().unregister("UserCollectQuestionFragment_change_button" + status, changeButtonSubject);
    }

}

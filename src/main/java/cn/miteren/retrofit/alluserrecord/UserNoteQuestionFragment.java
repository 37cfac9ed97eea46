/*
 * Hosts three child note lists in one frame layout and switches between them with a radio group:
 * the latest notes, and two CollectClassfiFragment lists built with 3 and 4 for the same subject.
 * initViews creates the children and sets a checked-change listener that adds any child not yet
 * attached and shows only the chosen one. It then checks the latest button so that the first list
 * appears. A message posted on an RxBus key moves the selection to the classified list, and
 * onDestroy unregisters that key.
 */
package cn.miteren.retrofit.alluserrecord;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import cn.miteren.fragment.LatestNotesFragment;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.RxBus;

public class UserNoteQuestionFragment extends BaseFragment {
    @BindView(R.id.user_notes_latest)
    RadioButton user_notes_latest;
    @BindView(R.id.user_notes_classfi)
    RadioButton user_notes_classfi;
    @BindView(R.id.user_notes_radiogroup)
    RadioGroup user_notes_radiogroup;

    /**
     * Stores subjectId in the arguments bundle, and readArguments reads it back under the same
     * key.
     */
    public static UserNoteQuestionFragment newInstance(String subjectId) {
        UserNoteQuestionFragment userNoteQuestionFragment = new UserNoteQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", subjectId);
        userNoteQuestionFragment.setArguments(bundle);
        return userNoteQuestionFragment;
    }

    private Observable changeButtonObservable;
    private String subjectId;

    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_user_note_question);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        subjectId = bundle.getString("subjectId");
    }

    private FragmentTransaction transaction; //fragment事务
    private LatestNotesFragment latestNotesFragment;  //最新笔记fragment
    private CollectClassfiFragment classfiFragment; //分类笔记fragment
    private CollectClassfiFragment approveFragment; //点赞fragment

    @Override
    protected void initViews(View view) {
        // The children are built from subjectId, so readArguments must have run before this.
        latestNotesFragment = LatestNotesFragment.newInstance(subjectId);
        classfiFragment = CollectClassfiFragment.newInstance(3, subjectId);
        approveFragment = CollectClassfiFragment.newInstance(4, subjectId);
        //做笔记最新还是分类的，默认是最新
        user_notes_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A new transaction is started for each change, since a FragmentTransaction can be
                // committed only once.
                transaction = getChildFragmentManager().beginTransaction();
                // Only missing children are added, so each child is attached once no matter how
                // often the selection changes.
                if (!latestNotesFragment.isAdded())
                    transaction.add(R.id.user_notes_framelayout, latestNotesFragment);
                if (!classfiFragment.isAdded())
                    transaction.add(R.id.user_notes_framelayout, classfiFragment);
                if (!approveFragment.isAdded())
                    transaction.add(R.id.user_notes_framelayout, approveFragment);
                switch (checkedId) {
                    case R.id.user_notes_latest:

                        // All three are hidden before one is shown, so only the selected child is
                        // visible, whichever one was showing before.
                        transaction.hide(latestNotesFragment).hide(classfiFragment).hide(approveFragment).show(latestNotesFragment).commit();
                        break;
                    case R.id.user_notes_classfi:

                        transaction.hide(latestNotesFragment).hide(classfiFragment).hide(approveFragment).show(classfiFragment).commit();
                        break;
                    case R.id.user_notes_approve:

                        transaction.hide(latestNotesFragment).hide(classfiFragment).hide(approveFragment).show(approveFragment).commit();
                        break;
                }
            }
        });
        // Checking this button fires the listener above, which adds the children and shows the
        // latest list. The listener must be set before this line, or nothing would be shown at
        // first.
        user_notes_latest.setChecked(true);

        ///接受消息，点击笔记跳到笔记分类
        changeButtonObservable = RxBus.getInstance().register("UserCollectQuestionFragment_change_button10", Boolean.class);
        // Results are observed on the main thread because the callback changes a RadioButton.
        changeButtonObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The Boolean value is ignored. Any message selects the classified button, and
                // that in turn runs the checked-change listener to show the classified list.
                setClassfiChecked((Boolean) o);
            }

            public void setClassfiChecked(Boolean o) {
                user_notes_classfi.setChecked(true);
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The key must be the same string used to subscribe in initViews, or the subscription stays
        // registered.
        RxBus.getInstance().unregister("UserCollectQuestionFragment_change_button10", changeButtonObservable);
    }
}

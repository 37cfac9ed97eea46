/*
 * Hosts the protocol screen as two tabs in a ViewPager, the unsigned list first and the signed
 * list second, with tab titles given in the same order. The pages are created in initViews and
 * managed through getChildFragmentManager because they are nested inside this fragment. Loading is
 * left to each page, which fetches its list when it becomes visible, so loadData here does
 * nothing.
 */
package cn.miteren.retrofit.signprotocol;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.miteren.adapter.LivePagerAdapter;
import cn.miteren.retrofit.base.BaseFragment;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议列表：未签署 / 已签署
 */

public class SignProtocolListFragment extends BaseFragment {

    @BindView(R.id.signprotocol_tablayout)
    TabLayout signprotocol_tablayout;

    @BindView(R.id.signprotocol_viewpager)
    ViewPager signprotocol_viewpager;

    LivePagerAdapter adapter;


    @Override
    protected View createView() {
        return AppUtils.inflateView(R.layout.fragment_sign_protocol_list);
    }

    @Override
    protected void readArguments(Bundle arguments) {

    }

    @Override
    protected void initViews(View view) {


        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SignProtocolDetailFragment.newInstance(SignProtocolDetailFragment.SignStatus.UNSIGN));
        fragmentList.add(SignProtocolDetailFragment.newInstance(SignProtocolDetailFragment.SignStatus.ALREADYSIGN));



        // The titles array is matched to fragmentList by position, so reordering one requires
        // reordering the other.
        adapter = new LivePagerAdapter(getChildFragmentManager(), fragmentList, new String[]{"未签署","已签署"});
        signprotocol_viewpager.setAdapter(adapter);
        signprotocol_tablayout.setupWithViewPager(signprotocol_viewpager);
    }



    @Override
    protected void loadData() {


    }


}

/*
 * Supplies a list of fragments to a ViewPager and separately updates the title and count badge in
 * a TabLayout tab's custom view. The titles array is used only by updateBadge. That method expects
 * tab i to match titles[i] and each tab to have a custom view containing both text views it looks
 * up.
 */
package cn.miteren.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.DebugLog;

import java.util.List;

public class OrderTabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public OrderTabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager.
        return null == fragments ? 0 : fragments.size();
    }

    /**
     * Only stores the new data; notifyDataSetChanged must be called for the pager to refresh.
     */
    public void setData(List<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = titles;
    }

    public void updateBadge(int position,int count,TabLayout tabLayout){
        if(tabLayout!=null){
            DebugLog.logInfo("tablay值：："+tabLayout.getTabCount());
            // Visits every tab but acts only when i equals position, so a position outside 0 to
            // tabCount-1 changes nothing.
            for (int i =0;i< tabLayout.getTabCount();i++){
                if(position == i){
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    TextView titile= (TextView) tab.getCustomView().findViewById(R.id.dindantab_title);
                    TextView shuzi = (TextView) tab.getCustomView().findViewById(R.id.dindantab_shuzi);
                    titile.setText(""+titles[position]);
                    // Counts above 99 are capped in the text, so 150 shows "99+". A count of 0
                    // hides the badge, and any other value, including a negative one, is shown as
                    // is.
                    if(count>99){
                        shuzi.setText("99+");
                    }else {
                        shuzi.setText(""+ count);
                    }
                    if(count==0){
                        shuzi.setVisibility(View.GONE);
                    }else {
                        shuzi.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}

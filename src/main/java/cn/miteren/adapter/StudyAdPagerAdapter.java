/*
 * Feeds banner ads into a ViewPager, one ImageView page per ad. Each page loads the ad's img and
 * routes a tap to NavigationUtils.handleStudyAd. The page object returned to the pager is the view
 * itself, added to the container when created and removed when destroyed. setAds pads the list so
 * the pager can loop.
 */
package cn.miteren.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.miteren.bean.StudyADBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.NavigationUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StudyAdPagerAdapter extends PagerAdapter {

    List<ImageView> imageViews = new ArrayList<>();

    private List<StudyADBean.StudyADData> ads = new ArrayList<>();

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView itemView = (ImageView) AppUtils.inflateView(R.layout.item_course_fragment_ad);
        // Errors while loading or wiring the click are printed, and the view is still added so the
        // page exists.
        try {
            ImageLoader.getInstance().displayImage(ads.get(position).img, itemView);
            com.bumptech.glide.Glide.with(AppUtils.getAppContext()).load(ads.get(position).img).into(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.handleStudyAd(ads.get(position));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    public void setAds(List<StudyADBean.StudyADData> ads) {

        // pad both ends with the opposite item so the pager can loop
        if (ads != null && ads.size() > 1){
            ads.add(0,ads.get(ads.size() - 1));
            ads.add(ads.size(), ads.get(1));
            this.ads = ads;
        }else {
            this.ads = ads;
        }
    }
}

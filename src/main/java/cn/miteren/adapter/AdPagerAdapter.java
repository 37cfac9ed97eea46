/*
 * Feeds a ViewPager of ad images. setData supplies the ad list plus a type and id, and getCount
 * and instantiateItem read that list. Each page is a rounded image view that also serves as its
 * own page key. Tapping a page finishes the hosting Activity, appends to a stored flag chosen by
 * type, then hands the ad to NavigationUtils.
 */
package cn.miteren.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.bean.StudyADBean;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.DebugLog;
import cn.miteren.utils.NavigationUtils;
import cn.miteren.utils.SpUtils;
import cn.miteren.view.XCRoundRectImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdPagerAdapter extends PagerAdapter {
    private List<StudyADBean.StudyADData> studyAds;
    private Context context;
    /**
     * Selects which SharedPreferences flag a click extends: "study" extends mainFlag, "course"
     * extends kechengFlag, and any other value extends none.
     */
    private String type;
    private String flag;
    private String id;
    public AdPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Stays 0 when studyAds is null, because the exception from size() is caught and ignored.
        int i =0;
        try{
            if(studyAds.size()>0){
                i=studyAds.size();
            }
        }catch (Exception e){

        }

        return i;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        XCRoundRectImageView view = (XCRoundRectImageView)LayoutInflater.from(context).inflate(R.layout.activity_main_guanggao_image,null).findViewById(R.id.content_main_im);
        // With no ads, one default image is shown with no click handler; getCount is 0 in that
        // case, so the pager does not normally ask for a page.
        if (studyAds!=null && studyAds.size()>0) {
            ImageLoader.getInstance().displayImage(studyAds.get(position).img, view);
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.logInfo("选择："+position);
                    ((Activity)context).finish();
                    if(type.equals("study")) {
                        flag = (String)SpUtils.get(AppUtils.getAppContext(),"mainFlag","");
                        // Each click appends "," + id + exam id, so a flag ",a1" with id "b" and
                        // exam id "2" is stored as ",a1,b2".
                        SpUtils.put(AppUtils.getAppContext(), "mainFlag",flag+","+id + AppUtils.getExamId());
                        DebugLog.logInfo("首界面adapterflag:"+flag);
                    }else if (type.equals("course")){
                        flag = (String)SpUtils.get(AppUtils.getAppContext(),"kechengFlag","");
                        SpUtils.put(AppUtils.getAppContext(), "kechengFlag",flag+","+id + AppUtils.getExamId());
                    }
                    if (studyAds!=null&& studyAds.get(position)!=null) {
                        NavigationUtils.handleStudyAd(studyAds.get(position));
                    }
                }
            });
        }else{
            view.setImageResource(R.mipmap.u_default);
            container.addView(view);
        }

        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position,Object object) {
        container.removeView((View)object);
    }
    /**
     * Stores the list reference, type and id; it does not call notifyDataSetChanged itself.
     */
    public void setData(List<StudyADBean.StudyADData> studyAds,String type,String id) {
        this.studyAds=studyAds;
        this.type=type;
        this.id = id;
    }

}

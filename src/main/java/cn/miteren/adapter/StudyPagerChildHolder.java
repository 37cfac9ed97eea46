/*
 * Caches the nested list of a study_pager_child row, which ChapterExpandableAdapter gives a new
 * adapter on each bind.
 */
package cn.miteren.adapter;

import android.view.View;

import cn.miteren.shgyoutiku.R;
import cn.miteren.view.ExpandListViewOnMeasure;

class StudyPagerChildHolder {
    public ExpandListViewOnMeasure childList;

    public StudyPagerChildHolder(View view) {
        childList = (ExpandListViewOnMeasure) view.findViewById(R.id.study_pager_child_elv);
    }
}

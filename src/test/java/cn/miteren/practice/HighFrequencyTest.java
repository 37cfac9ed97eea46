package cn.miteren.practice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import cn.miteren.activity.EstimateBuyActivity;
import cn.miteren.activity.GaoPinActivity;
import cn.miteren.shgyoutiku.R;

/** job 18: 高频题库 lists its kinds and levels; unbought, a level doesn't open and buying leads to the buy screen */
public class HighFrequencyTest extends PracticeRun {

    @Test
    public void unboughtHighFrequencyBankShowsLevelsButOnlyOffersToBuy() {
        signedIn();
        GaoPinActivity a = open(GaoPinActivity.class);
        ListView kinds = view(a, "lv_gaopin");
        assertTrue(until(() -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2));
        View first = kinds.getAdapter().getView(0, null, kinds);
        assertTrue(texts(first).startsWith("高频考点"));
        ListView levels = (ListView) first.findViewById(R.id.lv_item_gaopin);
        ListAdapter la = levels.getAdapter();
        assertEquals(3, la.getCount());
        View two = la.getView(1, null, levels);
        assertTrue(texts(two), texts(two).contains("2星高频考点0/2"));
        two.findViewById(R.id.chapter_test_gaop).performClick();
        idle();
        assertEquals("亲，未购买", toastText());
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
        first.findViewById(R.id.btn_gaop_frequency).performClick();
        Intent buy = nextScreen();
        assertTrue(opens(buy, EstimateBuyActivity.class));
        assertEquals(1, buy.getIntExtra("DifficultType", 0));
        assertEquals("s1", buy.getStringExtra("id"));
    }
}

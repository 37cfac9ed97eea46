package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import cn.miteren.activity.SignProtocolListActivity;
import cn.miteren.activity.UserSignProtocolActivity;

/** 我的协议：未签署的协议一键签署后移到已签署 */
public class SignProtocolTest extends OrderRun {

    @Test
    public void oneKeySignMovesProtocolToSigned() {
        addToCart("prod1");
        SignProtocolListActivity a = open(SignProtocolListActivity.class);
        ViewPager pager = view(a, "signprotocol_viewpager");
        RecyclerView unsigned = pager.getChildAt(0).findViewById(a.getResources().getIdentifier("sign_protocol_detail_recycleview", "id", a.getPackageName()));
        assertTrue(until(() -> unsigned.getAdapter().getItemCount() == 1));

        tap(a, "onekey_sign_detail");
        Intent sign = nextScreen();
        assertTrue(opens(sign, UserSignProtocolActivity.class));
        UserSignProtocolActivity s = open(UserSignProtocolActivity.class, sign);
        type(s, "sign_protocol_username", "李明");
        type(s, "sign_protocol_identif", "110101199003071234");
        tap(s, "sign_protocol_confirm");
        assertTrue(until(s::isFinishing));
        shadowOf(a).receiveResult(sign, 100, null);
        assertTrue(until(() -> unsigned.getAdapter().getItemCount() == 0));
        assertEquals(View.VISIBLE, ((View) view(a, "sign_detail_nodata")).getVisibility());

        pager.setCurrentItem(1);
        RecyclerView signed = pager.getChildAt(1).findViewById(unsigned.getId());
        assertTrue(until(() -> signed.getAdapter().getItemCount() == 1));
    }
}

/*
 * Follows one protocol from the unsigned page of the protocol list to the signed page, then to its
 * downloaded PDF. Adding a product to the cart gives the unsigned list one entry. One-key sign
 * opens the signing screen, which finishes once a name and ID number are entered, and the list
 * screen is handed result code 100 by hand. The signed list's first row opens the viewer. The
 * viewer stores the downloaded file's local path in preferences, keyed by the file name from the
 * download URL. The PDF is checked for its header and for the signer line as hex-encoded UTF-16
 * code units.
 */
package cn.miteren.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import cn.miteren.activity.SignProtocolListActivity;
import cn.miteren.activity.UserSignProtocolActivity;
import cn.miteren.activity.YatiLookDetailActivity;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.SpUtils;

/** 我的协议：未签署的协议一键签署后移到已签署，打开已签的协议文件 */
public class SignProtocolTest extends OrderRun {

    @Test
    public void oneKeySignMovesProtocolToSigned() throws Exception {
        addToCart("prod1");
        SignProtocolListActivity a = open(SignProtocolListActivity.class);
        ViewPager pager = view(a, "signprotocol_viewpager");
        // Both pager pages use the same list id, so the second page's list is later found by this
        // list's id.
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
        // Robolectric does not pass a finished screen's result back on its own, so code 100 is
        // delivered to the list screen by hand.
        shadowOf(a).receiveResult(sign, 100, null);
        assertTrue(until(() -> unsigned.getAdapter().getItemCount() == 0));
        assertEquals(View.VISIBLE, view(a, "sign_detail_nodata").getVisibility());

        pager.setCurrentItem(1);
        RecyclerView signed = pager.getChildAt(1).findViewById(unsigned.getId());
        assertTrue(until(() -> signed.getAdapter().getItemCount() == 1));

        // 已签的协议：下载（不带签名头）后显示的 PDF 写着签署人；主界面设好的下载目录
        sp("s_downloadpath", AppUtils.getStoragePath(app, false) + "/zhuntiku/play");
        until(() -> signed.findViewHolderForAdapterPosition(0) != null);
        signed.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent look = nextScreen();
        assertTrue(opens(look, YatiLookDetailActivity.class));
        open(YatiLookDetailActivity.class, look);
        // Strips everything up to the last slash, e.g. "a/b/c.pdf" becomes "c.pdf", the preference
        // key polled below.
        String name = look.getStringExtra("downloadUrl").replaceAll(".*/", "");
        assertTrue(until(() -> !SpUtils.get(app, name, "").toString().isEmpty()));
        // ISO_8859_1 maps each byte to one char, so the binary PDF survives as a string that can
        // be searched.
        String pdf = new String(Files.readAllBytes(Paths.get(SpUtils.get(app, name, "").toString())), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains(hex("学员姓名：李明")));
    }

    /**
     * Encodes each char as four uppercase hex digits of its UTF-16 code unit, e.g. 'A' becomes
     * "0041", the form searched for in the PDF.
     */
    private static String hex(String s) {
        StringBuilder h = new StringBuilder();
        for (char c : s.toCharArray()) h.append(String.format("%04X", (int) c));
        return h.toString();
    }
}

// Stand-in for the AliVc player SDK (not served): global set-up; there is no native player to set up.
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {
    public static void init(Context context, String businessId) {
    }
}

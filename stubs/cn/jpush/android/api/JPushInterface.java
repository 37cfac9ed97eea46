// Stand-in for the JPush SDK (not served): no push server; the registration id, alias and tags live in this process.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";
    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
    }

    /** Registers this install once (the id stays for the life of the process) and announces it to the app. */
    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName())
                    .putExtra("cn.jpush.android.REGISTRATION_ID", registrationId));
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Connected once init has registered this install. */
    public static synchronized boolean getConnectionState(Context context) {
        return !registrationId.isEmpty();
    }

    public static synchronized void setAlias(Context context, String newAlias, final TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        reply(callback);
    }

    public static synchronized void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
        tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(newTags);
        reply(callback);
    }

    /** Keeps the tags made of letters, digits, Chinese and _-@!#$&*+=.| and at most 40 characters long. */
    public static Set<String> filterValidTags(Set<String> in) {
        Set<String> out = new LinkedHashSet<>();
        for (String t : in) {
            if (t != null && t.matches("[\\w\\u4e00-\\u9fa5@!#$&*+=.|-]{1,40}")) {
                out.add(t);
            }
        }
        return out;
    }

    /** Answers 0 (done) on the main thread with what is now stored. */
    private static void reply(final TagAliasCallback callback) {
        final String a = alias;
        final Set<String> t = tags;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, a, t);
            }
        });
    }
}

/*
 * Sets up process-wide state when the application process starts and exposes it through static
 * getters. attachBaseContext installs MultiDex first. onCreate then records the application
 * context, the main thread and a main-thread Handler, applies the day or night theme from a stored
 * flag, starts the instant-messaging service, and registers a ForegroundTracker. Until onCreate
 * has run, the getters return null or 0 and isBackground reports true. Two static lists hold the
 * activities and names that callers register and remove by hand; the finish methods walk the
 * activity list but never remove entries from it.
 */
package cn.miteren.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.miteren.service.InstantSDKService;
import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Logger;
import cn.miteren.utils.SpUtils;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends MultiDexApplication {

    /**
     * Shared by every caller, since it is static. Entries are added by addActivity and
     * addActivityWithName and dropped only by removeActivity.
     */
    public static List<Activity> activityStack = new LinkedList<Activity>();
    private static Context appContext;
    private static int mainThreadId;
    private static Thread mainThread;
    private static Handler mainHandler;
    /**
     * Filled only by addActivityWithName and emptied only by removeActivityName, so its length can
     * differ from activityStack.
     */
    public static List<String> activityNames = new LinkedList<>();

    private static SysApplication instance;

    private static ForegroundTracker foregroundTracker;

    private static final String pushTag = "JPush";


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo("SysApplication mill:"+System.currentTimeMillis());
        //初始化全局上下文
        appContext = getApplicationContext();
        //主线程的id
        mainThreadId = android.os.Process.myTid();
        //主线程
        mainThread = Thread.currentThread();
        //在主线程创建的handler
        mainHandler = new Handler();

        // 在第一次使用前设置主题样式
        boolean useNightMode = (boolean) SpUtils.get(AppUtils.getAppContext(), "theme", false);
        // The flag is stored under "theme" and defaults to false, so the day theme applies until
        // night mode is saved. It is set here so that it takes effect before any activity draws.
        if (useNightMode){
            setTheme(R.style.MyThemeNight);
        }else {
            setTheme(R.style.MyThemeDay);
        }

        //即时通讯插件的初始化
        InstantSDKService.start(getApplicationContext());

        // Registered last, so isBackground keeps returning true until this line runs.
        foregroundTracker = new ForegroundTracker();
        registerActivityLifecycleCallbacks(foregroundTracker);
    }

    // 应用是否处于后台
    public static boolean isBackground(){

        // A tracker that is still null, before onCreate, counts as background.
        return foregroundTracker == null || !foregroundTracker.isForeground();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can be loaded by the time
        // onCreate uses them.
        MultiDex.install(base);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Creates the object lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void addActivityWithName(Activity activity, String name) {
        activityStack.add(activity);
        activityNames.add(name);
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivities() {
        // An exception from any finish call is printed and ends the loop early. The list is not
        // cleared in either case.
        try {
            for (Activity ac : activityStack) {
                if (null != ac) {
                    ac.finish();
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    //关闭所有页面
    public void closeAllActivities() {
        for (Activity ac : activityStack) {
            Log.e("wen","close:"+ac.getLocalClassName());
            if (null != ac) {
                ac.finish();
            }
        }
    }

    public void removeActivity(Activity ac) {
        // Only the first equal entry is removed. The break is required: stepping a LinkedList
        // for-each iterator after a remove would throw ConcurrentModificationException.
        for (Activity activity : activityStack) {
            Log.e("wen","close:"+ac.getLocalClassName());
            if (activity.equals(ac)) {
                activityStack.remove(activity);
                break;
            }
        }
    }

    public void removeActivityName(String name)
    {
        // List.remove(Object) drops only the first occurrence, so a name added twice stays listed
        // once.
        activityNames.remove(name);
        Logger.logInfo("移出"+name);
    }
    public boolean containsActivityName(String name){
        return activityNames.contains(name);
    }
    /**
     * Reads appContext, so it must not be called before onCreate. The result is true only when a
     * running process both has IMPORTANCE_FOREGROUND and matches this app's process name.
     */
    public static boolean isAppRunningForeground() {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(appContext.getApplicationInfo().processName)) {
                Logger.logInfo("MainActivity isRunningForeGround");
                return true;
            }
        }
        Logger.logInfo("MainActivity isRunningBackGround");
        return false;
    }

}

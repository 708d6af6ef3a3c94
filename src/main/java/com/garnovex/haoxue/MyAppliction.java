/*
 * Sets a static field to this application object in onCreate, and holds a lock-screen flag, the
 * current consult group id and a list of added activities that code in other files reads through
 * the instance.
 */
package com.garnovex.haoxue;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application（另一版本的名字）；app.APP 继承它，清单中登记的是 APP
 */
public class MyAppliction extends Application {
    /**
     * Stays null until onCreate assigns it, so getInstans returns null before the application has
     * been created.
     */
    public static MyAppliction instans;
    /**
     * 锁屏状态
     */
    public boolean LockScreen;
    /**
     * 当前咨询的群聊 id
     */
    public String teamId = "";
    /**
     * Keeps insertion order, so the same activity added twice appears twice.
     */
    private final List<Activity> activityList1 = new ArrayList<>();

    public static MyAppliction getInstans() {
        return instans;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instans = this;
    }

    public void addActivity1(Activity activity) {
        activityList1.add(activity);
    }
}

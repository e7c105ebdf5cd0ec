/*
 * Keeps a process-wide record of open activities so the app can finish them all and then end its
 * own process. getInstance lazily creates the single instance with double-checked locking.
 * addActivity prunes dead entries and pushes the new one; AppExit drains the stack, finishing each
 * live activity, then kills the process. Both stack methods are synchronized on the instance, so
 * pruning and draining never interleave.
 */
package com.cyveren.everydayattention.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * Describe:Activity管理栈，用于退出应用时关闭所有Activity
 */
public class AppManager {

    /**
     * volatile so the unlocked read in getInstance never sees a half-built object written by
     * another thread.
     */
    private static volatile AppManager instance;
    /**
     * BaseActivity adds every activity but never removes one, so the stack holds weak references
     * and drops finished or collected activities whenever a new one is added.
     */
    private final Stack<WeakReference<Activity>> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public synchronized void addActivity(Activity activity) {
        // Walks with an explicit Iterator so entries can be removed mid-loop; removing through the
        // stack inside a for-each would throw ConcurrentModificationException.
        Iterator<WeakReference<Activity>> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        activityStack.add(new WeakReference<>(activity));
    }

    /**
     * 结束所有Activity
     */
    private synchronized void finishAllActivity() {
        // Pops from the top, so the most recently added activity is finished first, and the stack
        // ends empty.
        while (!activityStack.isEmpty()) {
            Activity a = activityStack.pop().get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        try {
            finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sits in finally, so the process is killed even if finishing an activity throws.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}

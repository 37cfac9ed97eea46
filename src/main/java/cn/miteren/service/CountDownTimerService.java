/*
 * Counts down a fixed duration in one-second steps on a daemon Timer thread and notifies an
 * optional listener after each step. start resets the remaining time and schedules the ticks. Each
 * tick subtracts 1000 ms; at zero or below it restores the full duration, goes idle and cancels
 * the timer. State and remaining time are read and written under the object's lock.
 */
package cn.miteren.service;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时：状态 0 未计时，1 计时中；getInstance 返回全局共用的一个，关掉页面再打开也接着计时
 */
public class CountDownTimerService {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;

    private static CountDownTimerService instance;

    private final long totalMillis;
    private long remainingMillis;
    private int state = STATE_IDLE;
    private Timer timer;
    private CountDownListener listener;

    private CountDownTimerService(long totalMillis) {
        this.totalMillis = totalMillis;
        this.remainingMillis = totalMillis;
    }

    /**
     * Only the first call's totalMillis is used; later calls return that same instance whatever
     * value they pass.
     */
    public static synchronized CountDownTimerService getInstance(long totalMillis) {
        if (instance == null) {
            instance = new CountDownTimerService(totalMillis);
        }
        return instance;
    }

    /**
     * Creates an independent timer that is not shared with getInstance.
     */
    public static CountDownTimerService newInstance(long totalMillis) {
        return new CountDownTimerService(totalMillis);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        // Calling start while running neither restarts nor resets the count.
        if (state == STATE_RUNNING) {
            return;
        }
        state = STATE_RUNNING;
        remainingMillis = totalMillis;
        timer = new Timer("CountDownTimer", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 1000, 1000);
    }

    private void tick() {
        synchronized (this) {
            remainingMillis -= 1000;
            // With totalMillis 60000 this reaches 0 on the 60th tick; with 2500 it goes 1500, 500,
            // then -500 on the third tick.
            if (remainingMillis <= 0) {
                remainingMillis = totalMillis;
                state = STATE_IDLE;
                timer.cancel();
                timer = null;
            }
        }
        // Read into a local so a listener cleared between the check and the call cannot cause a
        // null dereference; the callback runs outside the lock.
        CountDownListener l = listener;
        if (l != null) {
            l.onTick();
        }
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getRemainingMillis() {
        return remainingMillis;
    }
}

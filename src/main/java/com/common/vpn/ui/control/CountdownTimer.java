/*
 * Drives a seconds countdown by reposting one Runnable on a main-looper Handler. start, stop and
 * that Runnable share remainingSeconds and running, and the running flag makes a stale callback
 * return without effect.
 */
package com.common.vpn.ui.control;

import android.os.Handler;
import android.os.Looper;

/**
 * 秒级倒计时。在主线程的 Handler 上运行，所以回调里可以直接操作界面。
 * start(n) 之后每过一秒剩余秒数减一：减到 0 之前调用 onTick()，减到 0 时调用 onFinish()。
 * 例如 start(3)：1 秒后 onTick()（剩 2），2 秒后 onTick()（剩 1），3 秒后 onFinish()。
 */
public class CountdownTimer {

    public interface CountdownListener {
        /**
         * 每秒一次，剩余秒数已减一且仍大于 0。
         */
        void onTick();

        /**
         * 剩余秒数减到 0，计时结束。
         */
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private int remainingSeconds = 0;
    private boolean running = false;

    /**
     * Each run first drops out if stopped, then decrements. start(0) or a negative start finishes
     * after one second, because the decrement lands at or below zero and is clamped back to 0.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                remainingSeconds = 0;
                // 先标记结束，回调里可以再次 start()
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                // 先排好下一次，回调里调用 stop() 可以把它取消
                handler.postDelayed(this, 1000);
                if (listener != null) {
                    listener.onTick();
                }
            }
        }
    };

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * 开始倒计时，正在进行的倒计时会被取消后重新开始。
     */
    public void start(int seconds) {
        // Removing the pending callback first keeps a restart from leaving two chains of ticks
        // running at once.
        handler.removeCallbacks(tick);
        remainingSeconds = seconds;
        running = true;
        handler.postDelayed(tick, 1000);
    }

    /**
     * 停止倒计时，不再回调。剩余秒数保留。
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }
}

/*
 * Calls a listener repeatedly on a main-looper Handler by reposting one Runnable. start and stop
 * share the running flag and the interval with that Runnable. There is no end condition, so
 * polling goes on until stop is called.
 */
package com.common.vpn.ui.control;

import android.os.Handler;
import android.os.Looper;

/**
 * 周期轮询。在主线程的 Handler 上运行，start(ms) 之后每隔 ms 毫秒调用一次 onTick()，
 * 第一次在 ms 毫秒之后，直到 stop()。
 */
public class StatusPoller {

    public interface StatusListener {
        void onTick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StatusListener listener;
    private int interval = 0;
    private boolean running = false;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // The running check makes a run that slips through after stop do nothing and post no
            // further call.
            if (!running) {
                return;
            }
            // 先排好下一次，回调里调用 stop() 可以把它取消
            handler.postDelayed(this, interval);
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * 开始轮询，已在进行的轮询按新的间隔重新开始。
     */
    public void start(int intervalMillis) {
        handler.removeCallbacks(poll);
        // 间隔至少 1 毫秒，避免在主线程上空转
        interval = Math.max(1, intervalMillis);
        running = true;
        handler.postDelayed(poll, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
    }
}

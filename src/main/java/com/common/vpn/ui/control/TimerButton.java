/*
 * Wraps a CountdownTimer in a Button. The button's running flag and enabled state mirror the
 * countdown. startTimer and finishTimer are the only places that change them, and finishTimer is
 * reached both from the timer's own finish and from stopTimer.
 */
package com.common.vpn.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 发送验证码用的倒计时按钮（可在 XML 中使用）。
 * 点击时先问 EverySecondListener.onSend()：返回 true 才开始倒计时，倒计时期间按钮不可用，
 * 每秒回调 onTick(剩余秒数)，到 0 时回调 onFinish() 并恢复可用。stopTimer() 提前结束，同样回调 onFinish()。
 */
public class TimerButton extends Button {

    public interface EverySecondListener {
        /**
         * 倒计时中每秒一次，参数为剩余秒数（开始时为总时长）。
         */
        void onTick(int second);

        /**
         * 按钮被点击、准备开始倒计时时调用，返回 false 则不开始。
         */
        boolean onSend();

        /**
         * 倒计时结束或被 stopTimer() 停止。
         */
        void onFinish();
    }

    private final CountdownTimer timer = new CountdownTimer();
    private EverySecondListener listener;
    private int duration = 60;
    private boolean running = false;

    {
        timer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onTick() {
                if (listener != null) {
                    listener.onTick(timer.getRemainingSeconds());
                }
            }

            @Override
            public void onFinish() {
                finishTimer();
            }
        });
    }

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 倒计时总秒数。
     */
    public void setTimerDuration(int seconds) {
        this.duration = seconds;
    }

    public void setOnEverySecondListener(EverySecondListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean performClick() {
        // The ordinary click listener runs first, then the countdown logic. A click while running
        // or disabled does only the former.
        boolean handled = super.performClick();
        if (!running && isEnabled()) {
            // With no listener set, the countdown starts unconditionally.
            if (listener == null || listener.onSend()) {
                startTimer();
            }
            handled = true;
        }
        return handled;
    }

    private void startTimer() {
        running = true;
        setEnabled(false);
        if (listener != null) {
            // Reports the full duration at once. With 60 seconds the listener sees 60 immediately,
            // 59 after one second, and so on down to 1, then onFinish at sixty seconds.
            listener.onTick(duration);
        }
        timer.start(duration);
    }

    /**
     * 停止倒计时并恢复按钮。
     */
    public void stopTimer() {
        if (running) {
            finishTimer();
        }
    }

    private void finishTimer() {
        // Stopping the timer first removes any pending tick, so no onTick can follow onFinish.
        timer.stop();
        running = false;
        setEnabled(true);
        if (listener != null) {
            listener.onFinish();
        }
    }
}

/*
 * Abstract countdown that reports progress through onTick and the end through onFinish. It is
 * driven by a TimerHandler that reposts message 1 and measures against the absolute
 * stopTimeMillis, so late messages do not add drift. The handler binds to the looper of the thread
 * that constructs the timer.
 */
package com.lorretra.xysdk.view.common;

import android.os.Handler;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    boolean cancelled = false;
    final long countDownInterval;
    private Handler handler = new TimerHandler(this);
    private final long millisInFuture;
    private boolean running = false;
    long stopTimeMillis;

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void cancel() {
        this.handler.removeMessages(1);
        this.cancelled = true;
    }

    public final synchronized CountDownTimer2 start2() {
        // A zero or negative duration calls onFinish at once on the calling thread with no ticks;
        // otherwise the first message is queued with no delay.
        if (this.millisInFuture <= 0) {
            onFinish();
        } else {
            this.running = true;
            this.stopTimeMillis = SystemClock.elapsedRealtime() + this.millisInFuture;
            this.handler.sendMessage(this.handler.obtainMessage(1));
            this.cancelled = false;
        }
        return this;
    }
}

/*
 * Runs each step of a CountDownTimer2 on the handler's looper. It holds the timer's lock, so a
 * step never overlaps start2.
 */
package com.lorretra.xysdk.view.common;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler {
    final CountDownTimer2 timer;

    TimerHandler(CountDownTimer2 timer) {
        this.timer = timer;
    }

    @Override
    public final void handleMessage(Message msg) {
        synchronized (this.timer) {
            long millisLeft = this.timer.stopTimeMillis - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                this.timer.onFinish();
            } else if (millisLeft >= this.timer.countDownInterval) {
                long lastTickStart = SystemClock.elapsedRealtime();
                this.timer.onTick(millisLeft);
                // The next tick is aimed one interval after this tick began. With a 1000 ms
                // interval and an onTick that takes 2300 ms, delay goes -1300, then -300, then
                // 700.
                long delay = (this.timer.countDownInterval + lastTickStart) - SystemClock.elapsedRealtime();
                // Skip whole intervals if onTick took longer than one interval
                while (delay < 0) {
                    delay += this.timer.countDownInterval;
                }
                if (!this.timer.cancelled) {
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            } else {
                // Less than one interval remains, so there is no tick; the handler waits out the
                // rest and then finishes.
                sendMessageDelayed(obtainMessage(1), millisLeft);
            }
        }
    }
}

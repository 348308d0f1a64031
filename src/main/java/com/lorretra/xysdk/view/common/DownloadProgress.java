/*
 * Progress bar that draws its current percentage as green text centered over itself. setProgress
 * rebuilds the text, and onDraw paints it after the bar.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownloadProgress extends ProgressBar {
    String text;
    Paint paint;

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#0DC5A0"));
        paint.setTextSize(20.0F);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
        // Text bounds are measured around the baseline origin, so subtracting their center puts
        // the text's center at the view's center; a 200-wide view with bounds 0..40 gives x 80.
        int textWidth = getWidth() / 2 - rect.centerX();
        int textHeight = getHeight() / 2 - rect.centerY();
        canvas.drawText(this.text, textWidth, textHeight, this.paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Integer division truncates, so progress 37 of max 200 gives 3700 / 200 = "18%", and
        // getMax must not be zero. The text is set before super.setProgress so any redraw it
        // triggers sees the new value.
        this.text = new StringBuilder(String.valueOf(String.valueOf((progress * 100) / getMax()))).append("%").toString();
        super.setProgress(progress);
    }
}

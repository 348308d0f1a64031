/*
 * Progress bar that paints a text label in black anti-aliased type centered over itself, starting
 * from the placeholder "- / -".
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ExperienceBar extends ProgressBar {
    private Paint paint;
    private String text = "- / -";

    public ExperienceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ExperienceBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.BLACK);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first, so the label sits on top of it.
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.paint.getTextBounds(this.text, 0, this.text.length(), rect);
        // getTextBounds measures around the baseline, so subtracting the bounds' center from half
        // the view size centers the glyphs both ways.
        int textWidth = getWidth() / 2 - rect.centerX();
        int textHeight = getHeight() / 2 - rect.centerY();
        canvas.drawText(this.text, textWidth, textHeight, this.paint);
    }
}

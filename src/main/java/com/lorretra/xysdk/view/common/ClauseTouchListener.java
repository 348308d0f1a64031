/*
 * Gives a clause row pressed feedback: on finger down (action 0) the row switches to the pressed
 * green background and its text takes the clause color, and on finger up (action 1) the normal
 * background and the green theme text color come back. Each drawable and color id is looked up by
 * name through ResourceUtil on every event.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtil;

final class ClauseTouchListener implements View.OnTouchListener {
    private final Context context;
    private final TextView clauseText;
    private final View view;

    ClauseTouchListener(View view, Context context, TextView clauseText) {
        this.view = view;
        this.context = context;
        this.clauseText = clauseText;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                this.view.setBackgroundResource(ResourceUtil.getId(this.context.getApplicationContext(), "drawable", "xysdk_shape_green_click"));
                this.clauseText.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context.getApplicationContext(), "xysdk_clause_text")));
                break;
            case 1:
                this.view.setBackgroundResource(ResourceUtil.getId(this.context.getApplicationContext(), "drawable", "xysdk_shape_green"));
                this.clauseText.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context.getApplicationContext(), "xysdk_btn_theme_green")));
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}

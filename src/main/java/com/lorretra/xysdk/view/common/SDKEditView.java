/*
 * Text field with a clear icon on its right. The icon shows only while the field has focus and
 * holds text, and a tap released over it empties the field. The view listens to its own focus and
 * text changes to keep the icon in step.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorretra.xysdk.tools.ResourceUtil;

public class SDKEditView extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Field initializers run after the EditText constructor, so this picks up any right drawable
     * set in XML.
     */
    private Drawable clearIcon = getCompoundDrawables()[2];
    private boolean focused;

    public SDKEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SDKEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (clearIcon == null) {
            // Falls back to the bundled icon when the layout supplied none.
            clearIcon = getResources().getDrawable(ResourceUtil.getId(getContext(), "drawable", "xysdk_clearinput"));
        }
        // Scaled to 62.5% of its natural size, so a 48 px icon is drawn at 30 px.
        clearIcon.setBounds(0, 0, (int) (clearIcon.getIntrinsicWidth() * 0.625), (int) (clearIcon.getIntrinsicHeight() * 0.625));
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable icon;
        if (visible) {
            icon = clearIcon;
        } else {
            icon = null;
        }
        // The other three compound drawables are kept as they are; only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes while unfocused, such as setText from code, leave the icon hidden.
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    public void afterTextChanged(Editable s) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A tap released over the right-hand clear icon empties the field
        if (event.getAction() == 1 && getCompoundDrawables()[2] != null) {
            boolean isInnerWidth;
            // The icon sits in the band between the total right padding, which includes the
            // drawable, and the plain right padding.
            if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
                isInnerWidth = true;
            } else {
                isInnerWidth = false;
            }
            if (isInnerWidth) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}

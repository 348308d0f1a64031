/*
 * LinearLayout subclass with a single protected constructor that passes a null context to the
 * superclass and adds no behaviour.
 */
package com.lorretra.xysdk.view;

import android.widget.LinearLayout;

public final class PlaceholderLinearLayout extends LinearLayout {
    protected PlaceholderLinearLayout() {
        super(null);
    }
}

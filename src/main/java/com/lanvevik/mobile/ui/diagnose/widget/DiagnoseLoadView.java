/*
 * A LoadView whose constructors all chain to the three-argument super constructor, with one helper
 * that sets the visibility of its children.
 */
package com.lanvevik.mobile.ui.diagnose.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvevik.mobile.ui.widget.LoadView;

public class DiagnoseLoadView extends LoadView {

    public DiagnoseLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiagnoseLoadView(Context context) {
        this(context, null);
    }

    public DiagnoseLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Affects only direct children, not the view itself or deeper descendants.
     */
    public void setChildViewVisibility(int visbile) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setVisibility(visbile);
        }
    }
}

/*
 * Lets a view below the calendar grid join the grid's collapse and expand animations and relay its
 * status changes. Each animation hook adds this view's own translationY animator to the builder it
 * receives, so it plays together with the grid's animator. It then forwards the same builder to an
 * optional next listener, so further views can join in a chain.
 */
package com.lanvevik.mobile.ui.programme.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 *日历底部
 */
public class CalendarBottom extends RelativeLayout implements CalendarStatusChange {

    RequestCalendarStatus calendarStatus;
    CalendarStatusChange statusChangeListener;

    public CalendarBottom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CalendarBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarBottom(Context context) {
        this(context, null, 0);
    }

    /**
     * Relays the calendar's status to the next listener, if one is set.
     */
    @Override
    public void onStatusChange(int status) {
        if(statusChangeListener != null) {
            statusChangeListener.onStatusChange(status);
        }
    }

    public void setCalendarStatus(RequestCalendarStatus calendarStatus) {
        this.calendarStatus = calendarStatus;
    }

    @Override
    public void getAnimatorOnCalendarClose(AnimatorSet.Builder builder, float distance, int duration) {
        // Slides up from its current offset by the full distance; a distance of 500 ends at
        // translationY -500.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{getTranslationY(), -distance});
        bottomAnimator.setDuration(duration);
        builder.with(bottomAnimator);
        if(statusChangeListener != null) {
            // Passing the same builder on keeps any chained animators in the same set, starting
            // together.
            statusChangeListener.getAnimatorOnCalendarClose(builder,distance,duration);
        }
    }

    @Override
    public void getAnimatorOnCalendarDevelop(AnimatorSet.Builder builder, float offsetY, int duration) {
        // Returns to its laid-out position whatever offsetY is; offsetY is only passed on.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[]{getTranslationY(), 0});
        bottomAnimator.setDuration(duration);
        builder.with(bottomAnimator);
        if(statusChangeListener != null) {
            statusChangeListener.getAnimatorOnCalendarDevelop(builder,offsetY,duration);
        }
    }

    public void setStatusChangeListener(CalendarStatusChange statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }
}

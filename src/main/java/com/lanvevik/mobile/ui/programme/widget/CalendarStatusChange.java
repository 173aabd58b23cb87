/*
 * Callbacks for the calendar's collapse and expand: a status report, plus hooks that add animators
 * to the grid's animation builder.
 */
package com.lanvevik.mobile.ui.programme.widget;

import android.animation.AnimatorSet;

public interface CalendarStatusChange {
    void onStatusChange(int status);
    void getAnimatorOnCalendarClose(AnimatorSet.Builder builder, float distance, int duration);
    void getAnimatorOnCalendarDevelop(AnimatorSet.Builder builder, float offsetY, int duration);
}

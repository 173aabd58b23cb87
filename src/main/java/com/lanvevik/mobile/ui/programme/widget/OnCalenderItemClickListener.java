/*
 * Callback for a tap on a current-month day cell, carrying the selected date.
 */
package com.lanvevik.mobile.ui.programme.widget;

import java.util.Calendar;

/**
 * 点击列表item监听器
 */
public interface OnCalenderItemClickListener {
    void onItemClick(Calendar date);
}

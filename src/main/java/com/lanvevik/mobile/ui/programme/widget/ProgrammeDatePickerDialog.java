/*
 * Passes the context, callback and initial year, month and day straight to DatePickerDialog,
 * adding nothing of its own.
 */
package com.lanvevik.mobile.ui.programme.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 行程日历的日期选择框
 */
public class ProgrammeDatePickerDialog extends DatePickerDialog {

	public ProgrammeDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

}

/*
 * A LoadView that also serves as a diagnose status listener; its statusChanger has an empty body,
 * so status events change nothing here. The one- and two-argument constructors chain to the
 * three-argument one with null attributes and a zero default style.
 */
package com.lanvevik.mobile.ui.diagnose;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvevik.mobile.ui.diagnose.dao.DiagnodeCheckItem;
import com.lanvevik.mobile.ui.widget.LoadView;
import com.lanvevik.service.response.DiagnosisCarResponse;

import java.util.List;

public class DiagnoseLoadView extends LoadView implements
		DiagnoseStatusChangeListener {

	public DiagnoseLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DiagnoseLoadView(Context context) {
		this(context, null);
	}

	public DiagnoseLoadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void statusChanger(int status, List<DiagnodeCheckItem> diagnodeCheckItems,int index,DiagnosisCarResponse res) {
	}

}

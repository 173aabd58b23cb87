/*
 * Defines status codes 0 to 3 for before start, started, paused and stopped, and a callback
 * receiving a status with the check item list, the current index and a response.
 */
package com.lanvevik.mobile.ui.diagnose;

import com.lanvevik.mobile.ui.diagnose.dao.DiagnodeCheckItem;
import com.lanvevik.service.response.DiagnosisCarResponse;

import java.util.List;

public interface DiagnoseStatusChangeListener {
	public static final int STATUS_BEFORE_START = 0;
	public static final int STATUS_START = 1;
	public static final int STATUS_PAUSE = 2;
	public static final int STATUS_STOP = 3;

	public void statusChanger(int status,
			List<DiagnodeCheckItem> diagnodeCheckItems, int index,DiagnosisCarResponse res);
}

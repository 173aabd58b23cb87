/*
 * Lets another object ask the implementer to move to a diagnose status code.
 */
package com.lanvevik.mobile.ui.diagnose;

public interface DiagnoseRequest {
	public void requestDiagnoseByStatus(int code);
}

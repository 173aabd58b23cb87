/*
 * A diagnosis response subclass adding three string category codes, 001 to 003, and a toString
 * that lists the inherited body, header and errorMsg fields.
 */
package com.lanvevik.mobile.ui.diagnose;

import com.lanvevik.service.response.DiagnosisCarResponse;

import java.util.List;

public class DiagnoseItem extends DiagnosisCarResponse {
	public static final String DRIVING_ANALYSIS_CODE = "001";
	public static final String DEAGNOSTIC_MESSAGE_CODE = "002";
	public static final String FAULT_MESSAGE_CODE = "003";

	public static List<Data> getDataByCode(DiagnosisCarResponse res, String code) {
		return null;
	}

	@Override
	public String toString() {
		return "DiagnoseItem [body=" + body + ", header=" + header
				+ ", errorMsg=" + errorMsg + "]";
	}

}

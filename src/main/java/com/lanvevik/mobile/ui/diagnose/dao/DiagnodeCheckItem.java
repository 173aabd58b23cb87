/*
 * Maps the check-item table through ORMLite with id and name columns. The finished flag carries no
 * DatabaseField annotation, so ORMLite leaves it out of the column mapping.
 */
package com.lanvevik.mobile.ui.diagnose.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 诊断检查项，来自 assets 中的 lanvevik_public.db
 */
@DatabaseTable(tableName = "DiagnodeCheckItem")
public class DiagnodeCheckItem {

	/**
	 * id = true makes this string the table's primary key.
	 */
	@DatabaseField(id = true, columnName = "id")
	private String id;

	@DatabaseField(columnName = "name")
	private String name;

	/** 本次诊断是否已检查，只在内存中 */
	private String finished;

	public DiagnodeCheckItem() {
	}

	public String getName() {
		return name;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}
}

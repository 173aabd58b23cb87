/*
 * Serializable holder for one metric: its name, value and unit strings, filled by field name and
 * exposed read-only through getters.
 */
package com.lanvevik.mobile.ui.travelingtrack;

import java.io.Serializable;

/**
 * 轨迹数据中的一项指标：{"name","value","unit"}
 */
public class BaseModel implements Serializable {

	/**
	 * A fixed serial id keeps previously serialized forms readable as long as the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private String value;

	private String unit;

	public BaseModel() {
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}
}

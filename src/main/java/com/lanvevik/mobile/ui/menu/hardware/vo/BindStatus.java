/*
 * Binding states, each carrying an integer code: 1 is unbound, 2 is bound and 3 is binding in
 * progress.
 */
package com.lanvevik.mobile.ui.menu.hardware.vo;

public enum BindStatus {
	
	UNBIND(1), // -解绑（未绑定）1
	
	BINDED(2),// -已绑定(绑定成功)2
	
	BINDING(3); // -待绑定（绑定中）3

	BindStatus(int value) {
		this.value = value;
	}

	private int value = 1;

	/**
	 * 获取状态值
	 */
	public int getValue() {
		return value;
	}
}

/*
 * Picks which edge a modal slides in from, and whether size sets its width or its height.
 */
package cn.pelsanex.core.enums;

/**
 * 弹出层滑入的方向
 */
public enum ModalDirection {
	BOTTOM, RIGHT
}

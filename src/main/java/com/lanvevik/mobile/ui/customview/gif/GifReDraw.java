/*
 * Single-method callback whose reDraw returns an int to the caller.
 */
package com.lanvevik.mobile.ui.customview.gif;

public interface GifReDraw {
	public int reDraw();
}

/*
 * Three modes, each carrying a fixed int code 0 to 2 in nativeInt.
 */
package com.lanvevik.mobile.ui.customview.gif;

/**
 * 动画利用层来显示
 * 
 */

public enum GifImageType {
	WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);

	GifImageType(int i) {
		nativeInt = i;
	}

	final int nativeInt;
}

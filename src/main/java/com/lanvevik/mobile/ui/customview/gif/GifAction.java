/*
 * Callback pair: parseReturn receives one of the RETURN_ step codes 1 to 4, and loopEnd takes no
 * arguments.
 */
package com.lanvevik.mobile.ui.customview.gif;

public interface GifAction {
	// 下面几个表示方法执行到哪一步了
	public final static int RETURN_FIRST = 1;
	public final static int RETURN_FINISH = 2;
	public final static int RETURN_CACHE_FINISH = 3;

	public final static int RETURN_ERROR = 4;

	public void parseReturn(int ret);

	public void loopEnd();

}

/*
 * Callback pair: frameCount receives a running count, and gifEnd receives one of the end-type
 * codes 1 to 3.
 */
package com.lanvevik.mobile.ui.customview.gif;

public interface GifListener {
	// 表示gif动画循环结束
	public final static int LOOP_ONLY = 1;
	public final static int FRAME_COUNT_ONLY = 2;
	public final static int LOOP_AND_FRAME_COUNT = 3;

	// 循环次数（到达一次，计数器自动增加一）
	public void frameCount(int count);

	public void gifEnd(int type);
	
}

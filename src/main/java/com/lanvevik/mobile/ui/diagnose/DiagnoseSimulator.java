/*
 * The static start submits the given instance to the shared fixed thread pool.
 */
package com.lanvevik.mobile.ui.diagnose;

import cn.pelsanex.core.net.ThreadPool;

public class DiagnoseSimulator implements Runnable {
	public static void start(DiagnoseSimulator ds) {
		ThreadPool.fixedPool.submit(ds);
	}

	@Override
	public void run() {
		
	}

}

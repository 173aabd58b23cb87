/*
 * Holds one shared pool of five fixed threads, created when the class is first loaded.
 */
package cn.pelsanex.core.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用线程池
 */
public class ThreadPool {

	public static ExecutorService fixedPool = Executors.newFixedThreadPool(5);
}

/*
 * Single-method callback that delivers a scan result as a plain string.
 */
package cn.pelsanex.core.ui.listener;

/**
 * 扫码结果
 */
public interface IMediaScannerListener {
	void mediaScannerResult(String result);
}

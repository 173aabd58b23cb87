/*
 * Single-method callback that delivers an image path as a string.
 */
package cn.pelsanex.core.ui.listener;

/**
 * 拍照结果
 */
public interface IMediaImageListener {
	void mediaImagePath(String path);
}

/*
 * Single-method callback that delivers a picture path as a string.
 */
package cn.pelsanex.core.ui.listener;

/**
 * 相册选图结果
 */
public interface IMediaPicturesListener {
	void mediaPicturePath(String path);
}

/*
 * Implements all four Universal Image Loader loading callbacks as empty methods, so a subclass
 * overrides only the events it cares about.
 */
package cn.pelsanex.core.ui.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听，默认什么都不做，按需覆盖
 */
public class ImageListener implements ImageLoadingListener {

	public ImageListener() {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}

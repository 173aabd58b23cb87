/*
 * Static helpers that check a string against a phone-number pattern and cut a centered square from
 * a bitmap into a circle.
 */
package com.lanvevik.mobile.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.regex.Pattern;

public class Utility {

	/** 大陆手机号：1开头的11位数字 */
	private static Pattern phonePattern = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号码
	 */
	public static boolean IsPhoneNumer(String phone) {
		if (phone == null) {
			return false;
		}
		return phonePattern.matcher(phone).matches();
	}

	/**
	 * 剪切成圆形头像，传入的图片不会被回收
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {

		LanvevikLog.v("Utility", "getCroppedBitmap start");

		Bitmap sbmp;

		// A radius-by-radius square is cut from the center: a 200×100 bitmap with radius 100
		// starts at x 50, y 0.
		if (bmp.getWidth() != radius || bmp.getHeight() != radius)
			sbmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - radius) / 2, (bmp.getHeight() - radius) / 2, radius, radius);
		else
			sbmp = bmp;
		Bitmap output = Bitmap.createBitmap(sbmp.getWidth(),
				sbmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.parseColor("#BAB399"));
		canvas.drawCircle(sbmp.getWidth() / 2 + 0.7f,
				sbmp.getHeight() / 2 + 0.7f, sbmp.getWidth() / 2 + 0.1f,
				paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, so everything outside
		// it stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sbmp, rect, rect, paint);

		// 只回收缩放时新建的图，原图可能是图片缓存里的
		if (sbmp != bmp)
			sbmp.recycle();

		return output;

	}
}

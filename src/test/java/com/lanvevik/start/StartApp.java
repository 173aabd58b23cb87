package com.lanvevik.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvevik.mobile.AppTestCase;
import com.lanvevik.mobile.LoaddingActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

/**
 * The start: opens the launcher under Robolectric with the backend stand-in running, prints the texts the
 * screen shows and writes a screenshot (target/start.png). Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		LoaddingActivity activity = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		String texts = texts(root);
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:\n" + (texts.isEmpty() ? "(no text, a picture)\n" : texts));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/start.png");
	}
}

/*
 * Renders the launched main screen into a bitmap and saves it as a PNG, so the layout can be
 * looked at without a device.
 */
package eu.renlanix.pubbuddy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches PubBuddyActivity as Android does and writes what its window shows to
 * target/pubbuddy.png. Run it with mvn test -Dtest=PubBuddyStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PubBuddyStart {
	@Test
	public void start() throws Exception {
		// setup() runs create, start and resume, and visible() attaches the window, so the decor
		// view is laid out with a nonzero size; Bitmap.createBitmap rejects a width or height of
		// 0.
		PubBuddyActivity activity = Robolectric.buildActivity(PubBuddyActivity.class).setup().visible().get();
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// draw paints the whole window hierarchy into the bitmap; native graphics mode makes these
		// real pixels.
		decor.draw(new Canvas(screen));
		File png = new File("target/pubbuddy.png");
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Printing the absolute path shows in the test output where the image landed.
		System.out.println(png.getAbsolutePath());
	}
}

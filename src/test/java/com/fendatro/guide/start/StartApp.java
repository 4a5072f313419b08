package com.fendatro.guide.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.guide.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The program's start in its host (README, "Start"); not a test, so surefire's own run leaves it out.
 * Starts the app from the manifest's launcher against the stub server, follows the screens it starts
 * to the one it lands on, and writes that screen's class and visible texts to target/start-screen.txt
 * and a picture of it (a 360x640 dp phone) to target/start-screen.png (-Dstart.png=FILE).
 * -Dstart.args: "again" starts the app once before (a later run), "guide" first registers and logs
 * in a guide.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Matched with contains, so "guide" and "again" can be given together. "guide" already
		// implies the earlier start.
		String args = System.getProperty("start.args", "");
		if (args.contains("guide")) {
			newGuide("13800000001");
			loginThroughApp("13800000001", PASSWORD);
		}
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("no launcher in the manifest", launcher);
		// The extra start comes first, so the screen captured is that of a later start.
		if (args.contains("again") || args.contains("guide")) {
			land(launcher);
		}
		Activity screen = land(launcher);

		List<String> lines = new ArrayList<String>();
		lines.add("launcher: " + launcher.getComponent().getClassName());
		lines.add("landed on: " + screen.getClass().getName());
		lines.addAll(visibleTexts(screen.getWindow().getDecorView()));
		File png = new File(System.getProperty("start.png", "target/start-screen.png"));
		lines.add("screen: " + png.getPath() + " (" + writePng(screen.getWindow().getDecorView(), png) + ")");
		// The texts may hold Chinese, so the file is written as UTF-8 rather than in the platform
		// charset.
		PrintWriter out = new PrintWriter(new File("target/start-screen.txt"), "UTF-8");
		for (String line : lines) {
			out.println(line);
		}
		out.close();
	}

	/** Starts the intent's screen and each screen it goes on to, until one stays; returns that one. */
	private static Activity land(Intent intent) throws Exception {
		// One-element arrays let the anonymous Callable set values that the loop reads afterwards.
		final Activity[] current = { null };
		while (intent != null) {
			// setup() takes the screen through create, start and resume, as a launch would.
			current[0] = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			final Intent[] next = { null };
			waitUntil("the screen to settle", new Callable<Boolean>() {
				String last;
				int same;

				@Override
				public Boolean call() {
					next[0] = shadowOf(current[0]).getNextStartedActivity();
					String texts = visibleTexts(current[0].getWindow().getDecorView()).toString();
					// Counts consecutive polls with unchanged texts; any change starts the count
					// again at 0.
					same = texts.equals(last) ? same + 1 : 0;
					last = texts;
					// 20 rounds of 100 ms on the main looper outlast the 1.5 s splash.
					return (next[0] != null && current[0].isFinishing()) || same >= 20;
				}
			});
			// A screen that started another but did not finish is the landing screen, and what it
			// started is not followed.
			intent = current[0].isFinishing() ? next[0] : null;
		}
		return current[0];
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// Launcher and next-screen intents are expected to be explicit; an intent with no
		// component fails here.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** The texts shown on the screen, in view order (a field's hint where it is empty). */
	private static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// isShown also checks the ancestors, so a hidden subtree yields no texts.
		if (!view.isShown()) {
			return texts;
		}
		// Buttons are TextViews, so their labels are listed too.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				// The two-space indent sets the texts apart from the other lines of
				// start-screen.txt.
				texts.add("  " + text.getText());
			} else if (text instanceof EditText && text.getHint() != null) {
				texts.add("  [" + text.getHint() + "]");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	private static String writePng(View view, File file) throws Exception {
		// At w360dp-h640dp-xhdpi the screen is 720x1280 pixels. The view must already be laid out,
		// since a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The absolute form gives a plain file name, such as -Dstart.png=shot.png, a parent
		// directory to create.
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}
}

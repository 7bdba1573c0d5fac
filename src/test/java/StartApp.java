/*
 * Runs the app's launch under Robolectric with native graphics, so views draw into real bitmaps.
 * It reports through console output and PNG files and makes no assertions. start() finds the
 * launcher activity through the package manager and advances the main looper's clock so delayed
 * work runs. It then passes each screen to show(), which idles the looper, prints dump()'s
 * indented view tree and renders the content view. The second screen is built only when some
 * activity start has been recorded.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.dianxuntong.AppTest;
import com.garbenor.dianxuntong.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: mvn -q test -Dtest=StartApp
 * Starts the stand-in servers (HTTP and IM), launches the manifest's launcher activity with the
 * app (DXTApplication), lets its first second run (the first-run guide), prints the screen's view
 * tree and writes target/startapp.png; then taps the guide's last page, which leads to the login
 * screen, and writes target/startapp-login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServers();
		Application app = RuntimeEnvironment.getApplication();
		// A manifest without a launcher activity gives null here, and the next line then fails.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("application: " + app.getClass().getName() + ", launching " + launch.getComponent());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and making it visible.
		Activity start = Robolectric.buildActivity(cls, launch).setup().get();
		// The paused main looper's clock moves one second ahead and runs the tasks due in that
		// time, such as anything posted with a shorter delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		show(start, "startapp.png");

		ViewPager guide = start.findViewById(com.garbenor.dianxuntong.R.id.pager);
		if (guide.getAdapter() != null) {
			// Jumps to the last page: with 3 pages it selects item 2.
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Only the first visible child that has a click listener is clicked.
			for (int i = 0; i < guide.getChildCount(); i++) {
				View page = guide.getChildAt(i);
				if (page.getVisibility() == View.VISIBLE && page.hasOnClickListeners()) {
					page.performClick();
					break;
				}
			}
		}
		// This takes the recorded start off the queue. It can also be one made during launch when
		// the guide had no adapter; null means nothing was started.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nc = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			System.out.println("the start leads to " + next.getComponent());
			show(Robolectric.buildActivity(nc, next).setup().get(), "startapp-login.png");
		}
	}

	/** Prints the screen's view tree and writes it as a PNG under target/. */
	private static void show(Activity a, String png) throws Exception {
		// Runs pending main-thread work so the layout is complete before it is measured and drawn.
		shadowOf(Looper.getMainLooper()).idle();
		// The first child of the content frame is the root that the activity set as its content.
		View content = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println(a.getClass().getSimpleName() + ":");
		dump(content, "  ");
		// createBitmap throws if the content has zero width or height.
		Bitmap bmp = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(bmp));
		File out = new File("target", png);
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screen " + bmp.getWidth() + "x" + bmp.getHeight() + " written to " + out.getAbsolutePath());
	}

	private static void dump(View v, String indent) {
		// GONE views are skipped together with their subtrees; INVISIBLE ones are still printed.
		if (v.getVisibility() == View.GONE) {
			return;
		}
		// Only app resource ids get a name, since those have 0x7f in the top byte (0x7f0a0012 >>>
		// 24 is 0x7f). Framework and generated ids print none.
		String id = v.getId() == View.NO_ID || v.getId() >>> 24 != 0x7f ? "" : " @" + v.getResources().getResourceEntryName(v.getId());
		// TextView also covers its subclasses, such as buttons and edit fields.
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text + " [" + v.getWidth() + "x" + v.getHeight() + "]");
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent + "  ");
			}
		}
	}
}

package com.melvanor.picturequotes;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import standin.StandInServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the host runs the app as the manifest starts it, and these helpers
 * wait for its background work and find its views as a user sees them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void destroyImageLoader() {
        // ApplicationController initialises it again for the next test
        ImageLoader.getInstance().destroy();
    }

    /**
     * Runs the main looper until the condition holds, while background work posts back to it.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The view showing this text, searched from root down.
     */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drags a finger from right to left across the view.
     */
    static void swipeLeft(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 260; x >= 20; x -= 40) {
            time += 10;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 20, 100, 0));
    }

    /**
     * Draws the window frame after frame for half a second, which runs its animations.
     */
    static void drawFrames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /**
     * Taps the activity's tab, and draws frames while the pager settles on its page.
     */
    static void tapTab(Activity activity, int tab) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab)
                .performClick();
        drawFrames(activity);
    }

    static void click(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null && view.performClick());
    }

    /**
     * Starts the stand-in for the image host and Flickr where the JVM's proxy settings point.
     */
    static StandInServer startServer() throws Exception {
        return new StandInServer(Integer.getInteger("http.proxyPort"), new File("stubs/photos"),
                new File(System.getProperty("javax.net.ssl.trustStore")));
    }

    /**
     * Draws the window until the grid's first cell shows a picture of about this colour, as the
     * image loader fetches it.
     */
    static void waitForThumbnail(final Activity activity, final GridView grid, final int color)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                drawFrames(activity);
                ImageView thumbnail = (ImageView) grid.getChildAt(0);
                return thumbnail != null && thumbnail.getDrawable() instanceof BitmapDrawable
                        && near(color, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(5, 5));
            }
        });
    }

    /**
     * Whether two colours differ by no more than a JPEG's rounding in any channel.
     */
    static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) > 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes a one-colour PNG.
     */
    static File photo(File file, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}

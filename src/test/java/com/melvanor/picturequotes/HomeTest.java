/*
 * Tests the home screen, MainActivity, and the Start screen. Both screens share one Create flow,
 * checked by assertCreateOpensEditor. Create starts TabActivity for a result, and an OK result
 * carrying path and licence starts StickerActivity with those values as url and licence. The other
 * tests check four things. Back on the home screen opens EndWall and finishes. Your Creations
 * opens Start until a PNG exists in PictureQuotes. Each of six cross-promotion entries logs two
 * Tracker hits and opens a market link.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dexati.adclient.EndWall;
import com.melvanor.picturequotes.tab.TabActivity;
import com.melvanor.picturequotes.util.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

/**
 * Jobs 1 and 2: the home screen and the Start screen.
 */
public class HomeTest extends AppTest {

    /**
     * Checks that the intent exists and that it targets the given activity class.
     */
    private static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Create opens the picker, and its pick opens the editor with the photo and its licence.
     */
    private static void assertCreateOpensEditor(Activity screen) {
        click(screen, "Create");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertStarted(TabActivity.class, picker.intent);
        // Hands the picker's result back to the screen, matched to the intent that started the
        // picker, as if the picker had returned it.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", "/photo.png").putExtra("licence", "https://l/"));
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertStarted(StickerActivity.class, editor);
        assertEquals("/photo.png", editor.getStringExtra("url"));
        assertEquals("https://l/", editor.getStringExtra("licence"));
    }

    @Test
    public void homeScreenShowsAndCreateLeadsToTheEditor() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        assertTrue(withText(screen, "Your Creations").isShown());
        TextView aboutAds = (TextView) withText(screen, "About Ads");
        // One UnderlineSpan covers the first 9 characters, the length of "About Ads".
        assertEquals(1, ((Spanned) aboutAds.getText()).getSpans(0, 9, UnderlineSpan.class).length);
        aboutAds.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        assertCreateOpensEditor(home);
        // The home screen stays open after Create, unlike Start.
        assertTrue(!home.isFinishing());

        // Back on the home screen opens EndWall and then finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStarted(EndWall.class, shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
    }

    @Test
    public void startCreatesThenCloses() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertCreateOpensEditor(start);
        // Start closes once it has opened the editor.
        assertTrue(start.isFinishing());

        // with no ad ready, Back takes the default path, which closes the screen
        Start other = Robolectric.buildActivity(Start.class).setup().get();
        // Both the down and up events are sent, so Back goes through normal key dispatch.
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void yourCreationsOpensStartUntilOneIsSaved() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the web categories' cache is no creation
        new File(Constant.jsonPath, "JSON").mkdirs();
        click(home, "Your Creations");
        assertStarted(Start.class, shadowOf(home).getNextStartedActivity());
        // nor is a file where the folder goes
        File folder = new File(Environment.getExternalStorageDirectory(), "PictureQuotes");
        // A plain file named PictureQuotes takes the place of the folder, and it still counts as
        // no creations.
        folder.createNewFile();
        click(home, "Your Creations");
        assertStarted(Start.class, shadowOf(home).getNextStartedActivity());
        // Deleted so that photo can create the real folder.
        folder.delete();

        // A single Quote_ PNG is enough to make Your Creations open YourCreationActivity.
        photo(new File(Environment.getExternalStorageDirectory(),
                "PictureQuotes/Quote_20261217101500.png"), 0xFF00FF00, 4, 4);
        click(home, "Your Creations");
        assertStarted(YourCreationActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void crossPromotionSendsItsEventsAndOpensTheMarket() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // getTracker gives back the same tracker object on each call.
        assertSame(app.getTracker(), app.getTracker());
        String[] apps = { "cutpaste.util", "facemakeup", "topphotobackgrounds", "waterfallframes",
                "ghostcamera", "photogridbuilder" };
        // Entries App 1 to App 6 map to apps by index i - 1.
        for (int i = 1; i <= 6; i++) {
            // The log is cleared for each entry, so only that entry's two hits are counted.
            ShadowLog.clear();
            click(home, "App " + i);
            List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
            assertEquals(2, hits.size());
            // the shared tracker keeps the screen name set last
            assertEquals("{action=App" + i + ", category=CrossPromotion, label=App" + i
                    + ", screen=" + (i == 1 ? "MainActivity" : "CrossPromote") + ", type=event}",
                    hits.get(0).msg);
            // Each click sends its event first and the CrossPromote screen view second. So for i =
            // 1 the event still names MainActivity, and from i = 2 on it names CrossPromote.
            assertEquals("{screen=CrossPromote, type=screenview}", hits.get(1).msg);
            Intent market = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            // For i = 3 the link targets com.melvanor.topphotobackgrounds. Every link carries the
            // same URL-encoded referrer: crosspromotion as source, startpage as medium and this
            // app's package as campaign.
            assertEquals("market://details?id=com.melvanor." + apps[i - 1]
                    + "&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage"
                    + "%26utm_campaign%3Dcom.melvanor.picturequotes", market.getDataString());
        }
    }
}

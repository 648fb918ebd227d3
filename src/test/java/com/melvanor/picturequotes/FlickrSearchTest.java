/*
 * Tests the picker's third tab, a Flickr search, against the server that startServer returns.
 * Before each test openSearch starts a fresh server and picker, and stopServer closes the server
 * afterwards. results waits until a dialog has been shown and hidden again, then lists the grid's
 * item titles; this is how the tests know a search has finished. The search text comes from
 * txtViewSearch and is sent either with btnSearch or with the keyboard's Go action.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.melvanor.picturequotes.flicker.FlickrImageItem;
import com.melvanor.picturequotes.tab.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.util.concurrent.Callable;

/**
 * Job 3c: the picker's Search tab, against the stand-in Flickr.
 */
public class FlickrSearchTest extends AppTest {

    /**
     * These fields are set again before each test by openSearch, and mServer is closed after each
     * one.
     */
    private StandInServer mServer;
    private Activity mPicker;
    private EditText mSearch;
    private GridView mGrid;

    @Before
    public void openSearch() throws Exception {
        mServer = startServer();
        mPicker = Robolectric.buildActivity(TabActivity.class).setup().get();
        // Index 2 is the Search tab.
        tapTab(mPicker, 2);
        mSearch = (EditText) mPicker.findViewById(R.id.txtViewSearch);
        mGrid = (GridView) mPicker.findViewById(R.id.gridView);
    }

    @After
    public void stopServer() throws Exception {
        mServer.close();
    }

    /**
     * Waits for the search's results, and gives their titles.
     */
    private String results() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A search counts as done once a dialog has appeared and is no longer showing.
                // While no dialog exists, getLatestDialog is null and the wait goes on.
                return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Each title is followed by a semicolon, so two matches give "A;B;" and no match gives "".
        String titles = "";
        for (int i = 0; i < mGrid.getCount(); i++) {
            titles += ((FlickrImageItem) mGrid.getItemAtPosition(i)).getTitle() + ";";
        }
        return titles;
    }

    @Test
    public void searchShowsTheMatchesAndATapPicksOne() throws Exception {
        // Upper-case SUNSET still finds both sunset photos, listed as Red Sunset then Sunset
        // Clouds.
        mSearch.setText("SUNSET");
        mPicker.findViewById(R.id.btnSearch).performClick();
        assertEquals("Red Sunset;Sunset Clouds;", results());
        waitForThumbnail(mPicker, mGrid, 0xFFF44336);

        mGrid.performItemClick(null, 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mPicker.isFinishing();
            }
        });
        Intent result = shadowOf(mPicker).getResultIntent();
        // The licence extra holds the photo page URL of the picked item.
        assertEquals("https://www.flickr.com/photos/alice/2/", result.getStringExtra("licence"));
        assertTrue(near(0xFFF44336, BitmapFactory.decodeFile(result.getStringExtra("path")).getPixel(60, 40)));
    }

    @Test
    public void goSearchesTooAndNoMatchOrNoTextFindsNothing() throws Exception {
        // With empty text the button only shows a toast and opens no dialog, so results would wait
        // here in vain.
        mPicker.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please enter some text to search.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        mSearch.setText("blue");
        // onEditorAction with IME_ACTION_GO starts the same search as the button.
        mSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("Blue Sea;", results());
        // textWarn2 stays hidden while there are matches and shows when a search finds none.
        assertEquals(View.GONE, mPicker.findViewById(R.id.textWarn2).getVisibility());

        mSearch.setText("zebra");
        mPicker.findViewById(R.id.btnSearch).performClick();
        assertEquals("", results());
        assertEquals(View.VISIBLE, mPicker.findViewById(R.id.textWarn2).getVisibility());
    }
}

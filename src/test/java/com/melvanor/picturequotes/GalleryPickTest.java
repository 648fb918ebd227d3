/*
 * Tests the background picker's tab switching and its Gallery tab, which is fed from photos
 * inserted into Robolectric's media store. addPhoto inserts a row, reads back the DATA path the
 * store assigned to it and writes a one-colour PNG there, so each row has a real file. The tests
 * check that swipes and tab taps keep the pager and the tab host in step, and that a pick returns
 * its path. They also check that a pick made from the editor starts StickerActivity instead, and
 * that a pick still returns after the activity is recreated.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvanor.picturequotes.tab.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Job 3a: the background picker and its Gallery tab.
 */
public class GalleryPickTest extends AppTest {

    /**
     * Adds a photo to the device's media store, as a camera does.
     */
    private static String addPhoto() throws Exception {
        // The row is inserted with empty ContentValues. The query then reads back the file path
        // the store assigned to it.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        // Writes a 40 by 30 image at that path so the row points at an existing file.
        photo(new File(path), 0xFF0000FF, 40, 30);
        return path;
    }

    private static GridView galleryGrid(Activity picker) {
        // The gallery page's grid is the first child of layoutGalleryPhoto.
        return (GridView) ((LinearLayout) picker.findViewById(R.id.layoutGalleryPhoto)).getChildAt(0);
    }

    private static int titleColor(TabHost tabs, int tab) {
        // Reads the text colour of the built-in title view inside the tab at that index.
        return ((TextView) tabs.getTabWidget().getChildTabViewAt(tab)
                .findViewById(android.R.id.title)).getCurrentTextColor();
    }

    @Test
    public void pickingTheSecondPhotoReturnsItsPath() throws Exception {
        String older = addPhoto();
        String newer = addPhoto();
        TabActivity picker = Robolectric.buildActivity(TabActivity.class).setup().get();
        TabHost tabs = (TabHost) picker.findViewById(android.R.id.tabhost);
        ViewPager pager = (ViewPager) picker.findViewById(R.id.viewpager);
        // The picker has three tabs: Gallery at 0, Categories at 1 and Search at 2.
        assertEquals(3, tabs.getTabWidget().getTabCount());

        // A swipe moves the pager to page 1 and the tab host follows it. The selected title turns
        // opaque white while Gallery's takes the unselected colour.
        swipeLeft(pager);
        drawFrames(picker);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(0xFFFFFFFF, titleColor(tabs, 1));
        assertEquals(0xFFB0BEC5, titleColor(tabs, 0));
        // Tab taps move the pager the other way, from tab to page.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        GridView grid = galleryGrid(picker);
        assertEquals(2, grid.getCount());
        // The newest photo is listed first, so position 1 holds the older one.
        assertEquals(newer, grid.getItemAtPosition(0));
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(older, result.getStringExtra("path"));
        // A gallery pick returns a path but no licence extra.
        assertFalse(result.hasExtra("licence"));
    }

    @Test
    public void fromTheEditorAPickOpensTheEditorAgain() throws Exception {
        Activity empty = Robolectric.buildActivity(TabActivity.class).setup().get();
        // With an empty media store the grid has no items.
        assertEquals(0, galleryGrid(empty).getCount());

        String path = addPhoto();
        Activity picker = Robolectric.buildActivity(TabActivity.class,
                new Intent().putExtra("isFromSticker", true)).setup().get();
        galleryGrid(picker).performItemClick(null, 0, 0);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("url"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPickAfterTheScreenTurnsIsStillReturned() throws Exception {
        String path = addPhoto();
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        // the three tabs' pages come back from the saved state
        TabActivity picker = controller.recreate().get();
        // The pick goes to the instance that recreate returned, which must still carry the result
        // path.
        galleryGrid(picker).performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(path, shadowOf(picker).getResultIntent().getStringExtra("path"));
    }
}

/*
 * Drives the Categories tab of the background picker against the local image server that
 * startServer returns. Each test opens TabActivity, moves to its second tab and waits for the
 * web-image grid to become visible. It then checks the grid's items, the category label colours
 * and the JSON lists cached under Constant.jsonPath. The @Before step empties that cache so each
 * test decides whether a list is fetched or read back. The second test depends on its order:
 * server up so the cache is written, then server closed so the cache alone fills the grid, then a
 * category never fetched.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melvanor.picturequotes.tab.TabActivity;
import com.melvanor.picturequotes.util.Constant;
import com.melvanor.picturequotes.webcategoryimages.WebPictures;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Job 3b: the picker's Categories tab, against the stand-in image host.
 */
public class CategoriesTest extends AppTest {

    @Before
    public void clearCache() {
        // the cache folder is fixed when the app first reads it, in an earlier test's storage
        File[] cached = new File(Constant.jsonPath, "JSON").listFiles();
        // The null check covers a cache folder that does not exist yet, where listFiles gives
        // null. Only the files directly inside the folder are deleted.
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
    }

    private static Activity openCategories() {
        // setup() runs the picker through create, start and resume, so its tab host exists before
        // tapTab moves to index 1, the Categories page.
        Activity picker = Robolectric.buildActivity(TabActivity.class).setup().get();
        tapTab(picker, 1);
        return picker;
    }

    /**
     * The grid counts as loaded only once it is VISIBLE. A category tap hides it (GONE), so this
     * same wait also serves after each tap.
     */
    private static void waitForGrid(final Activity picker) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picker.findViewById(R.id.gridview_web_images).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static String image(GridView grid, int position) {
        // Grid items are WebPictures, and their image field is the file name that the asserts
        // compare.
        return ((WebPictures) grid.getItemAtPosition(position)).image;
    }

    private static int color(Activity picker, int textView) {
        return ((TextView) picker.findViewById(textView)).getCurrentTextColor();
    }

    @Test
    public void birthdayShowsFirstAndATapPicksThePhoto() throws Exception {
        StandInServer server = startServer();
        try {
            final Activity picker = openCategories();
            waitForGrid(picker);
            final GridView grid = (GridView) picker.findViewById(R.id.gridview_web_images);
            assertEquals("balloons.jpg", image(grid, 0));
            // The selected category's label is opaque white, and Birthday is the category selected
            // when the tab first opens.
            assertEquals(0xFFFFFFFF, color(picker, R.id.textViewBday));
            waitForThumbnail(picker, grid, 0xFFFFC107);

            picker.findViewById(R.id.imgViewWedding).performClick();
            // Tapping Wedding hides the grid at once, before its list has arrived.
            assertEquals(View.GONE, grid.getVisibility());
            waitForGrid(picker);
            assertEquals("veil.jpg", image(grid, 1));
            assertEquals(0xFFFFFFFF, color(picker, R.id.textViewWedding));
            // Birthday's label takes the unselected colour once Wedding is chosen.
            assertEquals(0xFFB0BEC5, color(picker, R.id.textViewBday));
            // Fetching a category writes its list to a file named after it under JSON, the file
            // the second test reads back for bday.
            assertTrue(new File(Constant.jsonPath, "JSON/wedding").isFile());

            // Position 1 is veil.jpg. The pick ends the picker only after some delay, so the test
            // waits on isFinishing.
            grid.performItemClick(null, 1, 1);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return picker.isFinishing();
                }
            });
            File saved = new File(Environment.getExternalStorageDirectory(), "fbsource.png");
            assertEquals(saved.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
            // The photo is saved as fbsource.png in external storage, and its pixel at (60, 40) is
            // compared with near, a tolerance check, rather than with equality.
            assertTrue(near(0xFFECEFF1, BitmapFactory.decodeFile(saved.getPath()).getPixel(60, 40)));
        } finally {
            server.close();
        }
    }

    @Test
    public void aCachedListShowsWithoutTheServerAndNoListShowsTheMessage() throws Exception {
        StandInServer server = startServer();
        waitForGrid(openCategories());
        // With the server up, the first opening stores the Birthday list, whose JSON keeps the
        // images' base URL.
        String cached = new String(Files.readAllBytes(new File(Constant.jsonPath, "JSON/bday").toPath()));
        assertTrue(cached.contains("\"base\":\"http://images.example/PictureQuotes/bday/\""));
        // Closing the server here makes the next opening depend on the cached list alone.
        server.close();

        final Activity picker = openCategories();
        waitForGrid(picker);
        // With the server closed, cake.jpg at position 1 can only have come from the bday cache
        // file.
        assertEquals("cake.jpg", image((GridView) picker.findViewById(R.id.gridview_web_images), 1));

        // Love has no cache file, so with no server its list cannot be loaded.
        picker.findViewById(R.id.imgViewLove).performClick();
        final TextView message = (TextView) picker.findViewById(R.id.textview_msg);
        // The message is polled rather than read at once; it settles on the fetching string while
        // the grid stays GONE.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return message.getText().toString().equals(picker.getString(R.string.lable_fetching_image));
            }
        });
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.gridview_web_images).getVisibility());
    }
}

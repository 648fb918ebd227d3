/*
 * Checks the Your Creations grid and the image display screen, using PNG files written into
 * PictureQuotes under external storage. creation writes a Quote_ file and sets its modification
 * time, so that newest-first order can be checked. Both tests pause and resume the same
 * ActivityController around writing a file. This shows that the grid is rebuilt from the folder on
 * resume, both when a list grows and when the first creation appears.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Job 7: Your Creations and the image display.
 */
public class CreationsTest extends AppTest {

    /**
     * Writes a 40 by 30 PNG of one colour through photo and returns the file.
     */
    private static File creation(String stamp, int color) throws Exception {
        File file = photo(new File(Environment.getExternalStorageDirectory(),
                "PictureQuotes/Quote_" + stamp + ".png"), color, 40, 30);
        // The modification time is the stamp's digits after the eighth, read as seconds. For
        // "093000" that is 93000 s, for "184500" 184500 s and for "200000" 200000 s, so each later
        // stamp used here gets a later time.
        file.setLastModified(Long.parseLong(stamp.substring(8)) * 1000);
        return file;
    }

    /**
     * Asks the adapter for a fresh view of the item and reads its R.id.text label from it.
     */
    private static String label(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.text))
                .getText().toString();
    }

    @Test
    public void creationsShowNewestFirstAndATapShowsOne() throws Exception {
        creation("20261217093000", 0xFFFF0000);
        File newer = creation("20261217184500", 0xFF00FF00);
        // notes.txt sits in the same folder, and the count of 2 shows that it is not listed.
        new File(newer.getParent(), "notes.txt").createNewFile();
        ActivityController<YourCreationActivity> controller =
                Robolectric.buildActivity(YourCreationActivity.class).setup();
        GridView grid = (GridView) controller.get().findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        assertEquals("Dec 17 06:45 PM", label(grid, 0));
        assertEquals("Dec 17 09:30 AM", label(grid, 1));

        // Tapping position 0, the newest file, starts ImageDisplayScreen with that file's path
        // under imgPath.
        grid.performItemClick(null, 0, 0);
        Intent display = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(newer.getPath(), display.getStringExtra("imgPath"));
        Activity screen = Robolectric.buildActivity(ImageDisplayScreen.class, display).setup().get();
        // The display screen's ImageView is the content root's first child. Its pixel at (20, 15),
        // the centre of the 40 by 30 image, must match the newer file's colour.
        ImageView image = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFF00FF00, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(20, 15));

        // The file is written between pause and resume. The grid is then looked up again before
        // its count is checked.
        controller.pause();
        creation("20261217200000", 0xFF0000FF);
        controller.resume();
        grid = (GridView) controller.get().findViewById(R.id.gridView);
        assertEquals(3, grid.getCount());
        assertEquals("Dec 17 08:00 PM", label(grid, 0));
    }

    @Test
    public void withNoCreationTheMessageShowsUntilOneIsSaved() throws Exception {
        ActivityController<YourCreationActivity> controller =
                Robolectric.buildActivity(YourCreationActivity.class).setup();
        Activity creations = controller.get();
        // With no creation, the grid is hidden and the textWarn message is shown in its place.
        assertEquals(View.GONE, creations.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.textWarn).getVisibility());

        // The same pause, write, resume order swaps the two views once a creation exists.
        controller.pause();
        creation("20261217200000", 0xFF0000FF);
        controller.resume();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.gridView).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.textWarn).getVisibility());
    }
}

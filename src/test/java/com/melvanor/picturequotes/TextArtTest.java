/*
 * Drives TextArtActivity_New: it shows the quote in a preview over StickerView's static photo,
 * applies font, colour, picker and shade choices, and on Save writes a cropped PNG under TextArt
 * and returns its path as "textimgurl". When the text is blank or the folder cannot be written,
 * Save leaves the screen open, and Back cancels. The preview is read through the static
 * TextArtActivity_New.mTxtPreview, so it must be read again after each open or recreate.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import com.melvanor.picturequotes.view.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: the text art editor.
 */
public class TextArtTest extends AppTest {

    /**
     * Passes the quote and the listed flag the way the sticker editor does, and runs setup. The
     * controller is returned so a test can recreate the activity.
     */
    private static ActivityController<TextArtActivity_New> open(String quote, boolean listed) {
        return Robolectric.buildActivity(TextArtActivity_New.class, new Intent().putExtra("quotes", quote)
                .putExtra("IS_LIST_ITEM_SELECTED", listed)).setup();
    }

    /**
     * Whether the text is drawn monospaced, as the system's one font is.
     */
    private static boolean monospaced(TextView text) {
        // In a proportional font "iiii" is narrower than "MMMM", so equal widths mean every glyph
        // has the same advance.
        return text.getPaint().measureText("iiii") == text.getPaint().measureText("MMMM");
    }

    private static View fontRow(ListView fonts, String name) {
        for (int i = 0; i < fonts.getCount(); i++) {
            // Each row is built fresh with a null convertView, so it shows the adapter's current
            // selection. The method returns null when no row's label matches.
            View row = fonts.getAdapter().getView(i, null, fonts);
            if (((TextView) row.findViewById(R.id.textViewFont)).getText().toString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aStyledQuoteIsSavedAsACroppedPicture() throws Exception {
        // A tiny bitmap is set first so the test can check that the photo view shows this very
        // object.
        StickerView.mbitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        TextArtActivity_New art = open("Carpe diem", false).get();
        TextView preview = TextArtActivity_New.mTxtPreview;
        assertEquals("Carpe diem", preview.getText().toString());
        assertEquals(0xFFF44236, preview.getCurrentTextColor());
        assertSame(StickerView.mbitmap, ((BitmapDrawable) ((ImageView) art.findViewById(R.id.imageview_photo))
                .getDrawable()).getBitmap());

        ListView fonts = (ListView) art.findViewById(R.id.lstFonts);
        assertEquals(2, fonts.getCount());
        // Checking the font before and after the click shows that the click changed the preview's
        // typeface.
        assertFalse(monospaced(preview));
        View mono = fontRow(fonts, "DejaVu Sans Mono");
        assertTrue(monospaced((TextView) mono.findViewById(R.id.textViewFont)));
        mono.findViewById(R.id.textViewFont).performClick();
        assertTrue(monospaced(preview));
        assertEquals(View.VISIBLE, fontRow(fonts, "DejaVu Sans Mono").findViewById(R.id.fontcheckbox).getVisibility());
        // Only the selected font's row shows its check mark.
        assertEquals(View.GONE, fontRow(fonts, "2Dumb").findViewById(R.id.fontcheckbox).getVisibility());

        click(art, "Colors");
        GridView colors = (GridView) art.findViewById(R.id.gridview_color);
        // Picks the swatch at position 3. No item view is needed.
        colors.performItemClick(null, 3, 0);
        assertEquals(0xFF3E50B4, preview.getCurrentTextColor());

        click(art, "Shades");
        TabHost shades = (TabHost) art.findViewById(R.id.tabhost);
        assertEquals(View.VISIBLE, shades.getVisibility());
        drawFrames(art);
        swipeLeft(art.findViewById(R.id.pager));
        drawFrames(art);
        assertEquals(1, shades.getCurrentTab());
        // A FragmentPagerAdapter tags its page fragments "android:switcher:<pager id>:<position>".
        // This finds page 1, and its first child's first child is the first shade, which sets a
        // shader on the preview's paint.
        ViewGroup hotMetal = (ViewGroup) ((ViewGroup) art.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView()).getChildAt(0);
        hotMetal.getChildAt(0).performClick();
        assertNotNull(preview.getPaint().getShader());

        click(art, "Save");
        assertTrue(art.isFinishing());
        String path = shadowOf(art).getResultIntent().getStringExtra("textimgurl");
        assertTrue(path.startsWith(new File(Environment.getExternalStorageDirectory(), "TextArt/").getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved art must be smaller than the preview in both directions, so the empty margins
        // were cropped.
        assertTrue(saved.getWidth() < preview.getWidth() && saved.getHeight() < preview.getHeight());
        int ink = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                // Any pixel that is not fully transparent counts as ink. More than 100 such pixels
                // means the crop kept the text.
                ink += saved.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue(ink > 100);
    }

    @Test
    public void thePickerRemembersItsColourAndEmptyTextOrBackSaveNothing() throws Exception {
        // A blank quote marked as listed: it can be styled, but it can never be saved.
        ActivityController<TextArtActivity_New> controller = open("  ", true);
        // the screen turns with its shades showing
        click(controller.get(), "Shades");
        drawFrames(controller.get());
        // The activity is recreated while the shades show, and the preview is read again from the
        // new instance.
        TextArtActivity_New art = controller.recreate().get();
        TextView preview = TextArtActivity_New.mTxtPreview;
        GridView colors = (GridView) art.findViewById(R.id.gridview_color);
        colors.performItemClick(null, 0, 0);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The first time, the picker opens on white.
        assertEquals(0xFFFFFFFF, picker.getColor());
        // The sliders come in red, green, blue order, so zeroing green turns 0xFFFFFFFF into
        // 0xFFFF00FF.
        bars(picker.getWindow().getDecorView(), new ArrayList<SeekBar>()).get(1).setProgress(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the positive click's result reach the
        // preview.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFF00FF, preview.getCurrentTextColor());

        colors.performItemClick(null, 0, 0);
        picker = (ColorPickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The picker reopens on the last colour chosen.
        assertEquals(0xFFFF00FF, picker.getColor());
        bars(picker.getWindow().getDecorView(), new ArrayList<SeekBar>()).get(0).setProgress(0);
        // Red is moved to 0 but then cancelled, so the preview keeps 0xFFFF00FF.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFF00FF, preview.getCurrentTextColor());

        click(art, "Save");
        assertEquals(art.getString(R.string.msg_enter_some_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(art.isFinishing());

        // Back cancels and returns the IS_LIST_ITEM_SELECTED flag it was opened with.
        art.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(art).getResultCode());
        assertTrue(shadowOf(art).getResultIntent().getBooleanExtra("IS_LIST_ITEM_SELECTED", false));
        TextArtActivity_New written = open("Hi", false).get();
        // a file stands where the text art folder goes, so the art can't be written
        new File(Environment.getExternalStorageDirectory(), "TextArt").createNewFile();
        click(written, "Save");
        // The art cannot be written over a plain file, so the screen stays open.
        assertFalse(written.isFinishing());
        written.onBackPressed();
        assertTrue(written.isFinishing());
        // Back after a failed save finishes with no result intent.
        assertNull(shadowOf(written).getResultIntent());
    }

    /**
     * The colour picker's sliders: red, green, blue.
     */
    private static List<SeekBar> bars(View view, List<SeekBar> found) {
        // The walk is depth-first, so the sliders come out in layout order.
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bars(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}

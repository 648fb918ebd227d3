/*
 * Drives StickerActivity under Robolectric through loading a photo, turning a written or listed
 * quote into a sticker, saving the picture, dragging, scaling and deleting that sticker, failed
 * loads, the licence page, and step-by-step Back handling. openEditor and addQuoteSticker are the
 * shared setup, and addQuoteSticker needs an editor that openEditor has already opened.
 * StickerView.mbitmap is static and shared by every test, so openEditor clears it and then waits
 * for it to be set again. Because Robolectric's getNextStartedActivity takes intents off a queue,
 * each check reads the next activity started after the ones already consumed.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.melvanor.picturequotes.flicker.PhotoLicenseActivity;
import com.melvanor.picturequotes.quotes_tab.QuotesTabActivity;
import com.melvanor.picturequotes.tab.TabActivity;
import com.melvanor.picturequotes.view.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Job 4: the sticker editor.
 */
public class StickerEditorTest extends AppTest {

    /**
     * Opaque ARGB colours: the photo is BLUE and the sticker's text art is RED, so a single pixel
     * read tells which one covers a point.
     */
    private static final int BLUE = 0xFF0000FF, RED = 0xFFFF0000;

    /**
     * Opens the editor, on a 400x300 blue photo unless the intent names one, and waits until the
     * photo has loaded.
     */
    private static StickerActivity openEditor(Intent intent) throws Exception {
        // Without this reset, a bitmap left by an earlier test or an earlier call would pass the
        // wait below at once, before this editor's photo had loaded.
        StickerView.mbitmap = null;
        // An intent that already names a photo keeps it, whether that is a test's own file or a
        // bad path. Only otherwise is a 400x300 blue PNG written for the editor.
        if (!intent.hasExtra("url")) {
            intent.putExtra("url", photo(new File(Environment.getExternalStorageDirectory(), "photo.png"),
                    BLUE, 400, 300).getPath());
        }
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // The photo is loaded after setup() returns, so the helper polls until StickerView holds a
        // bitmap again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StickerView.mbitmap != null;
            }
        });
        return editor;
    }

    /**
     * Writes a quote in the dialog, and hands the editor back a 100x40 red text art for it, as the
     * text art screen returns it.
     */
    private static void addQuoteSticker(StickerActivity editor) throws Exception {
        click(editor, "Add Quotes");
        editor.findViewById(R.id.imgViewWriteQuotes).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.editText_add_text1)).setText("Carpe diem");
        write.findViewById(R.id.imageView_done).performClick();
        // The done click must have started the text art screen with the typed quote. Taking the
        // intent here also removes it from the shadow's queue.
        Intent textArt = shadowOf(editor).getNextStartedActivity();
        assertEquals(TextArtActivity_New.class.getName(), textArt.getComponent().getClassName());
        assertEquals("Carpe diem", textArt.getStringExtra("quotes"));
        // A 100x40 red PNG is written, and receiveResult hands its path back under "textimgurl" as
        // a RESULT_OK, the way the text art screen returns its picture.
        File art = photo(new File(Environment.getExternalStorageDirectory(), "TextArt/art.png"), RED, 100, 40);
        shadowOf(editor).receiveResult(textArt, Activity.RESULT_OK,
                new Intent().putExtra("textimgurl", art.getPath()));
        // Getting the result back must also close the write dialog.
        assertFalse(write.isShowing());
    }

    /**
     * Builds an event with one pointer per x,y pair, with ids 0, 1 and so on. For example,
     * touch(t, ACTION_MOVE, 10, 20, 30, 40) gives pointer 0 at (10,20) and pointer 1 at (30,40),
     * and a trailing odd value is dropped by the integer division. The down time and event time
     * are both time. Meta state, button state, device, edge flags, source and flags are 0, and the
     * precisions are 1.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aWrittenQuoteBecomesAStickerOnTheSavedPicture() throws Exception {
        StickerActivity editor = openEditor(new Intent());
        // A 400-pixel-wide photo is kept at full width and not sampled down.
        assertEquals(400, StickerView.mbitmap.getWidth());
        // With no "licence" extra, the licence button stays hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.imgShowLicence).getVisibility());

        addQuoteSticker(editor);

        click(editor, "Save");
        final File folder = new File(Environment.getExternalStorageDirectory(), "PictureQuotes");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Photo Saved. Can be viewed from \"Your Creations\" anytime.".equals(
                        ShadowToast.getTextOfLatestToast());
            }
        });
        File[] saved = folder.listFiles();
        // Exactly one picture is written, named Quote_ followed by 14 digits and .png.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Quote_\\d{14}\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(400, picture.getWidth());
        // the sticker stands in the middle, 1.25 times its size on the view, as the photo is
        assertEquals(RED, picture.getPixel(255, 150));
        assertEquals(BLUE, picture.getPixel(200, 100));
        assertEquals(BLUE, picture.getPixel(10, 10));

        click(editor, "Back");
        // Back after saving opens the photo picker flagged isFromSticker, the same way a plain
        // Back does at the end of the last test.
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("isFromSticker", false));
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSo() throws Exception {
        StickerActivity editor = openEditor(new Intent());
        // a file stands where the pictures' folder goes
        new File(Environment.getExternalStorageDirectory(), "PictureQuotes").createNewFile();
        click(editor, "Save");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The failure toast arrives later, so the test waits for any toast and then checks
                // its text.
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals("Unable to save the Photo.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchDragsScalesAndDoubleTapDeletesTheSticker() throws Exception {
        StickerActivity editor = openEditor(new Intent());
        addQuoteSticker(editor);
        StickerView view = (StickerView) editor.findViewById(R.id.sticker);
        // Every gesture starts at the view's centre, where the new sticker sits.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // the photo is drawn 320 wide, so a view pixel is 1.25 photo pixels
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(time + 50, MotionEvent.ACTION_MOVE, x + 40, y));
        view.dispatchTouchEvent(touch(time + 60, MotionEvent.ACTION_UP, x + 40, y));
        // Dragging 40 view pixels moves the sticker 50 photo pixels, so its centre goes from x 200
        // to 250 and it spans 187.5 to 312.5. (150,150) was covered before the drag and is
        // uncovered now, while (300,150) is newly covered.
        assertEquals(BLUE, view.getTextureBitmap().getPixel(150, 150));
        assertEquals(RED, view.getTextureBitmap().getPixel(300, 150));

        // two fingers spread from 20 to 80 apart: four times the size
        x += 40;
        time += 1000;
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, x - 10, y));
        // OR-ing 1 << 8 puts pointer index 1 into the action's index bits
        // (ACTION_POINTER_INDEX_SHIFT is 8), so the second finger is the one going down or up.
        view.dispatchTouchEvent(touch(time + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, x - 10, y, x + 10, y));
        view.dispatchTouchEvent(touch(time + 50, MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y));
        view.dispatchTouchEvent(touch(time + 60, MotionEvent.ACTION_POINTER_UP | 1 << 8, x - 40, y, x + 40, y));
        view.dispatchTouchEvent(touch(time + 70, MotionEvent.ACTION_UP, x - 40, y));
        // The span grows from 20 to 80, a factor of 4, so the 125x50 sticker becomes 500x200
        // around (250,150), covering y 50 to 250. Row 60 is covered only after scaling.
        assertEquals(RED, view.getTextureBitmap().getPixel(250, 60));

        // The latest dialog is remembered so the test can show that one tap opens no new dialog.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        time += 1000;
        view.dispatchTouchEvent(touch(time, MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(time + 50, MotionEvent.ACTION_UP, x, y));
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
        // This second down comes 100 ms after the first tap's up, so the two taps make a double
        // tap. That opens a dialog whose first item deletes the sticker, leaving its old centre
        // (250,150) blue.
        view.dispatchTouchEvent(touch(time + 150, MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(time + 200, MotionEvent.ACTION_UP, x, y));
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(delete).clickOnItem(0);
        assertEquals(BLUE, view.getTextureBitmap().getPixel(250, 150));
    }

    @Test
    public void photosLoadTurnedSampledOrNotAtAllAndShowTheirLicence() throws Exception {
        File turned = new File(Environment.getExternalStorageDirectory(), "turned.jpg");
        FileOutputStream out = new FileOutputStream(turned);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(turned.getPath());
        // EXIF orientation 6 means the image must be turned 90 degrees clockwise, so the 40x30
        // JPEG should load 30 wide.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        openEditor(new Intent().putExtra("url", turned.getPath()));
        assertEquals(30, StickerView.mbitmap.getWidth());

        File large = photo(new File(Environment.getExternalStorageDirectory(), "large.png"), BLUE, 1400, 1000);
        openEditor(new Intent().putExtra("url", large.getPath()));
        // The 1400x1000 photo is loaded at half size, 700 wide.
        assertEquals(700, StickerView.mbitmap.getWidth());

        // openEditor is not used here: a photo that fails to load never sets mbitmap, so its wait
        // would not end. The editor should instead show a toast and finish.
        final Activity broken = Robolectric.buildActivity(StickerActivity.class,
                new Intent().putExtra("url", "/no/such/photo.png")).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return broken.isFinishing();
            }
        });
        assertEquals("Unable to load the Photo. Please try another photo.", ShadowToast.getTextOfLatestToast());

        StickerActivity editor = openEditor(new Intent().putExtra("licence", "https://www.flickr.com/photos/bob/3/"));
        // With a licence extra, the button opens PhotoLicenseActivity. That page must embed the
        // link as an anchor in the HTML it loads into its WebView, and Close finishes it.
        editor.findViewById(R.id.imgShowLicence).performClick();
        Intent licence = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoLicenseActivity.class.getName(), licence.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PhotoLicenseActivity.class, licence).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_license)).getLastLoadDataWithBaseURL()
                .data.contains("<a href=\"https://www.flickr.com/photos/bob/3/\">"));
        click(page, "Close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void quoteOptionsAndBackGoOneStepAtATime() throws Exception {
        StickerActivity editor = openEditor(new Intent());
        View options = editor.findViewById(R.id.addTextOptions);
        click(editor, "Add Quotes");
        // Back while the quote options show hides them and leaves the editor open.
        editor.onBackPressed();
        assertFalse(options.isShown());

        click(editor, "Add Quotes");
        editor.findViewById(R.id.imgViewWriteQuotes).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        // Back while the write dialog shows only closes the dialog.
        editor.onBackPressed();
        assertFalse(write.isShowing());
        click(editor, "Add Quotes");
        editor.findViewById(R.id.imgViewWriteQuotes).performClick();
        // Done with nothing typed shows a toast and closes the dialog without starting text art.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_done).performClick();
        assertEquals("Please add some quotes", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(editor, "Add Quotes");
        editor.findViewById(R.id.imgViewListOfQuotes).performClick();
        Intent list = shadowOf(editor).getNextStartedActivity();
        assertEquals(QuotesTabActivity.class.getName(), list.getComponent().getClassName());
        // A quote picked from the list comes back flagged IS_LIST_ITEM_SELECTED, and the editor
        // sends it straight on to the text art screen.
        shadowOf(editor).receiveResult(list, Activity.RESULT_OK, new Intent()
                .putExtra("quotes", "Love wins").putExtra("IS_LIST_ITEM_SELECTED", true));
        Intent textArt = shadowOf(editor).getNextStartedActivity();
        assertEquals("Love wins", textArt.getStringExtra("quotes"));
        // cancelling the text art of a listed quote goes back to the list
        shadowOf(editor).receiveResult(textArt, Activity.RESULT_CANCELED,
                new Intent().putExtra("IS_LIST_ITEM_SELECTED", true));
        assertEquals(QuotesTabActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // With nothing open, Back returns to the picker and finishes the editor.
        editor.onBackPressed();
        assertTrue(shadowOf(editor).getNextStartedActivity().getBooleanExtra("isFromSticker", false));
        assertTrue(editor.isFinishing());
    }
}

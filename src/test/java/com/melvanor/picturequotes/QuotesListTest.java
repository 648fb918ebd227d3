/*
 * Tests the quote list, QuotesTabActivity, opened with IS_LIST_ITEM_SELECTED set. openTab taps a
 * tab and finds that page's ListView inside the fragment the pager created for it. Tapping a quote
 * opens a preview dialog, whose EditText can change the text before Done returns it. The tests
 * check tab colours, the number of Wedding quotes and the edited result. After the activity is
 * recreated, they also check that an empty quote is refused and that Back gives a cancelled
 * result.
 */
package com.melvanor.picturequotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvanor.picturequotes.quotes_tab.QuotesTabActivity;
import com.melvanor.picturequotes.quotesdata.QuoteData;
import com.melvanor.picturequotes.quotesdata.QuoteTypes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 5: the quote list.
 */
public class QuotesListTest extends AppTest {

    /**
     * IS_LIST_ITEM_SELECTED is passed in here and is expected back on the result.
     */
    private static FragmentActivity openList() {
        return Robolectric.buildActivity(QuotesTabActivity.class,
                new Intent().putExtra("IS_LIST_ITEM_SELECTED", true)).setup().get();
    }

    /**
     * The quotes of the tab's page, once the tab is tapped.
     */
    private static ListView openTab(FragmentActivity list, int tab) {
        // Each page's fragment is found by its tag: "android:switcher:" followed by the pager id,
        // a colon and the page index, so for tab 1 the tag ends in ":1".
        tapTab(list, tab);
        // the support library wraps each page's view in a frame
        return (ListView) ((ViewGroup) list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView()).getChildAt(0);
    }

    /**
     * The colour of the tab's icon, and of its title.
     */
    private static String tabColors(Activity list, int tab) {
        TabHost tabs = (TabHost) list.findViewById(android.R.id.tabhost);
        ImageView icon = (ImageView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.imgViewTitle);
        TextView title = (TextView) tabs.getTabWidget().getChildTabViewAt(tab).findViewById(R.id.textViewTitle);
        // Gives the icon bitmap's top-left pixel and the title colour as hex with alpha, for
        // example ffffffff for opaque white.
        return Integer.toHexString(((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0)) + " "
                + Integer.toHexString(title.getCurrentTextColor());
    }

    @Test
    public void aPickedAndEditedQuoteIsReturned() {
        FragmentActivity list = openList();
        ListView wedding = openTab(list, 1);
        assertEquals(1, ((ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
        // The selected tab shows its icon colour with a white title. An unselected tab keeps its
        // own icon colour and takes ffb0bec5 for its title.
        assertEquals("ffba68c8 ffffffff", tabColors(list, 1));
        assertEquals("ff880e4f ffb0bec5", tabColors(list, 0));
        // The Wedding page lists 14 quotes.
        assertEquals(14, wedding.getCount());

        // The third quote is read straight from QuoteData, to compare it with the text in the
        // preview.
        String third = QuoteData.getListOfQuotes(list, QuoteTypes.COLUMN_Wedding).get(2);
        wedding.performItemClick(null, 2, 2);
        // The tapped row's view is drawn on a black background.
        assertEquals(Color.BLACK, ((ColorDrawable) wedding.getAdapter().getView(2, null, wedding)
                .getBackground()).getColor());
        Dialog preview = ShadowDialog.getLatestDialog();
        EditText text = (EditText) preview.findViewById(R.id.txtQuotesPreview);
        assertEquals(third, text.getText().toString());
        // The quote is edited before Done, and the edited text is what comes back.
        text.setText("Two hearts, one home.");
        preview.findViewById(R.id.imgViewDonePreview).performClick();

        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Two hearts, one home.", result.getStringExtra("quotes"));
        // The result carries IS_LIST_ITEM_SELECTED as true as well.
        assertTrue(result.getBooleanExtra("IS_LIST_ITEM_SELECTED", false));
    }

    @Test
    public void anEmptiedQuoteIsRefusedAndCancelOrBackReturnNothing() {
        ActivityController<QuotesTabActivity> controller = Robolectric.buildActivity(QuotesTabActivity.class,
                new Intent().putExtra("IS_LIST_ITEM_SELECTED", true)).setup();
        // the screen turns first: its pages come back from the saved state
        FragmentActivity list = controller.recreate().get();
        // Tab 3's first quote, tapped on the recreated instance.
        openTab(list, 3).performItemClick(null, 0, 0);
        Dialog preview = ShadowDialog.getLatestDialog();
        ((EditText) preview.findViewById(R.id.txtQuotesPreview)).setText("");
        preview.findViewById(R.id.imgViewDonePreview).performClick();
        // An empty text brings up a toast and keeps the dialog open.
        assertEquals("Please add some quotes", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isShowing());

        // Cancel closes only the dialog. The list finishes with RESULT_CANCELED only when its own
        // back image is tapped.
        preview.findViewById(R.id.imgViewCancelPreview).performClick();
        assertFalse(preview.isShowing());
        assertFalse(list.isFinishing());
        list.findViewById(R.id.imgViewBack).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }
}

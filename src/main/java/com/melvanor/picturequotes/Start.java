/*
 * Lets the user pick an image and passes it to StickerActivity, showing an interstitial ad on
 * entry and on Back when one is ready. onClickGallery starts TabActivity for a result.
 * onActivityResult forwards the returned path and licence extras to StickerActivity and then
 * finishes, so leaving the editor does not return here.
 */
package com.melvanor.picturequotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melvanor.picturequotes.tab.TabActivity;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Activity for picking an image to put quotes on
 */
public class Start extends Activity
{

    /**
     * Same value as MainActivity's request code; each activity only receives replies to its own
     * requests.
     */
    private static final int REQUEST_IMAGE_GALLERY = 200;
    String galleryImageFilePath;
    private String mLicence;

    /**
     * Start activity launching method
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Start");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        // The ad is shown only when the manager reports it ready; otherwise the screen opens
        // without one.
        if (AdMobManager.isReady(this.getApplication()))
        {
            AdMobManager.show();
        }
    }


    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With an ad ready, Back shows it, closes this screen and consumes the key. Without
            // one, normal Back handling applies.
            if (AdMobManager.isReady(this.getApplication()))
            {
                AdMobManager.show();
                finish();
                return true;
            }
            else
                return super.onKeyDown(keyCode, event);
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Launch the tab activity for picking an image
     *
     * @param v source of the event
     */
    public void onClickGallery( View v )
    {
        Intent intent = new Intent(this, TabActivity.class);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Reset on every result so a stale licence is not sent along with a newly picked image.
        mLicence = null;
        if ( resultCode == RESULT_OK )
        {
            switch ( requestCode )
            {
                case REQUEST_IMAGE_GALLERY:
                    try
                    {
                        if ( data != null )
                        {
                            galleryImageFilePath = data.getStringExtra("path");
                            if ( data.getStringExtra("licence") != null )
                                mLicence = data.getStringExtra("licence");
                            Intent intent = new Intent();
                            intent.setClass(Start.this,StickerActivity.class);
                            intent.putExtra("url",galleryImageFilePath);
                            intent.putExtra("licence",mLicence);
                            startActivity(intent);
                            // Finishing here removes the picker screen once the editor has been
                            // launched.
                            finish();
                        }
                        else
                        {
                            // A null reply marks this activity's own result as cancelled and
                            // leaves the screen open.
                            setResult(RESULT_CANCELED);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

}

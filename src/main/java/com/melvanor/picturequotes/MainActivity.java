/*
 * Home screen that starts the picture-quote flow, opens saved creations, shows an end-wall ad on
 * Back and sends users to store pages for other apps. Picking an image goes through TabActivity
 * with startActivityForResult. onActivityResult then hands the returned path and licence to
 * StickerActivity, holding them in galleryImageFilePath and mLicence between the two steps.
 * onCreate initializes the ad manager and, on API 11 and newer, preloads the EndWall2 page.
 * onKeyDown then checks EndWall2.LOADED to choose which end wall to show. Each onAdN handler logs
 * an analytics event and a screen view before opening its store link.
 */
package com.melvanor.picturequotes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melvanor.picturequotes.tab.TabActivity;
import com.dexati.adclient.AdMobManager;
import com.dexati.adclient.CacheWebPage;
import com.dexati.adclient.EndWall;
import com.dexati.adclient.EndWall2;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

public class MainActivity extends Activity
{

    /**
     * Request code that onActivityResult matches to recognise the picker's reply; it only has to
     * differ from this activity's other request codes.
     */
    private static final int REQUEST_IMAGE_GALLERY = 200;
    String galleryImageFilePath;
    private String mLicence;
    long startAdTime = 0;


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startAdTime = System.currentTimeMillis();
        AdMobManager.initialize(this.getApplication());

        // Preloading runs only on Honeycomb (API 11) and newer. onKeyDown uses the same version
        // gate before it considers EndWall2, so older devices always get EndWall.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            CacheWebPage wv = new CacheWebPage(MainActivity.this,EndWall2.getFinalUrl());
            wv.preLoad();
        }

        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();

        // Set screen name.
        t.setScreenName("MainActivity");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        TextView tv = (TextView) findViewById(R.id.bottom_label);
        SpannableString content = new SpannableString("About Ads");
        // The underline spans the whole text, from index 0 to its length, so the label reads as a
        // link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tv.setText(content);
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                // NEW_TASK starts the viewer in its own task rather than on top of this activity's
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    /**
     * The picker's answer comes back through onActivityResult under REQUEST_IMAGE_GALLERY.
     */
    public void onClickGallery( View v )
    {
        // Pick an image through the tab activity
        Intent intent = new Intent(this, TabActivity.class);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }


    public void onClickYourQuotes( View v )
    {
        // The folder path is the external storage root plus the image_path string resource with
        // its last six characters cut off. The combined string must be at least six characters
        // long, or substring throws StringIndexOutOfBoundsException.
        String str = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path);
        str = str.substring(0, str.length() - 6);
        File dir = new File(str);
        // The saved list opens only when the folder can be listed and holds at least one entry.
        // Otherwise the user is sent to Start to make one.
        String[] entries = dir.list();
        // File.list returns null when the path is not a directory or cannot be read, so both null
        // and an empty array lead to Start.
        if (entries != null && entries.length > 0)
        {
            Intent intent = new Intent(MainActivity.this,YourCreationActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(MainActivity.this,Start.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Cleared on every result so a licence from an earlier pick is never forwarded with a new
        // image.
        mLicence = null;
        // Cancelled or failed picks fall through and do nothing.
        if ( resultCode == RESULT_OK )
        {
            switch ( requestCode )
            {
                case REQUEST_IMAGE_GALLERY:
                    try
                    {
                        if ( data != null )
                        {
                            // The path extra is passed on to StickerActivity as "url" unchanged,
                            // even if it is null.
                            galleryImageFilePath = data.getStringExtra("path");
                            if ( data.getStringExtra("licence") != null )
                                mLicence = data.getStringExtra("licence");
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this,StickerActivity.class);
                            intent.putExtra("url",galleryImageFilePath);
                            intent.putExtra("licence",mLicence);
                            startActivity(intent);
                        }
                        else
                        {
                            // This sets MainActivity's own result, which only matters to a caller
                            // that started it for a result.
                            setResult(RESULT_CANCELED);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception, for example from startActivity, is printed and the
                        // hand-off is abandoned.
                        e.printStackTrace();
                    }
                    break;

            }
        }

    }

    @Override
    public boolean onKeyDown( int keyCode, final KeyEvent event )
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // When the API check fails or EndWall2 has not finished loading, the else branch shows
            // EndWall instead.
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && EndWall2.LOADED)
            {
                Intent i = new Intent(MainActivity.this,EndWall2.class);
                startActivity(i);
            }
            else
            {
                Intent i = new Intent(MainActivity.this,EndWall.class);
                startActivity(i);
            }
            // Finishing after the wall starts means the home screen leaves the stack. Returning
            // true consumes the key so the default Back handling does not also run.
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Logs a CrossPromotion event with action and label App1, then sets the screen name to
     * CrossPromote before the screen view. The tracker keeps that name for later hits until
     * another setScreenName call changes it.
     */
    public void onAd1( View v )
    {
        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();

        // Build and send an Event
        t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion").setAction("App1").setLabel("App1").build());
        // Set screen name.
        t.setScreenName("CrossPromote");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        // Uri.encode escapes the referrer query so its & and = characters stay inside the referrer
        // value instead of splitting the market URL's parameters.
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.melvanor.cutpaste.util" + "&referrer=" + Uri.encode("utm_source=crosspromotion&utm_medium=startpage&utm_campaign=com.melvanor.picturequotes")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Works like onAd1 but with action and label App2 and a different target package.
     */
    public void onAd2( View v )
    {
        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();

        // Build and send an Event
        t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion").setAction("App2").setLabel("App2").build());
        // Set screen name.
        t.setScreenName("CrossPromote");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.melvanor.facemakeup" + "&referrer=" + Uri.encode("utm_source=crosspromotion&utm_medium=startpage&utm_campaign=com.melvanor.picturequotes")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Works like onAd1 but with action and label App3 and a different target package.
     */
    public void onAd3( View v )
    {
        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();

        // Build and send an Event
        t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion").setAction("App3").setLabel("App3").build());
        // Set screen name.
        t.setScreenName("CrossPromote");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.melvanor.topphotobackgrounds" + "&referrer=" + Uri.encode("utm_source=crosspromotion&utm_medium=startpage&utm_campaign=com.melvanor.picturequotes")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Works like onAd1 but with action and label App4 and a different target package.
     */
    public void onAd4( View v )
    {
        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();

        // Build and send an Event
        t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion").setAction("App4").setLabel("App4").build());
        // Set screen name.
        t.setScreenName("CrossPromote");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.melvanor.waterfallframes" + "&referrer=" + Uri.encode("utm_source=crosspromotion&utm_medium=startpage&utm_campaign=com.melvanor.picturequotes")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Works like onAd1 but with action and label App5 and a different target package.
     */
    public void onAd5( View v )
    {
        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();

        // Build and send an Event
        t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion").setAction("App5").setLabel("App5").build());
        // Set screen name.
        t.setScreenName("CrossPromote");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.melvanor.ghostcamera" + "&referrer=" + Uri.encode("utm_source=crosspromotion&utm_medium=startpage&utm_campaign=com.melvanor.picturequotes")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Works like onAd1 but with action and label App6 and a different target package.
     */
    public void onAd6( View v )
    {
        // Get tracker.
        Tracker t = ((ApplicationController)getApplication()).getTracker();

        // Build and send an Event
        t.send(new HitBuilders.EventBuilder().setCategory("CrossPromotion").setAction("App6").setLabel("App6").build());
        // Set screen name.
        t.setScreenName("CrossPromote");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.melvanor.photogridbuilder" + "&referrer=" + Uri.encode("utm_source=crosspromotion&utm_medium=startpage&utm_campaign=com.melvanor.picturequotes")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

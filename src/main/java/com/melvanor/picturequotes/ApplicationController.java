package com.melvanor.picturequotes;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader the picker tabs use and hands every screen the
 * same analytics tracker.
 */
public class ApplicationController extends Application
{

    private Tracker mTracker;

    @Override
    public void onCreate()
    {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public synchronized Tracker getTracker()
    {
        if (mTracker == null)
        {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}

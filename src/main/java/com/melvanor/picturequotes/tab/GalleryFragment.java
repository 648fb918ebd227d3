/*
 * Hosts the device gallery tab. It builds a CustomeGalleryView inside its layout, passing itself
 * as the SetImagePath callback, and forwards each path it receives in setPath to the picker's
 * SelectImageListener with no licence. The listener comes from the constructor or, when the
 * framework rebuilt the fragment, from the hosting activity.
 */
package com.melvanor.picturequotes.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvanor.picturequotes.R;
import com.melvanor.picturequotes.customegallery.CustomeGalleryView;
import com.melvanor.picturequotes.customegallery.SetImagePath;

public class GalleryFragment extends Fragment implements SetImagePath
{
	private LinearLayout mLinearLayoutGalleryPhotos;
	private CustomeGalleryView mGalleryPhoto;
	private SelectImageListener mSelectImageListener;

	public GalleryFragment(SelectImageListener imageListener)
	{
		mSelectImageListener = imageListener; 
	}

	/**
	 * For the framework, which makes the fragment again when the picker is recreated; the picker
	 * is then the listener.
	 */
	public GalleryFragment()
	{
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        View rootView = inflater.inflate(R.layout.gallery, container, false);
        // Fallback for the no-argument constructor; the host must implement SelectImageListener or
        // this cast throws.
        if (mSelectImageListener == null)
            mSelectImageListener = (SelectImageListener) getActivity();
        finish = 0;
        mLinearLayoutGalleryPhotos=(LinearLayout) rootView.findViewById(R.id.layoutGalleryPhoto);
		mGalleryPhoto=new CustomeGalleryView(getActivity(), mLinearLayoutGalleryPhotos,GalleryFragment.this);
       return rootView;
    }
	
	@Override
	public void setPath(String s)     
	{
		Log.e("Gallery","Rached"); 
		Intent i=new Intent();
		i.putExtra("path", s);
		// A null licence makes TabActivity leave out the licence extra.
		mSelectImageListener.selectedImagePath(s, null);
	}

	/**
	 * Static, so all instances share one value; every onCreateView resets it to 0.
	 */
	public static int finish=0;
	
}

/*
 * Supplies the picker's page fragments by position, gallery, categories and Flickr search, and
 * gives each the SelectImageListener passed in at construction. The page count is whatever the
 * caller passes.
 */
package com.melvanor.picturequotes.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter implements SelectImageListener
{
	
	private int count;
	private SelectImageListener mSelectedImageListner;

	public TabsPagerAdapter(FragmentManager fm,SelectImageListener selectedImageListener,int tabCount) 
	{
		super(fm);
		count=tabCount;
		mSelectedImageListner = selectedImageListener;
	}

	@Override
	public Fragment getItem(int index) 
	{
		Fragment  fragment=null;
	       	
	       	// Positions outside 0 to 2 return null, so the count given must not be more than
	       	// three.
	       	switch(index)
	       	{
	       	case 0:
	       		fragment=new GalleryFragment(mSelectedImageListner);
	       		break;
	       	case 1:
	       		fragment=new CategoryFragment(mSelectedImageListner);
	       		break;
	       	case 2:
	               fragment=new FlickerFragment(mSelectedImageListner);
	               break;	       	
	       	}

		return fragment ;
	}

	@Override
	public int getCount() 
	{
		return count;
	}

	@Override
	public void selectedImagePath(String path,String licence) 
	{
			
		
	}
	
	

}

/*
 * Image picker screen with three tabs, Gallery, Categories and Search, whose pages live in a
 * ViewPager fed by TabsPagerAdapter. onCreate builds the TabHost before styling its tabs, and
 * passes itself to the adapter as the listener each page fragment reports to. onTabChanged and
 * onPageScrolled copy the current index in each direction so the tab strip and the pager stay in
 * step. When a page calls selectedImagePath, the activity either opens StickerActivity with the
 * image or returns it to its caller as a result, and finishes in both cases.
 */
package com.melvanor.picturequotes.tab;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.melvanor.picturequotes.ApplicationController;
import com.melvanor.picturequotes.R;
import com.melvanor.picturequotes.StickerActivity;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

public class TabActivity extends FragmentActivity  implements  OnPageChangeListener, OnTabChangeListener, SelectImageListener
{
	
	String galleryImageFilePath;
	LinearLayout layoutTopBar;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsPagerAdapter mAdapter;
	private View mViewTab;
	/**
	 * Must match the number of tabs added in initialiseTabHost and the three cases in
	 * TabsPagerAdapter.getItem.
	 */
	private int tabCount=3;
	private TextView mTextView;
	/**
	 * Read once from the launching intent; selectedImagePath uses it to choose between starting
	 * StickerActivity and returning a result.
	 */
	private boolean isFromStickerActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		
		layoutTopBar = (LinearLayout)findViewById(R.id.titleBar);
		layoutTopBar.setVisibility(View.VISIBLE);
		
		
		isFromStickerActivity = getIntent().getBooleanExtra("isFromSticker", false);
		(findViewById(R.id.imgViewBack)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtViewTitle)).setText("Select Background");

		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
	    // The tabs must exist before setSelectedStateFirstTime walks through them.
	    initialiseTabHost();
		// Tab Initialization
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this,tabCount);
		mTabHost.getTabWidget().setDividerDrawable(null);

		// Set selected State
		setSelectedStateFirstTime();
		mViewPager.setAdapter(mAdapter);
		
		/**
		 * on swiping the viewpager make respective tab selected
		 * */ 
		mViewPager.setOnPageChangeListener(this);

		Tracker t = ((ApplicationController)getApplication()).getTracker();
		// Set screen name.
		t.setScreenName("TabActivity");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
								
		// show intertistial
		if(AdMobManager.isReady(getApplication()))
			AdMobManager.show();
						
				
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    boolean isReturn=false;
	    // Back is consumed only when an ad is ready: the ad is shown and the activity finishes.
	    // Otherwise the key goes to the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK))
	    {
	    if(AdMobManager.isReady(getApplication()))
	    {
	    AdMobManager.show();
	    this.finish();
	    isReturn=true;
	    }
	    }
	    if(!isReturn)
	        // call back event
	    isReturn=super.onKeyDown(keyCode, event);
	    
	    return isReturn;
	}


	/**
	 * Applies the first tab styling: shrinks each tab's height, centers its title, colors tab 0's
	 * title as selected and the rest as normal, then gives the current tab the selected
	 * background.
	 */
	private void setSelectedStateFirstTime() 
	{
		int selectedTabId = 0;

		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) 
		{
			
			LayoutParams layoutParams=mTabHost.getTabWidget().getChildAt(i).getLayoutParams();
			// The cast drops the fraction, e.g. a height of 80 becomes 50 and 100 becomes 62.
			layoutParams.height=(int) (layoutParams.height/1.6);
			// Highlight selected tabs by changing colors of selected
			// text and background
			mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.transparent));

			TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			textView.setGravity(Gravity.CENTER);
			textView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;            
            
			View tabView = mTabHost.getTabWidget().getChildTabViewAt(i);
			TextView tabTitle = (TextView) tabView.findViewById(android.R.id.title);
			if (selectedTabId != i) 
			{
				tabTitle.setTextColor(getResources().getColor(R.color.backgound_text_color_normal));
			} 
			else 
			{
				tabTitle.setTextColor(getResources().getColor(R.color.backgound_text_color_selected));

			}

		}
		
		 mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundResource(
				 R.drawable.btn_tab_selected);
		 mViewPager.setCurrentItem(1);   
		
	}

	/**
	 * TabHost needs content on every spec before addTab, so each tab gets a MyTabFactory.
	 */
	private static void AddTab(TabActivity activity, TabHost tabHost,TabHost.TabSpec tabSpec) 
	{
		tabSpec.setContent(new MyTabFactory(activity));

		tabHost.addTab(tabSpec);
	}

	/**
	 * Restyles every tab for the new selection and moves the pager to the same index, so tapping a
	 * tab changes the page.
	 */
	@Override
	public void onTabChanged(String tag) 
	{
		int pos = mTabHost.getCurrentTab();
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) 
		{
			// Highlight selected tabs by changing colors of selected
			// text and background
			mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.transparent));

			TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			textView.setGravity(Gravity.CENTER);
			textView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			mViewTab = mTabHost.getTabWidget().getChildTabViewAt(i);
			mTextView = (TextView) mViewTab.findViewById(android.R.id.title);

			if (pos != i) 
			{
				// These color resources differ from the ones setSelectedStateFirstTime uses.
				mTextView.setTextColor(getResources().getColor(R.color.text_color_tab_normal));
			} else 
			{
				mTextView.setTextColor(getResources().getColor(R.color.text_color_tab_selected));
			}
		}
		
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundResource(R.drawable.btn_tab_selected);
		mViewPager.setCurrentItem(pos);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
		
	}

	/**
	 * Copies the pager's current item to the tab host while swiping; onTabChanged then sets the
	 * pager to that same index.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
		int pos = mViewPager.getCurrentItem();
		mTabHost.setCurrentTab(pos);
	}

	@Override
	public void onPageSelected(int arg0) 
	{

	}

	

	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		mTabHost.setup();
		TabActivity.AddTab(this, mTabHost,
				mTabHost.newTabSpec("Gallery").setIndicator("Gallery"));
		TabActivity.AddTab(this, mTabHost,mTabHost.newTabSpec("Categories").setIndicator("Categories"));
		tabCount=3;
		TabActivity.AddTab(this, mTabHost,mTabHost.newTabSpec("Search").setIndicator("Search"));
			
		mTabHost.setOnTabChangedListener(this);
	}

	
	/**
	 * Instert the image and get the Uri of the image from gallery
	 */
    public static Uri getImageContentUri(Context context, File imageFile) 
    {
	    // Looks up the MediaStore row whose DATA column equals the file's absolute path; e.g. row
	    // id 42 gives EXTERNAL_CONTENT_URI/42. With no row, an existing file is inserted and its
	    // new URI returned, and a missing file gives null.
	    String filePath = imageFile.getAbsolutePath();
	    Cursor cursor = context.getContentResolver().query(
	            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	            new String[] { MediaStore.Images.Media._ID },
	            MediaStore.Images.Media.DATA + "=? ",
	            new String[] { filePath }, null);
	    Uri uri = null;
	    if (cursor != null && cursor.moveToFirst()) 
	    {
	        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
	    } 
	    else if (imageFile.exists()) 
	    {
	        ContentValues values = new ContentValues();
	        values.put(MediaStore.Images.Media.DATA, filePath);
	        uri = context.getContentResolver().insert(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    } 
	    // The cursor is closed in both branches, including when moveToFirst finds no row.
	    if (cursor != null)
	        cursor.close();
	    return uri;
    } 
    

	@Override
	public void selectedImagePath(String path,String licence) 
	{
		// Opened from StickerActivity: a new StickerActivity receives the path as url. Otherwise
		// the caller gets RESULT_OK with the path.
		if(isFromStickerActivity)
		{
			Intent intent = new Intent(TabActivity.this,StickerActivity.class);
			intent.putExtra("url", path);
			// The licence extra is added only when a tab supplied one, so gallery picks carry
			// none.
			if(licence!=null)
				intent.putExtra("licence", licence);
			startActivity(intent);					
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("path", path);
			if(licence!=null)
				intent.putExtra("licence", licence);
			setResult(RESULT_OK,intent);
		}
		// Runs in both branches, so each pick closes the picker.
		finish();
	}
}

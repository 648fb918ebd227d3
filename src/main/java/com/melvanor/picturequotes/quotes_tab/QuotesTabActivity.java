/*
 * Lets the user pick a quote from four category tabs (birthday, wedding, vacation, love), edit it
 * in a preview dialog and hand it back to the caller as the activity result. A TabHost strip and a
 * ViewPager of category fragments are kept in step: a tab change moves the pager and recolors the
 * tab icons and titles, and pager scrolling selects the matching tab. Fragments call back through
 * selectedQuotes, which on Done sets RESULT_OK with the edited text and finishes. Back navigation
 * shows an ad first when one is ready.
 */
package com.melvanor.picturequotes.quotes_tab;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanor.picturequotes.ApplicationController;
import com.melvanor.picturequotes.R;
import com.melvanor.picturequotes.tab.MyTabFactory;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

public class QuotesTabActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, SelectQuotesListener {

	private QuotesTabsPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private View mViewTab;
	/**
	 * Must equal the number of tabs added in initialiseTabHost and the length of both icon arrays,
	 * because it sets the pager's page count and tab indices index into those arrays.
	 */
	private int tabCount = 4;
	private TextView mTextView;
	private TabHost mTabHost;
	boolean isListItemSelected;
	LinearLayout layoutTopBar;
	/**
	 * Icons for each tab index, in tab order; onTabChanged swaps between the two arrays as the
	 * selection changes.
	 */
	int[] unSelectedRes = { R.drawable.btn_birthday_normal,
			R.drawable.btn_weeding_normal, R.drawable.btn_vacation_normal,
			R.drawable.btn_love_normal };
	int[] selectedRes = { R.drawable.btn_birthday_selected,
			R.drawable.btn_weeding_selected, R.drawable.btn_vacation_selected,
			R.drawable.btn_love_selected };
	String galleryImageFilePath;
	/**
	 * Text returned on Done; it starts as the chosen quote and follows every change to the preview
	 * text.
	 */
	private String finalText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);

		// The launching intent must carry extras, because getExtras() would otherwise be null and
		// this call would throw. The flag is passed back unchanged in the result.
		isListItemSelected = getIntent().getExtras().getBoolean(
				"IS_LIST_ITEM_SELECTED");

		layoutTopBar = (LinearLayout) findViewById(R.id.titleBar);
		layoutTopBar.setVisibility(View.VISIBLE);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// Tabs are created first so that tabCount is set and the tab widget exists before the
		// adapter and the initial styling use them.
		initialiseTabHost();

		mAdapter = new QuotesTabsPagerAdapter(this, getSupportFragmentManager(),
				this, tabCount);

		mTabHost.getTabWidget().setDividerDrawable(null);

		setSelectedStateFirstTime();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("QuotesTabActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}

	/**
	 * Finishes in both cases; the ad is shown first only when it is ready.
	 */
	public void onClickBack(View v) {
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
			finish();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
			finish();

			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}

	private void setSelectedStateFirstTime() {
		int pos = 0;

		// Styles every tab the way onTabChanged does, except for icons. Tab 0 gets the selected
		// text color and the rest get the normal one, which matches the selected icon given to the
		// first tab in initialiseTabHost.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {

			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(getResources().getColor(R.color.transparent));

			TextView textView = (TextView) mTabHost.getTabWidget()
					.getChildAt(i).findViewById(R.id.textViewTitle);

			textView.setGravity(Gravity.CENTER);
			textView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

			mViewTab = mTabHost.getTabWidget().getChildTabViewAt(i);
			mTextView = (TextView) mViewTab.findViewById(R.id.textViewTitle);

			if (pos != i) {
				mTextView.setTextColor(getResources().getColor(R.color.text_color_tab_normal));
			} else {
				mTextView.setTextColor(getResources().getColor(R.color.text_color_tab_selected));
			}
		}

		mViewPager.setCurrentItem(1);
	}

	private static void AddTab(QuotesTabActivity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec) {
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Recolors every tab: the current one gets the selected text color and icon, the others
		// the normal ones, and then the pager moves to the same index. Example: selecting tab 2
		// sets selectedRes[2] on it and unSelectedRes[0], [1] and [3] on the others.
		int pos = mTabHost.getCurrentTab();
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {

			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundColor(getResources().getColor(R.color.transparent));

			TextView textView = (TextView) mTabHost.getTabWidget()
					.getChildAt(i).findViewById(R.id.textViewTitle);
			ImageView imageView = (ImageView) mTabHost.getTabWidget()
					.getChildAt(i).findViewById(R.id.imgViewTitle);

			textView.setGravity(Gravity.CENTER);
			textView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

			mViewTab = mTabHost.getTabWidget().getChildTabViewAt(i);
			mTextView = (TextView) mViewTab.findViewById(R.id.textViewTitle);

			ImageView imageViewTitle = (ImageView) mViewTab.findViewById(R.id.imgViewTitle);

			if (pos != i) {
				mTextView.setTextColor(getResources().getColor(R.color.text_color_tab_normal));
				imageViewTitle.setImageResource(unSelectedRes[i]);
			} else {
				mTextView.setTextColor(getResources().getColor(R.color.text_color_tab_selected));
				imageViewTitle.setImageResource(selectedRes[i]);
			}
		}

		mViewPager.setCurrentItem(pos);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Selects the tab that matches the pager's current page, which in turn fires onTabChanged;
		// together the two handlers keep the tab strip and the pager on the same index.
		int pos = mViewPager.getCurrentItem();

		mTabHost.setCurrentTab(pos);
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	// Initialize the tabhost.
	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		// Tags and titles follow the order of the fragments in QuotesTabsPagerAdapter.getItem,
		// index 0 to 3; only the first tab starts with its selected icon.
		QuotesTabActivity.AddTab(this, mTabHost, mTabHost.newTabSpec("BirthDay")
				.setIndicator(getTabIndicator(this, "BirthDay", R.drawable.btn_birthday_selected)));
		
		QuotesTabActivity.AddTab(this, mTabHost, mTabHost.newTabSpec("Wedding")
				.setIndicator(getTabIndicator(this, "Wedding", R.drawable.btn_weeding_normal)));
		
		this.tabCount = 4;
		
		QuotesTabActivity.AddTab(this, mTabHost, mTabHost.newTabSpec("Vacation")
				.setIndicator(getTabIndicator(this, "Vacation", R.drawable.btn_vacation_normal)));
		
		QuotesTabActivity.AddTab(this, mTabHost, mTabHost.newTabSpec("Love")
				.setIndicator(getTabIndicator(this, "Love", R.drawable.btn_love_normal)));

		mTabHost.setOnTabChangedListener(this);
	}

	private View getTabIndicator(Context context, String title, int icon) {
		View view = LayoutInflater.from(context).inflate(R.layout.quotes_tab_indicator, null);
		ImageView iv = (ImageView) view.findViewById(R.id.imgViewTitle);
		iv.setImageResource(icon);
		TextView tv = (TextView) view.findViewById(R.id.textViewTitle);
		tv.setText(title);
		return view;
	}

	public void setTabIcon(TabHost tabHost, int index, int icon) {
		// Looks up the platform icon id inside the tab view, not the imgViewTitle that
		// getTabIndicator uses.
		ImageView tabImageView = (ImageView) tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.icon);
		tabImageView.setVisibility(View.VISIBLE);
		tabImageView.setImageResource(icon);
	}

	/**
	 * Finds the MediaStore image row whose stored file path equals the file's absolute path and
	 * returns its content URI. With no match, an existing file is inserted as a new row and that
	 * row's URI is returned, while a missing file gives null. The cursor is closed on each path.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null)
				cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void selectedQuotes(String quotes) {
		// Opens a title-less preview dialog showing the chosen quote. Done returns the current
		// text if it is non-empty, and Cancel just closes the dialog and keeps this screen open.
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the dialog layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.layout_list_quotes_preview_dialog);

		dialog.setCancelable(true);
		dialog.show();

		TextView txtQuotesPreview = (TextView) dialog.findViewById(R.id.txtQuotesPreview);
		txtQuotesPreview.setText(quotes);

		finalText = quotes;

		txtQuotesPreview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				finalText = s.toString();
			}
		});

		ImageView imgViewDonePreview = (ImageView) dialog.findViewById(R.id.imgViewDonePreview);
		imgViewDonePreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// Empty text keeps the dialog open and shows a toast instead of returning a
				// result.
				if (finalText.length() > 0) { 
					Intent dataIntent = new Intent();
					dataIntent.putExtra("quotes", finalText);
					dataIntent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);
					setResult(RESULT_OK, dataIntent);

					// Dismissing before finishing keeps the dialog window from outliving the
					// activity.
					dialog.dismiss();
					
					QuotesTabActivity.this.finish();

				} else {
					Toast.makeText(QuotesTabActivity.this, "Please add some quotes", Toast.LENGTH_SHORT).show();
				}
			}
		});

		ImageView imgViewCancelPreview = (ImageView) dialog.findViewById(R.id.imgViewCancelPreview);
		imgViewCancelPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}

/*
 * Supplies the four quote-category fragments for the ViewPager and gives each one the context and
 * the listener that receives a picked quote.
 */
package com.melvanor.picturequotes.quotes_tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class QuotesTabsPagerAdapter extends FragmentPagerAdapter implements
		SelectQuotesListener {

	private int count;
	private Context mContext;
	private SelectQuotesListener mSelectQuotesListener;

	public QuotesTabsPagerAdapter(Context context, FragmentManager fm,
			SelectQuotesListener selectQuotesListener, int tabCount) {
		super(fm);

		mContext = context;
		count = tabCount;
		mSelectQuotesListener = selectQuotesListener;
	}

	@Override
	public Fragment getItem(int index) {

		// Indexes 0 to 3 map to birthday, wedding, vacation and love; any other index returns
		// null, so count must not exceed 4.
		Fragment mFragment = null;

		switch (index) {
		case 0:
			mFragment = new BirthdayQuotesFragment(mContext, mSelectQuotesListener);
			break;

		case 1:
			mFragment = new WeddingQuotesFragment(mContext, mSelectQuotesListener);
			break;

		case 2:
			mFragment = new VacationQuotesFragment(mContext, mSelectQuotesListener);
			break;

		case 3:
			mFragment = new LoveQuotesFragment(mContext, mSelectQuotesListener);
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Does nothing, because the fragments are handed the constructor's listener, not this adapter.
	 */
	@Override
	public void selectedQuotes(String quotes) {

	}
}

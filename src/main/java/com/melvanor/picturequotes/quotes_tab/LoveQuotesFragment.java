package com.melvanor.picturequotes.quotes_tab;

import android.content.Context;

import com.melvanor.picturequotes.quotesdata.QuoteTypes;

/**
 * The Love tab's quotes.
 */
public class LoveQuotesFragment extends QuotesListFragment {

	public LoveQuotesFragment(Context context, SelectQuotesListener selectQuotesListener) {
		super(context, selectQuotesListener, QuoteTypes.COLUMN_Love);
	}
}

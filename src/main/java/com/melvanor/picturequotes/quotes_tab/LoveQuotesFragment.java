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

	/**
	 * For the framework, which makes the page again when the quote screen is recreated.
	 */
	public LoveQuotesFragment() {
		this(null, null);
	}
}

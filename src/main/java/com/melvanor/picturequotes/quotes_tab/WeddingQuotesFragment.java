package com.melvanor.picturequotes.quotes_tab;

import android.content.Context;

import com.melvanor.picturequotes.quotesdata.QuoteTypes;

/**
 * The Wedding tab's quotes.
 */
public class WeddingQuotesFragment extends QuotesListFragment {

	public WeddingQuotesFragment(Context context, SelectQuotesListener selectQuotesListener) {
		super(context, selectQuotesListener, QuoteTypes.COLUMN_Wedding);
	}

	/**
	 * For the framework, which makes the page again when the quote screen is recreated.
	 */
	public WeddingQuotesFragment() {
		this(null, null);
	}
}

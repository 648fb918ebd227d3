package com.melvanor.picturequotes.quotes_tab;

import android.content.Context;

import com.melvanor.picturequotes.quotesdata.QuoteTypes;

/**
 * The Birthday tab's quotes.
 */
public class BirthdayQuotesFragment extends QuotesListFragment {

	public BirthdayQuotesFragment(Context context, SelectQuotesListener selectQuotesListener) {
		super(context, selectQuotesListener, QuoteTypes.COLUMN_Birthday);
	}

	/**
	 * For the framework, which makes the page again when the quote screen is recreated.
	 */
	public BirthdayQuotesFragment() {
		this(null, null);
	}
}

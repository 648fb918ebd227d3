package com.melvanor.picturequotes.quotes_tab;

import android.content.Context;

import com.melvanor.picturequotes.quotesdata.QuoteTypes;

/**
 * The Vacation tab's quotes.
 */
public class VacationQuotesFragment extends QuotesListFragment {

	public VacationQuotesFragment(Context context, SelectQuotesListener selectQuotesListener) {
		super(context, selectQuotesListener, QuoteTypes.COLUMN_Vacation);
	}

	/**
	 * For the framework, which makes the page again when the quote screen is recreated.
	 */
	public VacationQuotesFragment() {
		this(null, null);
	}
}

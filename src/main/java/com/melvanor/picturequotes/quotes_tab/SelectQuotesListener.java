/*
 * Callback through which a category fragment reports the quote string the user picked.
 */
package com.melvanor.picturequotes.quotes_tab;

public interface SelectQuotesListener {
	public void selectedQuotes(String quotes);
}

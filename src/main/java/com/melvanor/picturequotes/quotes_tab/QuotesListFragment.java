package com.melvanor.picturequotes.quotes_tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvanor.picturequotes.quotesdata.QuoteData;

import java.util.ArrayList;

/**
 * One quote category's page: lists the category's quotes, and a tap highlights the row and hands
 * its text to the listener.
 */
public class QuotesListFragment extends Fragment {

	private Context mContext;
	private SelectQuotesListener mSelectQuotesListener;
	private String mColumnName;

	public QuotesListFragment(Context context, SelectQuotesListener selectQuotesListener,
			String columnName) {
		mContext = context;
		mSelectQuotesListener = selectQuotesListener;
		mColumnName = columnName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			// Made again by the framework: the quote screen is the listener.
			mContext = getActivity();
			mSelectQuotesListener = (SelectQuotesListener) getActivity();
		}
		final ArrayList<String> quotes = QuoteData.getListOfQuotes(mContext, mColumnName);
		final QuotesListAdapter adapter = new QuotesListAdapter(mContext, quotes);
		ListView listView = new ListView(mContext);
		// With an id the list keeps a view state, which the support library needs to save a page
		// that is not showing.
		listView.setId(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
				mSelectQuotesListener.selectedQuotes(quotes.get(position));
			}
		});
		return listView;
	}
}

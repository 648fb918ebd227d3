package com.melvanor.picturequotes.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanor.picturequotes.TextArtActivity_New;

/**
 * Pages of the text art editor's shade tabs, Candy, Hot Metal and Text. Each page shows its
 * shaders on a sample; a tap sets that shader on the preview text.
 */
public class TabsAdapterNewSwipe extends FragmentPagerAdapter {

	/**
	 * Per page, the colours of each shader's gradient from the top of a line of text down.
	 */
	private static final int[][][] SHADES = {
			{ { 0xFFFF4081, 0xFFFFEB3B }, { 0xFF00E5FF, 0xFFE040FB },
					{ 0xFFFF9100, 0xFF7C4DFF }, { 0xFF76FF03, 0xFF2979FF } },
			{ { 0xFFFFF8E1, 0xFFFFC107, 0xFF8D6E00 }, { 0xFFFFFFFF, 0xFF9E9E9E, 0xFF424242 },
					{ 0xFFFFCCBC, 0xFFBF5B28, 0xFF5D2A0C }, { 0xFFFFFF00, 0xFFFF6D00, 0xFFB71C1C } },
			{ { 0xFF000000, 0xFF9E9E9E }, { 0xFFFFFFFF, 0xFF2196F3 },
					{ 0xFFF44336, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3 }, { 0xFF3E2723, 0xFFD7CCC8 } } };

	public TabsAdapterNewSwipe(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("page", position);
		ShadesFragment fragment = new ShadesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return SHADES.length;
	}

	/**
	 * The gradient spans one text size and mirrors below it, line after line.
	 */
	private static Shader getShader(int[] colors, float textSize) {
		return new LinearGradient(0, 0, 0, textSize, colors, null, Shader.TileMode.MIRROR);
	}

	public static class ShadesFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			LinearLayout layout = new LinearLayout(getActivity());
			// With an id the page keeps a view state, which the support library needs to save a
			// page that is not showing.
			layout.setId(android.R.id.widget_frame);
			for (final int[] colors : SHADES[getArguments().getInt("page")]) {
				TextView sample = new TextView(getActivity());
				sample.setGravity(Gravity.CENTER);
				sample.setTextSize(32);
				sample.setText("Aa");
				sample.getPaint().setShader(getShader(colors, sample.getTextSize()));
				sample.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView preview = TextArtActivity_New.mTxtPreview;
						preview.getPaint().setShader(getShader(colors, preview.getTextSize()));
						preview.invalidate();
					}
				});
				layout.addView(sample, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			return layout;
		}
	}
}

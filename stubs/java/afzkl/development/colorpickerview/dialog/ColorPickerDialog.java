package afzkl.development.colorpickerview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Working stand-in for the colour picker library's dialog, which is not served here: red, green
 * and blue sliders that start at the initial colour, over a swatch of the colour they make.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private final SeekBar[] mBars = new SeekBar[3];
	private final View mSwatch;
	private int mColor;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		mColor = initialColor;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mSwatch = new View(context);
		mSwatch.setBackgroundColor(initialColor);
		layout.addView(mSwatch, LayoutParams.MATCH_PARENT, 120);
		int[] parts = { Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor) };
		for (int i = 0; i < mBars.length; i++) {
			mBars[i] = new SeekBar(context);
			mBars[i].setMax(255);
			mBars[i].setProgress(parts[i]);
			layout.addView(mBars[i]);
		}
		// Listened to only once all three hold the initial colour.
		for (SeekBar bar : mBars) {
			bar.setOnSeekBarChangeListener(this);
		}
		setView(layout);
	}

	public int getColor() {
		return mColor;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mColor = Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
		mSwatch.setBackgroundColor(mColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

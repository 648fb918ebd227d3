/*
 * Hosts a photo-editing screen: a photo is loaded into a StickerView, downsampled and turned
 * upright by its EXIF orientation, text images are added to it as stickers, and the composite is
 * saved as a PNG on external storage. Loading runs in an AsyncTask that calls decodeUri off the
 * main thread, then either hands the bitmap to the view or closes the screen. Quote text comes
 * from a typed dialog or from a quote list; both routes pass through TextArtActivity_New, whose
 * returned image path stickerSelect decodes and places in the view. Saving runs in BackgroundTask,
 * which reads the view's texture bitmap on a worker thread and reports back with a toast or an ad.
 * Request codes tie each activity this screen starts to its branch in onActivityResult.
 */
package com.melvanor.picturequotes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvanor.picturequotes.flicker.PhotoLicenseActivity;
import com.melvanor.picturequotes.quotes_tab.QuotesTabActivity;
import com.melvanor.picturequotes.tab.TabActivity;
import com.melvanor.picturequotes.view.CustomTouch;
import com.melvanor.picturequotes.view.Image;
import com.melvanor.picturequotes.view.StickerView;
import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Receives double-tap and cut callbacks from the StickerView, which registers this activity as its
 * listener in initViews.
 */
public class StickerActivity extends Activity implements StickerView.ActionListener {
	private StickerView mView;

	/**
	 * Save progress dialog, non-null only while a BackgroundTask save is running, so onPreExecute
	 * can skip creating a second one.
	 */
	private ProgressDialog pd;
	/**
	 * Kept after showing so onActivityResult and onBackPressed can dismiss the most recent
	 * write-quote dialog.
	 */
	private Dialog dialogWriteQuote;

	/**
	 * Rotation in degrees that decodeUri reads from EXIF: 0, 90, 180 or 270.
	 */
	private int angle;
	private String url;
	/**
	 * Licence text from the launching intent or a gallery result; when it is null the licence icon
	 * is hidden and its click does nothing.
	 */
	private String mLicence;
	private View addTextOptions;
	private ImageView imgViewListOfQuotes, imgViewWriteQuotes, mImageShowLicence;

	/**
	 * Request codes that route each result in onActivityResult; a REQUEST_LIST_QUOTEs result leads
	 * on to a REQUEST_ADD_TEXT request.
	 */
	private final int REQUEST_ADD_TEXT = 100, REQUEST_LIST_QUOTEs = 101,
			REQUEST_IMAGE_GALLERY = 102;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);

		// Views must be bound before the extras are read, because the licence icon's visibility is
		// set right after.
		initViews();

		Intent intent = getIntent();

		if (intent != null) {
			try {
				url = intent.getStringExtra("url");
				mLicence = intent.getStringExtra("licence");
				if (mLicence != null) {
					mImageShowLicence.setVisibility(View.VISIBLE);
				} else {
					mImageShowLicence.setVisibility(View.GONE);
				}
				// Loading is asynchronous, so this returns before the photo appears.
				loadBitmap(url);
			} catch (Exception e) {
				// Only errors thrown while starting the load land here; decode failures surface later
				// in loadBitmap's onPostExecute.
				Toast.makeText(this, "Unable to load photo.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("StickerActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}
	
	/**
	 * Binds the views and click handlers; both add-text buttons also hide the options panel so it
	 * is not left open behind the next screen.
	 */
	private void initViews(){
		
		mImageShowLicence = (ImageView) findViewById(R.id.imgShowLicence);
		mImageShowLicence.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mLicence != null) {
					Intent browserIntent = new Intent(StickerActivity.this, PhotoLicenseActivity.class);
					browserIntent.putExtra("license", mLicence);
					startActivity(browserIntent);
				}
			}
		});

		mView = (StickerView) findViewById(R.id.sticker);
		mView.setOnActionListener(this);

		addTextOptions = findViewById(R.id.addTextOptions);
		imgViewWriteQuotes = (ImageView) findViewById(R.id.imgViewWriteQuotes);
		imgViewListOfQuotes = (ImageView) findViewById(R.id.imgViewListOfQuotes);

		imgViewWriteQuotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openWritQuoteDialog();
				addTextOptions.setVisibility(View.GONE);
			}
		});

		imgViewListOfQuotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intentListQuote = new Intent(StickerActivity.this,
						QuotesTabActivity.class);
				// The flag tells the quote list, and later TextArtActivity_New, that the text came
				// from the list rather than the typed dialog.
				intentListQuote.putExtra("IS_LIST_ITEM_SELECTED", true);
				startActivityForResult(intentListQuote, REQUEST_LIST_QUOTEs);
				addTextOptions.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Saves the current composite off the main thread; the progress dialog is shown before the
	 * work and cleared after it, both on the main thread.
	 */
	class BackgroundTask extends AsyncTask<Void, Void, File> {
		@Override
		protected void onPreExecute() {
			if (pd == null) {
				pd = new ProgressDialog(StickerActivity.this);
				pd.setCancelable(false);
				pd.setTitle("Please Wait");
				pd.setMessage("Save process in progress....");
				pd.show();
			}
		}

		@Override
		protected File doInBackground(Void... arg0) {
			// A null return means the save failed, and onPostExecute reports it.
			Bitmap original = mView.getTextureBitmap();
			return saveOutput(original);
		}

		@Override
		protected void onPostExecute(File result) {
			// Clearing pd lets the next save show a fresh dialog.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}

			// A failed save says so; the saved toast appears only when no ad is shown.
			if (result == null) {
				Toast.makeText(StickerActivity.this, "Unable to save the Photo.", Toast.LENGTH_LONG).show();
			} else if (AdMobManager.isReady(getApplication())) {
				AdMobManager.show();
			} else {
				Toast.makeText(
						StickerActivity.this,
						"Photo Saved. Can be viewed from \"Your Creations\" anytime.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Cut gestures are received but not acted on.
	 */
	@Override
	public void onCutActionListener(RectF rectF, final Path clippingPath,
			List<Point> points) {

	}

	/**
	 * Offers a single "Delete" item for the tapped sticker; a null img shows no dialog.
	 */
	@Override
	public void onDoubleTapListener(final Image img, CustomTouch.PointInfo currnetMid) {
		String[] items = { "Delete" };

		if (img != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);

			alertDialogBuilder.setItems(items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 is the only item, "Delete".
							if (which == 0) {
								mView.delete(img);
								mView.invalidate();
							}
						}

					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * Invoked from the layout; each tap starts a new task.
	 */
	public void onClickSave(View v) {
		BackgroundTask bt = new BackgroundTask();
		bt.execute();
	}

	/**
	 * Turns a file-open failure into null so onPostExecute shows the failure toast.
	 */
	private File saveOutput(Bitmap mBitmap) {
		try {
			return saveFile(mBitmap);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	private File saveFile(Bitmap mBitmap) throws FileNotFoundException {
		// The path joins the external storage root, the image_path string resource and a timestamp
		// name with no added separators, so the resource itself must begin and end with one.
		String filepath = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path) + getCurrentImageName();

		File file = new File(filepath);
				
		// Creates the folder on the first save; the result is not checked, so a failure surfaces
		// as FileNotFoundException below.
		file.getParentFile().mkdirs();
		
		// A recycled bitmap cannot be compressed, so the save is reported as failed.
		if (mBitmap.isRecycled()) {
			return null;
		}

		FileOutputStream fos = new FileOutputStream(file);

		// PNG is lossless, so the quality value 90 has no effect.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

		// Errors on close are only logged; the file is still returned as saved.
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	private String getCurrentImageName() {
		// Fourteen digits running from the year down to the second, followed by ".png", so names
		// sort by save time.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(new Date()) + ".png";
	}

	/**
	 * Decodes the photo at url on a worker thread behind a spinner, then either shows it in the
	 * view or closes the screen.
	 */
	private void loadBitmap(String url) {
		new AsyncTask<String, Integer, Bitmap>() {
			ProgressDialog	progressDialog;

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(StickerActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;

				try {
					// Any exception, including a missing file, leaves bitmap null.
					bitmap = decodeUri(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				progressDialog.dismiss();
				// A null result means decoding failed, and with nothing to edit the screen closes.
				if (result != null) {
					mView.setBitmap(result);
					mView.invalidate();
				} else {
					Toast.makeText(StickerActivity.this,
							"Unable to load the Photo. Please try another photo.",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}.execute(url);
	}

	/**
	 * Decodes the file downsampled to roughly screen size and rotated upright by its EXIF
	 * orientation; throws IOException if the file cannot be opened.
	 */
	private Bitmap decodeUri(String selectedImage)
            throws IOException {
        Bitmap b = null;

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // The target is the shorter screen side, e.g. 720 on a 720x1280 screen.
        int REQUIRED_SIZE = 0;

        if (width < height) {

            REQUIRED_SIZE = width;

        } else {

            REQUIRED_SIZE = height;

        }

        File f = new File(selectedImage);

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions into o, without allocating pixels.
        o.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(f);
        BitmapFactory.decodeStream(in, null, o);
        in.close();

        // Reset on every call so the angle from an earlier photo never carries over.
        angle = 0;
        try {
            ExifInterface exif = new ExifInterface(selectedImage);
            // A missing tag defaults to ORIENTATION_NORMAL, which leaves angle at 0, as does any
            // other value or an unreadable header.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }
        } catch (IOException e) {
        }

        // Find the correct scale value. It should be the power of 2.

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        int scale = 1;

        // Halves the size while both halves stay at or above REQUIRED_SIZE. With REQUIRED_SIZE 720
        // and a 4000x3000 photo: 2000x1500 gives scale 2, 1000x750 gives scale 4, then 500 falls
        // below 720, so the loop stops with scale 4. A photo already near or below the target
        // keeps scale 1.
        while (true) {

            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {

                break;

            }

            width_tmp /= 2;

            height_tmp /= 2;

            scale *= 2;

        }

        // Decode with inSampleSize

        BitmapFactory.Options o2 = new BitmapFactory.Options();

        // With inSampleSize 4, every fourth pixel in each direction is decoded, about 1000x750 in
        // the example above.
        o2.inSampleSize = scale;

        in = new FileInputStream(f);
        b = BitmapFactory.decodeStream(in, null, o2);
        in.close();
        // Rotation builds a new bitmap and recycles the unrotated one, so only the upright copy is
        // returned; a 90 or 270 degree turn swaps width and height.
        if (angle != 0) {
            Bitmap bmpOriginal = b;
            int w = bmpOriginal.getWidth();
            int h = bmpOriginal.getHeight();

            Matrix mtx = new Matrix();
            mtx.postRotate(angle);

            // Rotating Bitmap
            b = Bitmap.createBitmap(bmpOriginal, 0, 0, w, h, mtx, true);
            bmpOriginal.recycle();
        }
        

        return b;

    }
	
	/**
	 * Reads the display size with getSize, falling back to getWidth and getHeight where getSize is
	 * absent.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Toggles the panel that holds the write and list buttons.
	 */
	public void onClickAddQuotes(View v) {
		if (addTextOptions.isShown()) {
			addTextOptions.setVisibility(View.GONE);
		} else {
			addTextOptions.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Results chain together: the list returns a quote, which is passed to TextArtActivity_New,
	 * and that screen returns a text image path that becomes a sticker.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_ADD_TEXT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String textimgpath = data.getStringExtra("textimgurl");

				boolean isListItemSelected = data.getBooleanExtra(
						"IS_LIST_ITEM_SELECTED", false);
				// A typed quote came from dialogWriteQuote, which stays open while
				// TextArtActivity_New runs, so it is closed once the text image comes back; a list
				// quote has no dialog to close.
				if ((isListItemSelected == false) && (dialogWriteQuote != null)
						&& (dialogWriteQuote.isShowing())) {
					dialogWriteQuote.dismiss();
				}

				if (textimgpath != null) {
					stickerSelect(textimgpath);
				}

			} else if (resultCode == Activity.RESULT_CANCELED && data != null) {

				// Cancelling a list-based text screen reopens the quote list so another quote can
				// be picked; cancelling a typed quote returns to the dialog, which is still open.
				boolean isListItemSelected = data.getBooleanExtra(
						"IS_LIST_ITEM_SELECTED", false);

				if (isListItemSelected == true) {
					Intent intentListQuote = new Intent(this,
							QuotesTabActivity.class);
					intentListQuote.putExtra("IS_LIST_ITEM_SELECTED", true);
					startActivityForResult(intentListQuote, REQUEST_LIST_QUOTEs);
				}
			}
		} else if (requestCode == REQUEST_LIST_QUOTEs) {
			if (resultCode == Activity.RESULT_OK && data != null) {

				Intent intent = new Intent(StickerActivity.this,
						TextArtActivity_New.class);

				// Passes the chosen quote on and keeps the list flag so the text screen's result
				// is routed back correctly.
				intent.putExtra("quotes", data.getExtras().getString("quotes"));
				intent.putExtra("IS_LIST_ITEM_SELECTED", data.getExtras()
						.getBoolean("IS_LIST_ITEM_SELECTED"));
				startActivityForResult(intent, REQUEST_ADD_TEXT);
			}
		} else if (requestCode == REQUEST_IMAGE_GALLERY) {
			// A gallery result restarts this activity with the new path, keeping the current
			// licence when none is returned.
			if (data != null) {
				String galleryImageFilePath = data.getStringExtra("path");

				if (data.getStringExtra("licence") != null) {
					mLicence = data.getStringExtra("licence");
				}

				Intent intent = new Intent();
				intent.setClass(StickerActivity.this, StickerActivity.class);
				intent.putExtra("url", galleryImageFilePath);
				intent.putExtra("licence", mLicence);
				startActivity(intent);
				finish();
			} else {
				this.setResult(RESULT_CANCELED);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the text image and hands it to the view as a new sticker placed around the view's
	 * centre.
	 */
	private void stickerSelect(String fpath) {
		Bitmap b = BitmapFactory.decodeFile(fpath);

		Image img = new Image(b, StickerActivity.this.getResources());
		img.setClipping(false);

		mView.init(img);

		// The box spans the bitmap's width around the centre and its full height above and below
		// the centre. For example, a 200x100 bitmap in a 720x1000 view gives left 260, top 400,
		// right 460, bottom 600.
		int centerX = mView.getWidth() / 2;
		int centerY = mView.getHeight() / 2;

		int left = centerX - b.getWidth() / 2;
		int top = centerY - b.getHeight();
		int right = centerX + b.getWidth() / 2;
		int bottom = centerY + b.getHeight();

		RectF rect = new RectF(left, top, right, bottom);

		mView.loadImages(StickerActivity.this, rect);
		mView.invalidate();
	}

	/**
	 * Shows a borderless dialog for typing a quote; Done with text opens TextArtActivity_New and
	 * leaves the dialog open, while Done with empty text shows a hint and closes it.
	 */
	private void openWritQuoteDialog() {

		dialogWriteQuote = new Dialog(StickerActivity.this);

		dialogWriteQuote.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogWriteQuote.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		dialogWriteQuote.setContentView(R.layout.layout_write_quotes_dialog);

		dialogWriteQuote.setCancelable(true);
		dialogWriteQuote.show();

		final EditText mEdtText = (EditText) dialogWriteQuote
				.findViewById(R.id.editText_add_text1);

		ImageView imgViewDone = (ImageView) dialogWriteQuote
				.findViewById(R.id.imageView_done);

		imgViewDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (mEdtText.getText().length() > 0) {
					Intent intent = new Intent(StickerActivity.this,
							TextArtActivity_New.class);
					intent.putExtra("quotes", mEdtText.getText().toString());
					intent.putExtra("IS_LIST_ITEM_SELECTED", false);
					startActivityForResult(intent, REQUEST_ADD_TEXT);
				} else {
					Toast.makeText(StickerActivity.this,
							"Please add some quotes", Toast.LENGTH_SHORT).show();
					dialogWriteQuote.dismiss();
				}
			}
		});
	}

	/**
	 * Closes the options panel first; otherwise returns to TabActivity, flagged as coming from
	 * here, and finishes.
	 */
	public void onClickBack(View v) {
		if (addTextOptions.isShown()) {
			addTextOptions.setVisibility(View.GONE);
		} else {
			Intent intent = new Intent(this, TabActivity.class);
			intent.putExtra("isFromSticker", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Each press undoes one layer: first the options panel, then the write dialog, then the screen
	 * itself.
	 */
	@Override
	public void onBackPressed() {
		if (addTextOptions.isShown()) {
			addTextOptions.setVisibility(View.GONE);
		} else if ((dialogWriteQuote != null) && (dialogWriteQuote.isShowing())) {
			dialogWriteQuote.dismiss();
		} else {
			onClickBack(null);
		}
	}
}

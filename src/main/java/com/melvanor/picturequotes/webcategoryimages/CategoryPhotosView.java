/*
 * Shows a grid of category photos listed in a JSON file, and hands the photo a user taps, saved as
 * a PNG on external storage, to the SetImagePath receiver. refreshNetwork stores the category key
 * and starts ReadImageFromServerTask. The task reads that key's listing from a cached file, or
 * downloads and caches it when the file is missing, then parses it into an ImageResponse. On
 * success, onPostExecute fills the grid through WebImageAdapter. The adapter's constructor sets
 * the shared mBase, and the click listener later joins mBase with the tapped entry's image path to
 * fetch the full photo.
 */
package com.melvanor.picturequotes.webcategoryimages;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanor.picturequotes.R;
import com.melvanor.picturequotes.customegallery.SetImagePath;
import com.melvanor.picturequotes.jsonparse.ServiceHandler;
import com.melvanor.picturequotes.util.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPhotosView {

	private Context mContext;
	private RelativeLayout mView;
	private TextView mTextViewMsg;
	private ImageLoader mImageLoader;
	private String mBase;
	private ProgressDialog mProgressLoading;
	private DisplayImageOptions options;
	private String mKey;
	private ImageView imageView_progress;
	private SetImagePath mSetImagePath;

	AnimationDrawable frameAnimation;
	private ArrayList<WebPictures> mWebPicture = new ArrayList<WebPictures>();
	private GridView mGridViewWebImages;

	public CategoryPhotosView(Context context, RelativeLayout view,SetImagePath setImagePath) {

		mContext = context;
		mSetImagePath=setImagePath;
		this.mView = view;
		
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		bfOptions.inSampleSize = 2;
		mProgressLoading=new ProgressDialog(context);
		mProgressLoading.setMessage("Loading Image...");
		mProgressLoading.setCancelable(false);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loader)
		.showImageForEmptyUri(R.drawable.loader)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		mImageLoader = ImageLoader.getInstance();

		mGridViewWebImages = (GridView) mView.findViewById(R.id.gridview_web_images);
		mTextViewMsg = (TextView) mView.findViewById(R.id.textview_msg);
		imageView_progress = (ImageView) mView.findViewById(R.id.imageView_progress);
		// The layout must give imageView_progress an AnimationDrawable, or this cast throws
		// ClassCastException.
		frameAnimation = (AnimationDrawable)imageView_progress.getDrawable();
		frameAnimation.setCallback(imageView_progress);
		frameAnimation.setVisible(true, true);
		// The position indexes mWebPicture, which onPostExecute replaces with the same list it
		// gives the adapter, so grid positions and list entries line up. For example, base "base/"
		// and image "a.jpg" load "base/a.jpg".
		mGridViewWebImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isNetworkAvailable())
				{
					String completeURL= mBase+mWebPicture.get(position).image;
					loadBitmap(completeURL);
				}
				else
					Toast.makeText(mContext, mContext.getString(R.string.lable_check_internet), Toast.LENGTH_SHORT).show();


			}
		}
				);
	}

	/**
	 * Loads the full image through the shared ImageLoader with no target view. The progress dialog
	 * opens when loading starts and is dismissed in the failed, completed and cancelled callbacks.
	 */
	protected void loadBitmap(String url) {
        mImageLoader.loadImage(url,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressLoading.show();
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				mProgressLoading.dismiss();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap b) {
				if (b != null)
				{
				// Every tap writes to this same file name at the storage root, so each saved photo
				// replaces the one before. Bitmap.compress ignores the quality value for lossless
				// PNG.
				String path=Environment.getExternalStorageDirectory().toString()+"/fbsource.png";
				FileOutputStream fOutputStream = null;
				File file = new File(path);
				// Creates the parent directory before the stream opens, so the FileOutputStream
				// does not fail on a missing folder.
				file.getParentFile().mkdirs();
				try {
					fOutputStream = new FileOutputStream(file);
					b.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream);
					fOutputStream.close();
					// Only a written photo is passed on.
					mSetImagePath.setPath(path);
				} catch (IOException e1) {
					e1.printStackTrace();
					Toast.makeText(mContext, "Unable to save the Photo.", Toast.LENGTH_SHORT).show();
				}
				}
				else
					Toast.makeText(mContext, "Photo format not supported. Please select another Photo.", Toast.LENGTH_SHORT).show();
				// Runs after both the saved and the unsupported-format branches, so the dialog
				// always closes once loading completes.
				mProgressLoading.dismiss();
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				mProgressLoading.dismiss();
			}
		});
    }

	
	/**
	 * The key must not be null, because doInBackground calls equalsIgnoreCase on it. The task
	 * reads mKey when it runs, not when it is created.
	 */
	public void refreshNetwork(String key) {
		this.mKey=key;
		Log.v("test test", mKey);
		new ReadImageFromServerTask().execute();
	}

	private class ReadImageFromServerTask extends AsyncTask<Void, Void, ImageResponse> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the progress image and its animation appear
			// before the background work starts.
			imageView_progress.setVisibility(View.VISIBLE);
			frameAnimation.start();
			super.onPreExecute();

		}

		@Override
		protected ImageResponse doInBackground(Void... params) {

			String jsonStr = null;

			ServiceHandler sh = new ServiceHandler();
			// cached JSON for this category, downloaded once and then read from storage
			File file=new File(Constant.jsonPath+File.separator+"JSON",mKey);
			if(!file.exists())
			{
				
			if (NetworkUtils.isConnected(mContext)
					&& NetworkUtils.connectionReachable()) {
				try {

					// Only the keys bday, wedding, vacation and love, compared case-insensitively,
					// fetch anything. Any other key leaves jsonStr null, so the task returns null.
					if (mKey.equalsIgnoreCase("bday")) {

						jsonStr = sh.makeServiceCall(
								"http://images.example/PictureQuotes/bday.json",
								ServiceHandler.GET);
						// Writing the downloaded text under the key name is what lets the next
						// refresh take the cached branch.
						generateNoteOnSD(mKey, jsonStr);
					} else if (mKey.equalsIgnoreCase("wedding")) {

						jsonStr = sh.makeServiceCall(
								"http://images.example/PictureQuotes/wedding.json",
								ServiceHandler.GET);
						generateNoteOnSD(mKey, jsonStr);
					} else if (mKey.equalsIgnoreCase("vacation")) {

						jsonStr = sh.makeServiceCall(
								"http://images.example/PictureQuotes/vacation.json",
								ServiceHandler.GET);
						generateNoteOnSD(mKey, jsonStr);
					} else if (mKey.equalsIgnoreCase("love")) {

						jsonStr = sh.makeServiceCall(
								"http://images.example/PictureQuotes/love.json",
								ServiceHandler.GET);
						generateNoteOnSD(mKey, jsonStr);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}else
			{
				try {

					if (mKey.equalsIgnoreCase("bday")) {

						jsonStr = readFromFile(Constant.jsonPath+File.separator+"JSON", mKey);
						
					} else if (mKey.equalsIgnoreCase("wedding")) {

						jsonStr = readFromFile(Constant.jsonPath+File.separator+"JSON", mKey);
						
					} else if (mKey.equalsIgnoreCase("vacation")) {

						jsonStr = readFromFile(Constant.jsonPath+File.separator+"JSON", mKey);
						
					} else if (mKey.equalsIgnoreCase("love")) {

						jsonStr = readFromFile(Constant.jsonPath+File.separator+"JSON", mKey);
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A null jsonStr yields a null result, which onPostExecute treats as a failure.
			if (jsonStr != null) {

				return getImagesFromServer(jsonStr);
			}

			return null;
		}

		@Override
		protected void onPostExecute(ImageResponse result) {

			// Success needs a base and a non-empty image list. Otherwise the message depends on
			// connectivity: the fetching label when connected, the check-internet label when not.
			// The progress image stays visible, but its animation is stopped.
			if (result != null && result.base != null
					&& result.images != null && result.images.size() > 0) {

				String base = result.base;
				mWebPicture = result.images;

				WebImageAdapter adapter = new WebImageAdapter(mContext, base,
						mWebPicture);
				mGridViewWebImages.setVisibility(View.VISIBLE);
				mTextViewMsg.setVisibility(View.GONE);
				imageView_progress.setVisibility(View.GONE);
				mGridViewWebImages.setAdapter(adapter);
			} else {

				if (isNetworkAvailable()) 
					mTextViewMsg.setText(mContext.getString(R.string.lable_fetching_image));
				else
					mTextViewMsg.setText(mContext.getString(R.string.lable_check_internet));

				mTextViewMsg.setVisibility(View.VISIBLE);
				imageView_progress.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
			}

			// Stopped on both paths, so the animation never keeps running after the task ends.
			if (frameAnimation != null) {
				frameAnimation.stop();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Expects an object with a "base" string and an "images" array whose items carry "image" and
	 * "thumbnail". If "images" is missing, base is already set but images stays null. Text that is
	 * not JSON at all returns null. onPostExecute rejects both cases.
	 */
	private ImageResponse getImagesFromServer(String jsonStr) {

		ArrayList<WebPictures> webUrls = new ArrayList<WebPictures>();

		Log.d("Response: ", "> " + jsonStr);

		ImageResponse response = null;
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				response = new ImageResponse();

				response.base = jsonObj.getString("base");

				// Getting JSON Array node
				JSONArray images = jsonObj.getJSONArray("images");

				// looping through all images
				for (int i = 0; i < images.length(); i++) {

					JSONObject c = images.getJSONObject(i);

					String image = c.getString("image");
					String thumbnail = c.getString("thumbnail");

					WebPictures webUrl = new WebPictures();
					webUrl.image = image;
					webUrl.thumbnail = thumbnail;

					webUrls.add(webUrl);
				}
				response.images = webUrls;

			} catch (JSONException e) {
				e.printStackTrace();

			}

		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

		return response;
	}

	/**
	 * Besides binding thumbnails, the constructor overwrites the outer mBase, which the grid's
	 * click handler reads.
	 */
	public class WebImageAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		ArrayList<WebPictures> mList;

		public WebImageAdapter(Context context, String base,
				ArrayList<WebPictures> imageList) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = imageList;
			mBase = base;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public WebPictures getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows when given. The thumbnail URL is mBase plus the entry's thumbnail
		 * path. The options show the loader drawable while the image is loading, and the fade-in
		 * starts once it arrives.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_web_image, null);

			}

			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageview_web_image);

			mImageLoader.displayImage(mBase + mList.get(position).thumbnail,
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							Animation anim = AnimationUtils.loadAnimation(
									view.getContext(), R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
						}
					});

			return convertView;
		}
	}

	/**
	 * Writes the body to Constant.jsonPath/JSON/<name>, creating the folder first. FileWriter
	 * without the append flag truncates, so an existing cache file is replaced.
	 */
	public void generateNoteOnSD(String sFileName, String sBody) {
		try {
			File root = new File(Constant.jsonPath, "JSON");
			if (!root.exists()) {
				root.mkdirs();
			}
			File jsonFile = new File(root, sFileName);
			FileWriter writer = new FileWriter(jsonFile);
			writer.append(sBody);
			writer.flush();
			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends '\n' after every line, so non-empty output ends with a newline. On IOException it
	 * returns whatever was read so far. Text that will not parse then leads to a null response.
	 */
	private String readFromFile(String path,String child) {

		File file = new File(path,child);
		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;

			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {

		}

		return text.toString();
	}

	/**
	 * Checks connection state only, unlike the background task, which also calls
	 * connectionReachable.
	 */
	public boolean isNetworkAvailable() {
		return NetworkUtils.isConnected(mContext);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
	 */
	public void setVisibility(boolean b) {
		if (b)
			mView.setVisibility(View.VISIBLE);
		else
			mView.setVisibility(View.GONE);
	}

}

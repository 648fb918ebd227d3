/*
 * Searches Flickr for images that match the typed text, shows the hits in a grid, and on a tap
 * downloads the chosen photo to a file and reports its path and the photo's Flickr page to the
 * picker. The search button, the keyboard's Go action and searchPerform all start getImagesTask.
 * That task reads the shared strSearch field on a background thread, fetches the JSON, and back on
 * the UI thread turns it into imageItems and a new adapter. A grid tap stores licenseUrl and
 * starts ImageDownloader, whose completion dismisses mSpinner and passes filePath and licenseUrl
 * to mSelectImageListener.
 */
package com.melvanor.picturequotes.tab;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanor.picturequotes.R;
import com.melvanor.picturequotes.flicker.FlickrAdapter;
import com.melvanor.picturequotes.flicker.FlickrImageItem;
import com.melvanor.picturequotes.webcategoryimages.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlickerFragment extends Fragment 
{

	private FlickrAdapter flickrAdapter;   
    private GridView gridView;
    /**
     * Replaced as a whole after each successful search; the grid click listener reads it at tap
     * time, so a tapped position always indexes the latest result list.
     */
    private ArrayList<FlickrImageItem> imageItems = new ArrayList<FlickrImageItem>();
    private TextView warn,textWarn2;
    private EditText editText;
    /**
     * Written on the UI thread before each search task starts, and read by that task's
     * doInBackground to build the query.
     */
    String strSearch=null;
    private ImageView mButton;
    private static final String TAG = "KM";
    /**
     * Created for each grid tap and dismissed when that tap's ImageDownloader finishes.
     */
    private ProgressDialog mSpinner;
    private SelectImageListener mSelectImageListener;
    
	/**
	 * Every selection from this tab is reported through the listener given here, or through the
	 * picker when the framework makes the fragment again with the constructor below.
	 */
	public FlickerFragment(SelectImageListener selectImageListener)
	{
		mSelectImageListener = selectImageListener;	
	}

	public FlickerFragment()
	{
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.flickrgrid, container, false);
        // A fragment rebuilt through the no-argument constructor has no listener, so the host
        // activity is used; it must implement SelectImageListener or this cast throws
        // ClassCastException.
        if (mSelectImageListener == null)
            mSelectImageListener = (SelectImageListener) getActivity();
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        warn = (TextView) rootView.findViewById(R.id.textWarn);
        textWarn2 = (TextView) rootView.findViewById(R.id.textWarn2);
        editText=  (EditText) rootView.findViewById(R.id.txtViewSearch);
        mButton = (ImageView) rootView.findViewById(R.id.btnSearch);
        mButton.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					strSearch = editText.getText().toString().trim();
					Log.v(TAG, "Search Text: "+strSearch);
					
					// Input that is empty after trimming, such as three spaces, shows a toast and
					// starts no request.
					if(strSearch==null || strSearch.length()<=0)
					{
						Toast.makeText(getActivity(), "Please enter some text to search.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Connectivity is checked first, so an offline device gets a toast instead
						// of a request.
						if(isNetworkAvailable())
							new getImagesTask().execute();
						else
							Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
					}
				}
			});
        
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				boolean isReturn=false;
				// Only the IME Go action starts a search; any other action falls through.
				if(actionId == EditorInfo.IME_ACTION_GO)
				{
					strSearch = editText.getText().toString().trim();
					Log.v(TAG, "Search Text: "+strSearch);
					if(isNetworkAvailable())
						new getImagesTask().execute();
					else
						Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
			    } 
				
				// Returning false leaves the action unconsumed, so the keyboard still applies its
				// default handling.
				return isReturn;
			}
		});
        return rootView;
    }
    
    
    /**
     * Applies the same empty-text and connectivity checks as the search button.
     */
    public void searchPerform(View v)
	{
		strSearch = editText.getText().toString().trim();
		if(strSearch==null || strSearch.length()<=0)
		{
			Toast.makeText(getActivity(), "Please enter some text to search.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(isNetworkAvailable())
				new getImagesTask().execute();
			else
				Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Builds one FlickrImageItem per photo entry from its farm, server, id, secret, owner and
     * title fields. If any entry lacks a field, the JSONException ends the loop and null is
     * returned instead of a partial list. An empty array gives an empty list.
     */
    public ArrayList<FlickrImageItem> getImageList(JSONArray resultArray) 
    {
    	ArrayList<FlickrImageItem> listImages = new ArrayList<FlickrImageItem>();
    	try{
	    	
		    for (int i = 0; i < resultArray.length(); i++) 
		    {
			    JSONObject photoObject = resultArray.getJSONObject(i);
			    String photoURLThumbnail = "https://farm" + photoObject.getString("farm") + ".staticflickr.com/"+ photoObject.getString("server") + "/" + photoObject.getString("id")+ "_" + photoObject.getString("secret") + "_q.jpg";
			    String photoURL = "https://farm" + photoObject.getString("farm") + ".staticflickr.com/"+ photoObject.getString("server") + "/" + photoObject.getString("id")+ "_" + photoObject.getString("secret") + "_c.jpg";
			    String photoId = photoObject.getString("id");
			    // Owner and id are kept so that a tap can build the photo's page URL for
			    // licenseUrl.
			    String owner = photoObject.getString("owner");
			    FlickrImageItem bean = new FlickrImageItem(photoObject.getString("title"), photoURLThumbnail,photoURL);
			    bean.setPhotoId(photoId);
			    bean.setPhotoOwnerId(owner);
			    listImages.add(bean);
		    }
    	}catch(JSONException e) 
		{
			Log.v(TAG,"Error with Photo Parse ",e);
			listImages=null;
		}
    	return listImages;
	}
    
    /**
     * A new adapter is made for each result set, bound to the same list object that the click
     * listener later indexes.
     */
    public void SetListViewAdapter(ArrayList<FlickrImageItem> images) 
    {
    	flickrAdapter = new FlickrAdapter(getActivity(),R.layout.flickrrow, images);
		gridView.setAdapter(flickrAdapter);
    }
    
    /**
     * Runs one search: it shows a dialog, fetches the REST reply off the UI thread, then fills the
     * grid on the UI thread. json stays null if any step in doInBackground fails.
     */
    public class getImagesTask extends AsyncTask<Void, Void, Void>
    {

    	JSONObject json;
    	ProgressDialog dialog;
    	@Override
    	protected void onPreExecute() 
    	{
    		super.onPreExecute();
    		// Shown before doInBackground begins and dismissed first thing in onPostExecute.
    		dialog = ProgressDialog.show(getActivity(), "", "Searching web for Images ..");
    		
    	}

    	@Override
    	protected Void doInBackground(Void... arg0) 
    	{
    		try
    		{
    			// strSearch is URL-encoded so that spaces and symbols survive in the query, e.g.
    			// "red car" becomes red+car.
    			URL url = new URL("https://api.flickr.com/services/rest/?method=flickr.photos.search&api_key=YOUR_FLICKR_API_KEY&text="+URLEncoder.encode(strSearch)+"&safe_search=1&format=json&nojsoncallback=1&license=4%2C5%2C8");
    			URLConnection conn = url.openConnection();
    			// open the stream and put it into BufferedReader
    			StringBuilder builder = new StringBuilder();
    			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    			String inputLine;
    			// Lines are joined without separators, which leaves the JSON valid because
    			// newlines there are only whitespace.
    			while ((inputLine = br.readLine()) != null)
    				builder.append(inputLine);
    			br.close();

    			System.out.println("Builder string => "+builder.toString());
    			json = new JSONObject(builder.toString());
    		}
    		catch(Exception e)
    		{
    			// Network, IO and parse failures all end here and leave json null, so
    			// onPostExecute skips the grid update.
    			Log.v(TAG,"Error parsing data doInBackground ",e);
    		}

    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) 
    	{
    		super.onPostExecute(result);

    		// Dismissed before parsing, so the dialog closes even when the reply is unusable.
    		if(dialog.isShowing())
    			dialog.dismiss();

    		try 
    		{
    			// When json is null, the grid, the warnings and the previous results stay as they
    			// were.
    			if (json != null)
    			{
    				// A reply without photos/photo throws JSONException, which is only logged.
    				JSONObject photos = json.getJSONObject("photos");
    				JSONArray resultArray = photos.getJSONArray("photo");
    				imageItems = getImageList(resultArray);
    				SetListViewAdapter(imageItems);

    				System.out.println("Result array length => "+resultArray.length());

    				// textWarn2 is visible only after a successful search with zero hits.
    				if(resultArray.length()==0)
    					textWarn2.setVisibility(View.VISIBLE);
    				else
    				{
    					textWarn2.setVisibility(View.GONE);
    				}

    				// The listener is attached again after each successful search and not before
    				// the first one.
    				gridView.setOnItemClickListener(new OnItemClickListener() 
    				{
    					@Override
    					public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
    					{   
    						
    						Log.v(TAG,"selected :"+position);	
    						mSpinner = new ProgressDialog(getActivity());
    				        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				        mSpinner.setMessage("Downloading photo. Please wait.");
    				        mSpinner.show();	
    				        ImageDownloader task = new ImageDownloader();
    				        // Stored in the fragment field before the task starts, because the
    				        // downloader's completion reads it from there instead of receiving it.
    				        licenseUrl = "https://www.flickr.com/photos/"+imageItems.get(position).getPhotoOwnerId()+"/"+imageItems.get(position).getPhotoId()+"/";
    				        task.execute(imageItems.get(position).getPhotoURL());
    					}
    				});
    				// warn is hidden once any search succeeds, even one with no hits.
    				gridView.setVisibility(View.VISIBLE);
    				warn.setVisibility(View.GONE);
    			}
    		} 
    		catch (JSONException e) 
    		{
    			Log.v(TAG,"Error parsing data. onPostExecute ",e);
    		}			
    	}
    }
    
    /**
     * Downloads one photo by URL, decodes it, writes it as a PNG to a fixed file, then reports
     * that file's path and licenseUrl to the listener on the UI thread. doInBackground always
     * returns null; the result travels through filePath.
     */
    private class ImageDownloader extends AsyncTask<String, Void, String>
	{
    	boolean isLandScape;
    	String filePath=null;
		@Override
		protected String doInBackground(String... url) 
		{
			String result = null;
	        Bitmap bmpLocal =null;
        
			try 
			{
		   		URL photoURL = new URL(url[0]);
		   		bmpLocal = BitmapFactory.decodeStream(photoURL.openStream());
		   		// decodeStream returns null for data it cannot decode; then nothing is saved,
		   		// filePath stays null, and the listener still receives null as the path.
		   		if(bmpLocal!=null)
		   		{
		   		    // A square image, with width equal to height, counts as not landscape.
		   		    if(bmpLocal.getWidth() > bmpLocal.getHeight())
		   		    {
		   		    	isLandScape = true;
		   		    }
		   		    else
		   		    {
		   		    	isLandScape = false;
		   		    }
		   		    
		   		    // save
		   		 saveOutput(bmpLocal); 
		   		}
		   		
			}
			catch(Exception e)
			{
				Log.d(TAG,"unable to download facebook Image",e);
			}
	                  
			return result;
		}

		private void saveOutput(Bitmap photo) throws Exception
		{
			// Every download writes the same file in the external storage root and overwrites the
			// previous photo.
			filePath = Environment.getExternalStorageDirectory().toString() + "/fbsource.png";
			File file = new File(filePath);
			// The result of mkdirs is ignored; if the folder still cannot be used,
			// FileOutputStream throws into doInBackground's catch.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				photo.compress(Bitmap.CompressFormat.PNG, 90, out);
			} finally {
				out.close();
			}

		}

		@Override
		protected void onPostExecute(String result) 
		{
			try {
				// getActivity() is null once the fragment is detached; the exception that follows
				// is caught and ignored, and mSpinner then stays shown.
				getActivity().runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						if (mSpinner != null) 
				        {
				            mSpinner.dismiss();
				        }
						// When the listener is TabActivity, this call ends the picker through
						// finish().
						mSelectImageListener.selectedImagePath(filePath,licenseUrl);

					}
				});
				
			} catch (Exception ex) {
			}
		}
	}
    
    /**
     * Set by a grid tap and read when that tap's download completes; a second tap before the first
     * download finishes overwrites it.
     */
    private String licenseUrl;
    private boolean isNetworkAvailable() 
    {
	    return NetworkUtils.isConnected(getActivity());
	}

}

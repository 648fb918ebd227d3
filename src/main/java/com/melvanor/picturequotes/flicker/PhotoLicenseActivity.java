/*
 * Shows a one-line Creative Commons attribution for a Flickr photo in a WebView, linking to the
 * URL passed as the "license" intent extra. The URL is HTML-escaped and placed between two fixed
 * HTML fragments, and onClickClose ends the screen.
 */
package com.melvanor.picturequotes.flicker;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvanor.picturequotes.R;

public class PhotoLicenseActivity extends Activity {

	private WebView webViewLicense;
	String data1 = "<HTML><BODY>The Photo is used under Creative Commons License from Flickr. Original Photo can be found <a href=\"";
	String data2 = "\">here.</a></BODY></HTML>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_license);

		webViewLicense = (WebView) findViewById(R.id.webview_license);
		WebSettings webSettings = webViewLicense.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webViewLicense.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		String photoLicenseURL = getIntent().getStringExtra("license");

		// Without the extra nothing is loaded and the WebView stays blank.
		if (photoLicenseURL != null) {
			String data = data1 + TextUtils.htmlEncode(photoLicenseURL) + data2;
			webViewLicense.loadDataWithBaseURL("", data, "text/html", "UTF-8",
					"");
		}
	}

	public void onClickClose(View v) {
		finish();
	}
}

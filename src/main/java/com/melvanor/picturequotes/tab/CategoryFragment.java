/*
 * Shows four category tabs, each an image with a label, above a panel of web images for the chosen
 * category. onCreateView inflates the layout and finds its views. It takes the image listener
 * either from the constructor or from the hosting activity. It then highlights the birthday tab,
 * wires the tab clicks, and creates a CategoryPhotosView with this fragment as its SetImagePath
 * callback, starting a load for "bday". A tab click stores the category key in mKey, shows the
 * message text, hides the grid, asks mRemotePhoto to reload, and moves the highlight. When a web
 * image is chosen, setPath forwards its path to the listener.
 */
package com.melvanor.picturequotes.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvanor.picturequotes.R;
import com.melvanor.picturequotes.customegallery.SetImagePath;
import com.melvanor.picturequotes.webcategoryimages.CategoryPhotosView;

public class CategoryFragment extends Fragment implements SetImagePath{

	private TextView mTextViewMsg, mTextViewBday, mTextViewWedding,
			mTextViewVacation, mTextViewLove;
	private ImageView mImgViewBday, mImgViewWedding, mImgViewVacation,
			mImgViewLove;
	private CategoryPhotosView mRemotePhoto;
	private RelativeLayout mRelativeLayoutRemotePhotos;
	private GridView mGridViewWebImages;
	/**
	 * Receives the path of the chosen image; it is set by the first constructor or, if still null,
	 * from the hosting activity in onCreateView.
	 */
	private SelectImageListener mSelectImageListener;

	/**
	 * Category key last sent to refreshNetwork: one of "bday", "wedding", "vacation" or "love".
	 */
	String mKey;

	public CategoryFragment(SelectImageListener mSelectImageListener) {
		this.mSelectImageListener = mSelectImageListener;
	}

	/**
	 * For the framework, which makes the fragment again when the picker is recreated; the picker
	 * is then the listener.
	 */
	public CategoryFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_bg, container,
				false);
		// Null when the framework used the no-argument constructor. The activity is then cast to
		// the listener, which throws ClassCastException if the activity does not implement
		// SelectImageListener.
		if (mSelectImageListener == null)
			mSelectImageListener = (SelectImageListener) getActivity();

		mRelativeLayoutRemotePhotos = (RelativeLayout) rootView
				.findViewById(R.id.layout_remote_photo);
		mGridViewWebImages = (GridView) mRelativeLayoutRemotePhotos
				.findViewById(R.id.gridview_web_images);
		mTextViewMsg = (TextView) mRelativeLayoutRemotePhotos
				.findViewById(R.id.textview_msg);

		mImgViewBday = (ImageView) rootView.findViewById(R.id.imgViewBday);
		mTextViewBday = (TextView) rootView.findViewById(R.id.textViewBday);
		mImgViewWedding = (ImageView) rootView
				.findViewById(R.id.imgViewWedding);
		mTextViewWedding = (TextView) rootView
				.findViewById(R.id.textViewWedding);
		mImgViewVacation = (ImageView) rootView
				.findViewById(R.id.imgViewVacation);
		mTextViewVacation = (TextView) rootView
				.findViewById(R.id.textViewVacation);
		mImgViewLove = (ImageView) rootView.findViewById(R.id.imgViewLove);
		mTextViewLove = (TextView) rootView.findViewById(R.id.textViewLove);

		// Highlights birthday to match the initial key "bday" loaded at the end of this method.
		setInitialBackground();

		// Tab click listeners: load the web images of the chosen category

		mImgViewWedding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mKey = "wedding";
				// The message is shown and the grid hidden before the reload, so images from the
				// previously selected category are not left on screen.
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				// mRemotePhoto is assigned further down, but this runs only when a click arrives,
				// after onCreateView has returned.
				mRemotePhoto.refreshNetwork(mKey);
				refreshBottomButtonSelection(v.getId());
			}
		});

		mImgViewBday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKey = "bday";
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
				refreshBottomButtonSelection(v.getId());
			}
		});

		mImgViewVacation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mKey = "vacation";
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
				refreshBottomButtonSelection(v.getId());
			}
		});

		mImgViewLove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mKey = "love";
				mTextViewMsg.setVisibility(View.VISIBLE);
				mGridViewWebImages.setVisibility(View.GONE);
				mRemotePhoto.refreshNetwork(mKey);
				refreshBottomButtonSelection(v.getId());
			}
		});

		// Created after the views are bound, because it is given the remote-photo layout and this
		// fragment as the callback that receives chosen paths.
		mRemotePhoto = new CategoryPhotosView(getActivity(),
				mRelativeLayoutRemotePhotos, this);

		// Loads the birthday images on first display without waiting for a tab click.
		mKey = "bday";
		mRemotePhoto.refreshNetwork(mKey);
		return rootView;
	}

	// This method used to set initial background of objects
	private void setInitialBackground() {

		mImgViewBday.setImageResource(R.drawable.btn_birthday_selected);
		mImgViewWedding.setImageResource(R.drawable.btn_weeding_normal);
		mImgViewVacation.setImageResource(R.drawable.btn_vacation_normal);
		mImgViewLove.setImageResource(R.drawable.btn_love_normal);

		mTextViewBday.setTextColor(getResources().getColor(
				R.color.text_color_tab_selected));
		mTextViewWedding.setTextColor(getResources().getColor(
				R.color.text_color_tab_normal));
		mTextViewVacation.setTextColor(getResources().getColor(
				R.color.text_color_tab_normal));
		mTextViewLove.setTextColor(getResources().getColor(
				R.color.text_color_tab_normal));
	}

	/**
	 * Resets all four tabs to their normal image and colour, then highlights only the tab whose id
	 * matches. For example, clicking the vacation image passes R.id.imgViewVacation, which leaves
	 * only vacation selected. An id that matches no case leaves all four normal.
	 */
	private void refreshBottomButtonSelection(int id) {

		mImgViewBday.setImageResource(R.drawable.btn_birthday_normal);
		mTextViewBday.setTextColor(getResources().getColor(
				R.color.text_color_tab_normal));

		mImgViewWedding.setImageResource(R.drawable.btn_weeding_normal);
		mTextViewWedding.setTextColor(getResources().getColor(
				R.color.text_color_tab_normal));

		mImgViewVacation.setImageResource(R.drawable.btn_vacation_normal);
		mTextViewVacation.setTextColor(getResources().getColor(
				R.color.text_color_tab_normal));

		mImgViewLove.setImageResource(R.drawable.btn_love_normal);
		mTextViewLove.setTextColor(getResources().getColor(
				R.color.text_color_tab_normal));

		switch (id) {
		case R.id.imgViewBday:
			mImgViewBday.setImageResource(R.drawable.btn_birthday_selected);
			mTextViewBday.setTextColor(getResources().getColor(
					R.color.text_color_tab_selected));
			Log.e("lp", "forest");
			break;
		case R.id.imgViewWedding:
			mImgViewWedding.setImageResource(R.drawable.btn_weeding_selected);
			mTextViewWedding.setTextColor(getResources().getColor(
					R.color.text_color_tab_selected));
			break;
		case R.id.imgViewVacation:
			mImgViewVacation.setImageResource(R.drawable.btn_vacation_selected);
			mTextViewVacation.setTextColor(getResources().getColor(
					R.color.text_color_tab_selected));
			break;
		case R.id.imgViewLove:
			mImgViewLove.setImageResource(R.drawable.btn_love_selected);
			mTextViewLove.setTextColor(getResources().getColor(
					R.color.text_color_tab_selected));

			break;

		default:
			break;
		}
	}

	// Passes the path of the chosen web image on to the listener
	@Override
	public void setPath(String path) {

		Intent intent = new Intent();
		intent.putExtra("path", path);
		mSelectImageListener.selectedImagePath(path, null);
	}
}

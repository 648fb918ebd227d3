/*
 * An Android screen that shows quote text from the launching intent in a preview and lets the user
 * restyle it. The user picks a font from a list, a color from a palette or picker dialog, or opens
 * a shader panel whose tab row and view pager follow each other. Three buttons choose which of the
 * three panels is visible. The font list's one-selected-row state lives in checked_pos, which the
 * activity sizes and the row adapter reads and rewrites. Saving draws the preview into a bitmap,
 * trims its transparent margins, writes a PNG to external storage and returns the file path as the
 * activity result.
 */
package com.melvanor.picturequotes;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanor.picturequotes.tab.MyTabFactory;
import com.melvanor.picturequotes.util.FontManager;
import com.melvanor.picturequotes.util.PreferenceUtil;
import com.melvanor.picturequotes.util.TabsAdapterNewSwipe;
import com.melvanor.picturequotes.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class TextArtActivity_New extends FragmentActivity implements
        ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    /**
     * Intent extra keys. EXTRA_TEXT and Extra_TEXT hold the same string, so either name reads or
     * writes the same extra.
     */
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TEXT_COLOR = "text color";
    public static final String EXTRA_TEXT_SIZE = "text size";
    public static final String EXTRA_TEXT_SHADDER = "text shadder";
    public static final String EXTRA_TEXT_TYPE_FACE = "type face";
    public static final String Extra_Paint = "paint";
    public static final String Extra_TEXT = "text";
    /**
     * Static, so other classes can reach the preview without an instance; each onCreate points it
     * at that activity's view.
     */
    public static TextView mTxtPreview;
    private Context mContext;
    /**
     * Text read from the "quotes" extra in onCreate and shown by changePreviewText.
     */
    String quotes;
    /**
     * Echoed back to the caller by onClickBack when true.
     */
    boolean isListItemSelected;
    private TabsAdapterNewSwipe mAdapter;
    private ViewPager mViewPager;
    private String mFilePath;
    private InputMethodManager imanager;
    private TabHost mTabHost;
    private Button mBtnFont, mBtnShades, mBtnColor;
    private ArrayList<String> mListFontFaceName;
    /**
     * Font display name to font file path, from FontManager plus, in English locales, the bundled
     * resource arrays. Row clicks look paths up here by name.
     */
    private HashMap<String, String> mHashmap;

    private TabHost mLayoutShades;
    private ListView mListFontFace;
    private String customFontPath[], customFontName[];
    private GridView gridViewColor;
    /**
     * Palette shown by the color grid. Index 0 is never drawn as a swatch, because that cell opens
     * the picker; changePreviewText applies it as the starting color.
     */
    private String[] mTextColor = new String[]{"#f44236", "#e91d62",
            "#9b27b0", "#3e50b4", "#2095f2", "#019587", "#4baf4f", "#fdc006",};
    /**
     * Color stored in PreferenceUtil, used as the picker dialog's starting value.
     */
    private int initialValue;
    /**
     * Last color the user applied, from the grid or the picker.
     */
    private int color = 0;

    /**
     * One flag per entry of mListFontFaceName, in the same sorted order, so adapter position i
     * maps to checked_pos[i]; row clicks leave exactly one flag set.
     */
    private boolean[] checked_pos;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_text_art);
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so the launcher must always
        // supply extras here.
        quotes = bundle.getString("quotes");
        isListItemSelected = bundle.getBoolean("IS_LIST_ITEM_SELECTED");
        imanager = (InputMethodManager) getBaseContext().getSystemService(
                INPUT_METHOD_SERVICE);
        mBtnFont = (Button) findViewById(R.id.btnFonts);
        mBtnShades = (Button) findViewById(R.id.btnShader);
        mBtnColor = (Button) findViewById(R.id.btnColor);
        mListFontFace = (ListView) findViewById(R.id.lstFonts);
        mLayoutShades = (TabHost) findViewById(R.id.tabhost);
        mTxtPreview = (TextView) findViewById(R.id.txtPreview);
        gridViewColor = (GridView) findViewById(R.id.gridview_color);
        // The asset font applied to the preview before any list choice. Row clicks fall back to
        // the "2Dumb" map entry when a name has no path.
        String fontPath = "fonts/2Dumb.ttf";
        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        mTxtPreview.setTypeface(tf);


//		 Change the color
        initialValue = PreferenceUtil.getColor(mContext);
        // This stored color is replaced by palette index 0 when changePreviewText runs at the end
        // of onCreate.
        mTxtPreview.setTextColor(initialValue);


        initListeners();
        // Must run before initFontFaceSpinner, which indexes checked_pos and reads
        // mListFontFaceName.
        populateFontFaceData();
        initFontFaceSpinner();
        // Init default font button
        mBtnFont.setTextColor(Color.WHITE);
        mBtnShades.setTextColor(Color.GRAY);
        mBtnColor.setTextColor(Color.GRAY);
        mBtnFont.setBackgroundResource(R.drawable.btn_tab_selected);
        mBtnShades.setBackgroundResource(R.drawable.bg_topbar);
        mBtnColor.setBackgroundResource(R.drawable.bg_topbar);

        // The tab host must exist before setSelectedStateFirstTime styles its tabs.
        initialiseTabHost();

        mAdapter = new TabsAdapterNewSwipe(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        // Paired with onTabChanged, this keeps page index and tab index equal in both directions.
        mViewPager.setOnPageChangeListener(this);

        // Calls mViewPager.setCurrentItem, so it must stay after the pager is assigned above.
        setSelectedStateFirstTime();

        setSelectedPhoto();
        initColors();

        changePreviewText();
    }

    private void initColors() {
        CustomColorGridAdapter adapter = new CustomColorGridAdapter();
        gridViewColor.setAdapter(adapter);

        gridViewColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first cell opens the custom color picker
                if (position == 0) {
                    openColorPickerDialog();
                } else {
                    color = Color.parseColor(mTextColor[position]);
                    // A paint shader draws over the plain text color, so it is cleared first;
                    // otherwise a previously chosen gradient would hide the new color.
                    mTxtPreview.getPaint().setShader(null);
                    mTxtPreview.setTextColor(color);
                    mTxtPreview.invalidate();
                }
            }
        });
    }

    private void setSelectedPhoto() {
        // Shows the shared StickerView bitmap behind the text only when one has been set;
        // otherwise the image view keeps its layout default.
        if (StickerView.mbitmap != null) {
            ((ImageView) findViewById(R.id.imageview_photo))
                    .setImageBitmap(StickerView.mbitmap);
        }
    }

    /**
     * Each button shows its own panel, hides the other two, highlights itself, greys the others
     * and closes the soft keyboard. Only the visibility and highlight target differ between the
     * three handlers.
     */
    private void initListeners() {

        mBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridViewColor.setVisibility(View.VISIBLE);
                mListFontFace.setVisibility(View.GONE);
                mLayoutShades.setVisibility(View.GONE);
                // Change button background and color
                mBtnFont.setTextColor(Color.GRAY);
                mBtnShades.setTextColor(Color.GRAY);
                mBtnColor.setTextColor(Color.WHITE);
                mBtnColor.setBackgroundResource(R.drawable.btn_tab_selected);
                mBtnFont.setBackgroundResource(R.drawable.bg_topbar);
                mBtnShades.setBackgroundResource(R.drawable.bg_topbar);
                imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        mBtnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridViewColor.setVisibility(View.GONE);
                mListFontFace.setVisibility(View.VISIBLE);
                mLayoutShades.setVisibility(View.GONE);
                // Change button background and color
                mBtnFont.setTextColor(Color.WHITE);
                mBtnShades.setTextColor(Color.GRAY);
                mBtnColor.setTextColor(Color.GRAY);
                mBtnColor.setBackgroundResource(R.drawable.bg_topbar);
                mBtnFont.setBackgroundResource(R.drawable.btn_tab_selected);
                mBtnShades.setBackgroundResource(R.drawable.bg_topbar);
                imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        mBtnShades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridViewColor.setVisibility(View.GONE);
                mListFontFace.setVisibility(View.GONE);
                mLayoutShades.setVisibility(View.VISIBLE);
                // Change button background and color
                mBtnFont.setTextColor(Color.GRAY);
                mBtnShades.setTextColor(Color.WHITE);
                mBtnColor.setTextColor(Color.GRAY);
                mBtnColor.setBackgroundResource(R.drawable.bg_topbar);
                mBtnFont.setBackgroundResource(R.drawable.bg_topbar);
                mBtnShades.setBackgroundResource(R.drawable.btn_tab_selected);
                imanager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    private void populateFontFaceData() {
        mListFontFaceName = new ArrayList<String>();
        mHashmap = FontManager.enumerateFonts();
        // Bundled fonts are added only when the device language is English. font_path must have at
        // least as many entries as font_names, since both are indexed by i. A bundled name equal
        // to an enumerated one replaces that entry's path.
        if (Locale.getDefault().getLanguage().equals("en")) {
            customFontName = mContext.getResources().getStringArray(R.array.font_names);
            customFontPath = mContext.getResources().getStringArray(R.array.font_path);
            for (int i = 0; i < customFontName.length; i++) {
                mHashmap.put(customFontName[i], customFontPath[i]);
            }
        }
        Set<String> keySet = mHashmap.keySet();
        for (String key : keySet) {
            String value = mHashmap.get(key);
            Log.v("font", "key " + key);
            Log.v("font", "value " + value);
            // Five names, matched case-insensitively, and any entry with a null or empty path stay
            // out of the list but remain in mHashmap.
            if (!key.equalsIgnoreCase("3Dumb")
                    && !key.equalsIgnoreCase("AndroidClock-Large Regular")
                    && !key.equalsIgnoreCase("MIUI EX Bold")
                    && !key.equalsIgnoreCase("MIUI EX Light")
                    && !key.equalsIgnoreCase("MIUI EX Normal")
                    && !TextUtils.isEmpty(value)) {
                mListFontFaceName.add(key);
            }
        }

        // Ascending order
        Collections.sort(mListFontFaceName);
        // Sized after sorting so its indices line up with the list rows; all flags start false.
        checked_pos = new boolean[mListFontFaceName.size()];
    }

    private void initFontFaceSpinner() {
        // The stored position must be below the number of listed fonts, or this index throws. It
        // marks the saved font's row as checked before the adapter first draws.
        checked_pos[PreferenceUtil.getFontFaceSpinnerPosition(mContext)] = true;
        // Passes mHashmap to the adapter, but rows read paths from the activity's mHashmap field
        // directly.
        CustomAdapter customAdapterFontFace = new CustomAdapter(mContext,
                R.layout.spinner_row, mListFontFaceName, true, mHashmap);
        mListFontFace.setAdapter(customAdapterFontFace);
        mListFontFace.setSelection(PreferenceUtil
                .getFontFaceSpinnerPosition(mContext));
    }

    /**
     * Sets the quote text and resets the color to palette entry 0, "#f44236", overriding the
     * preference color applied earlier in onCreate.
     */
    private void changePreviewText() {
        mTxtPreview.setText(quotes);
        int color = Color.parseColor(mTextColor[0]);
        mTxtPreview.setTextColor(color);
        mTxtPreview.invalidate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        mTabHost.setCurrentTab(pos);
    }

    /**
     * Each tab's content view comes from a MyTabFactory built on this activity.
     */
    private static void AddTab(TextArtActivity_New activity,
                               TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new MyTabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        int pos = this.mTabHost.getCurrentTab();
        for (int i = 0; i < this.mTabHost.getTabWidget().getChildCount(); i++) {
            this.mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(android.R.color.transparent);
            TextView t1 = (TextView) this.mTabHost.getTabWidget()
                    .getChildTabViewAt(i).findViewById(android.R.id.title);
            t1.setGravity(Gravity.CENTER_VERTICAL);
            t1.setTextSize(12);
            t1.setTextColor(this.getResources().getColor(
                    R.color.text_color_tab_normal));
        }
        this.mTabHost.getTabWidget()
                .getChildAt(this.mTabHost.getCurrentTab())
                .setBackgroundResource(R.drawable.bg_tab_selected_shadder);
        this.mViewPager.setCurrentItem(pos);
    }

    private void initialiseTabHost() {
        // The same view as mLayoutShades; setup must run before any tab is added.
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        mTabHost.setup();
        // Tabs are added in order, so Candy is index 0, Hot Metal 1 and Text 2. Pager page i is
        // shown for tab i.
        TextArtActivity_New.AddTab(this, mTabHost,
                mTabHost.newTabSpec("Candy").setIndicator("Candy"));
        TextArtActivity_New.AddTab(this, mTabHost,
                mTabHost.newTabSpec("Hot Metal").setIndicator("Hot Metal"));
        TextArtActivity_New.AddTab(this, mTabHost,
                mTabHost.newTabSpec("Text").setIndicator("Text"));

        mTabHost.setOnTabChangedListener(this);
    }

    // Set the selected state for each tab
    private void setSelectedStateFirstTime() {

        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            ViewGroup.LayoutParams pm = mTabHost.getTabWidget()
                    .getChildAt(i).getLayoutParams();
            // Shrinks each tab's height by the factor 1.6; for example, a height of 80 becomes 50.
            pm.height = (int) (pm.height / 1.6);
            mTabHost.getTabWidget()
                    .getChildAt(i)
                    .setBackgroundResource(getResources().getColor(
                            R.color.transparent));
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setGravity(Gravity.CENTER);
            tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The transparent background set here is the one left in place; the earlier call's
            // background is overwritten.
            mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(android.R.color.transparent);
            View vw = mTabHost.getTabWidget().getChildTabViewAt(i);
            TextView t1 = (TextView) vw.findViewById(android.R.id.title);
            t1.setTextColor(getResources().getColor(
                    R.color.text_color_tab_normal));
            t1.setTextSize(12);
        }
        // Highlights whichever tab is current after setup, which is the first one added, and shows
        // pager page 0 to match.
        mTabHost.getTabWidget()
                .getChildAt(mTabHost.getCurrentTab())
                .setBackgroundResource(R.drawable.bg_tab_selected_shadder);
        mViewPager.setCurrentItem(0);

    }

    /**
     * Click handler for the save button. Text that is only whitespace counts as empty and shows a
     * toast instead.
     */
    public void saveArt(View v) {

        if (mTxtPreview.getText() != null
                && mTxtPreview.getText().toString().trim().length() > 0) {

            // Uses the view's laid-out size; createBitmap rejects a zero width or height, so this
            // relies on the preview having been measured.
            Bitmap bmp = Bitmap.createBitmap(mTxtPreview.getWidth(),
                    mTxtPreview.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            mTxtPreview.draw(canvas);
            // If the write failed, its toast shows and the editor stays open.
            if (!saveImageInBitmap(bmp))
                return;
            Intent returnIntent = new Intent();
            // The caller receives the saved PNG's path under "textimgurl"; mFilePath is set only
            // by a successful write.
            returnIntent.putExtra("textimgurl", mFilePath);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.msg_enter_some_txt),
                    Toast.LENGTH_SHORT).show();
        }


    }

    private boolean saveImageInBitmap(Bitmap bitmap) {
        // The file holds only the trimmed ink area, not the whole preview rectangle.
        Bitmap cropped = cropTransparentArea(bitmap);
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/TextArt/");
        // The return value is ignored; an existing directory is fine, and a failed create surfaces
        // as an exception when the stream opens.
        myDir.mkdirs();
        long n = System.currentTimeMillis();
        // File names come from the current time in milliseconds, giving names like MyArt_ followed
        // by the millisecond count, then .png.
        String fname = "MyArt_" + n + ".png";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument 90 has no effect on the output.
                cropped.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                // The stream is closed even when compress or flush throws, and the exception still
                // reaches the catch below.
                out.close();
            }
            mFilePath = file.getPath();
            return true;
        } catch (Exception e) {
            // Any failure while opening, writing or closing shows its message and returns false,
            // so saveArt keeps the screen open and sets no result.
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    // To delete background transparent area
    private static Bitmap cropTransparentArea(Bitmap source) {
        // Minimums start past the last index and maximums at 0, so the first inked pixel sets all
        // four bounds.
        int minX = source.getWidth();
        int maxX = 0;
        int minY = source.getHeight();
        int maxY = 0;

        // Visits every pixel with getPixel, so the cost grows with width times height.
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                int pixel = source.getPixel(x, y);
                // Any nonzero ARGB value counts as ink, including a fully transparent pixel whose
                // color channels are not zero.
                if (pixel != 0) // pixel is not fully transparent black
                {
                    if (minY > y)
                        minY = y;
                    if (maxY < y)
                        maxY = y;
                    if (minX > x)
                        minX = x;
                    if (maxX < x)
                        maxX = x;
                }
            }
        }
        // Width and height count the ink's columns and rows. Ink spanning columns 10 to 49 gives
        // width 40, starting at column 10. A fully transparent image gives 0 or less and keeps the
        // source.
        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        // Keep the source when no usable area was found
        return width > 0 && height > 0
                ? Bitmap.createBitmap(source, minX, minY, width, height)
                : source;
    }

    public void onClickBack(View v) {
        // When the caller flagged a list item, it gets RESULT_CANCELED with that flag echoed back.
        // Otherwise finish leaves the result at the platform default, RESULT_CANCELED, with no
        // data.
        if (isListItemSelected) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("IS_LIST_ITEM_SELECTED", isListItemSelected);
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same result logic; null is passed because
        // onClickBack never reads its view.
        onClickBack(null);
    }

    /**
     * Inner class, so rows read and write the activity's checked_pos, mHashmap, mTxtPreview and
     * mContext directly.
     */
    public class CustomAdapter extends ArrayAdapter<String> {
        private Activity activity;
        private ArrayList<String> data;
        LayoutInflater inflater;
        boolean isFont;

        ViewHolder holder;

        /**
         * Every constructor casts the context to Activity, so it must be an Activity or a
         * ClassCastException follows.
         */
        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<String> objects, boolean isFont, String[] array_paths) {
            super(context, textViewResourceId, objects);
            this.activity = (Activity) context;
            this.data = objects;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.isFont = isFont;
        }

        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<String> objects, boolean isFont,
                             HashMap<String, String> hashmap) {
            super(context, textViewResourceId, objects);
            this.activity = (Activity) context;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = objects;
            this.isFont = isFont;
        }

        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<String> objects, boolean isFont) {
            super(context, textViewResourceId, objects);
            this.activity = (Activity) context;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = objects;
            this.isFont = isFont;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // This funtion called for each row ( Called data.size() times )
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);

        }

        // This funtion called for each row ( Called data.size() times )
        public View getCustomView(final int position, View convertView,
                                  ViewGroup parent) {
            View row = convertView;
            Typeface tf = null;
            // The holder field is overwritten on each call, so it reflects only the row being
            // built at that moment.
            holder = new ViewHolder();
            final int pos = position;
            final String fontname = data.get(position);

            if (row == null) {
                row = inflater.inflate(R.layout.spinner_row, null);

                // Find the Text view
                holder.textViewFont = (TextView) row.findViewById(R.id.textViewFont);

                holder.fontCheckBox = (CheckBox) row.findViewById(R.id.fontcheckbox);
                row.setTag(holder);
            } else {
                // Hey there's already a ViewHolder created.
                holder = (ViewHolder) row.getTag();
            }

            holder.textViewFont.setTag(position);
            holder.fontCheckBox.setTag(position);

            // Both branches set white text; only the background and checkbox visibility differ.
            if (checked_pos[position]) {
                row.setBackgroundResource(R.drawable.listview_selected);
                holder.textViewFont.setTextColor(Color.WHITE);
                holder.fontCheckBox.setVisibility(View.VISIBLE);

            } else {
                row.setBackgroundResource(R.drawable.listview_normal);
                holder.textViewFont.setTextColor(Color.WHITE);
                holder.fontCheckBox.setVisibility(View.GONE);
            }

            holder.fontCheckBox.setChecked(checked_pos[position]);

            holder.textViewFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TextArtActivity", "onClick");
                    // A name missing from the map uses the "2Dumb" path instead. If FontManager
                    // returns no typeface, the preview keeps its current font.
                    String fontpath = mHashmap.get(fontname);
                    if (fontpath == null) {
                        fontpath = mHashmap.get("2Dumb");
                    }
                    Typeface tf = FontManager.getTypeFace(mContext, fontpath);
                    if (tf != null) {
                        mTxtPreview.setTypeface(tf);
                    }
                    // Sets only the tapped position's flag to true, giving single selection.
                    // Redrawing the list then moves the highlight and checkbox to that row.
                    for (int i = 0; i < checked_pos.length; i++)
                        if (i == pos)
                            checked_pos[i] = true;
                        else
                            checked_pos[i] = false;
                    CustomAdapter.this.notifyDataSetChanged();
                }
            });

            // Typefaces are loaded from the font file or the assets. If neither loads, tf stays
            // null and the row uses the default typeface.
            if (isFont) {
                // Each row shows its own name in its own font, looked up by name in mHashmap.
                String fontPath = mHashmap.get(fontname);
                tf = FontManager.getTypeFace(mContext, fontPath);
                holder.textViewFont.setTypeface(tf);
                holder.textViewFont.setText(fontname.trim());
            }

            return row;

        }

    }

    /**
     * The dialog opens at the stored color, not at the color currently on the preview.
     */
    public void openColorPickerDialog() {

        initialValue = PreferenceUtil.getColor(mContext);
        final ColorPickerDialog colorDialog = new ColorPickerDialog(mContext,
                initialValue);
        colorDialog.setTitle("Pick a Color!");
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext
                        .getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // OK both applies the color to the preview and stores it, so the next
                        // dialog opens at this value. Cancel changes nothing.
                        color = colorDialog.getColor();
                        PreferenceUtil
                                .setColor(mContext, colorDialog.getColor());
                        // As in the grid handler, the shader is cleared so the plain color becomes
                        // visible.
                        mTxtPreview.getPaint().setShader(null);
                        mTxtPreview.setTextColor(color);
                        mTxtPreview.invalidate();
                    }
                });
        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext
                        .getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
        colorDialog.show();
    }

    /**
     * One cell per palette entry, giving eight cells. Cell 0 shows the picker icon; the rest fill
     * with their palette color.
     */
    private class CustomColorGridAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imgView;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imgView = new ImageView(TextArtActivity_New.this);
                // GridView.LayoutParams takes pixels, so cells are 185 by 185 pixels whatever the
                // screen density.
                imgView.setLayoutParams(new GridView.LayoutParams(185, 185));
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setPadding(5, 5, 5, 5);
            } else {
                imgView = (ImageView) convertView;
            }
            if (position == 0) {
                imgView.setImageResource(R.drawable.selector_color_pallete);
            } else {
                imgView.setBackgroundColor(Color
                        .parseColor(mTextColor[position]));
            }
            return imgView;
        }

        @Override
        public int getCount() {
            return mTextColor.length;
        }

        @Override
        public Object getItem(int position) {
            return mTextColor[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler in initColors goes by position only.
            return 0;
        }

    }

    // Create a holder Class to contain inflated xml file elements
    static class ViewHolder {
        public TextView textViewFont;
        public CheckBox fontCheckBox;
    }
}

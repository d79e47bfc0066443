/*
 * Lays an erased subject photo over a changeable background and adds stickers and text, then
 * passes the composed picture on to a filter screen. The subject bitmap comes from
 * Will_Soft_Const.erase_bmp_view, is shown in ivBackImg and can be dragged there. The background
 * in ivEffectImg can be white, a picked color, an image from Will_Soft_BackgroundViewActivity, or
 * a camera or gallery photo that goes through the temp file mFileTemp. Stickers and text become
 * Will_Soft_StickerView children of rlsave, tracked in mViews, with mCurrent as the one in edit
 * mode. Bitmaps move between activities through static fields of Will_Soft_Const and
 * Will_Soft_Constant. Next copies rlsave's drawing cache into Will_Soft_Constant.FinalBitmap.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenveza.softtech.helper.Will_Soft_BitmapCompression;
import com.fenveza.softtech.helper.Will_Soft_Const;
import com.fenveza.softtech.helper.Will_Soft_Constant;
import com.fenveza.softtech.helper.Will_Soft_StickerView;
import com.fenveza.softtech.multiTouch.Will_Soft_MultiTouchListener;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Will_Soft_SetBackgroundView extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int RESULT_FROM_STICKER = 1;
	public static final int RESULT_FROM_BG = 2;
	public static final int RESULT_FROM_CAMERA = 21;
	public static final int RESULT_FROM_GALLERY = 22;
	/**
	 * Category index set by btm_onclick just before the sticker chooser starts; it is public
	 * static, so it can be read without an instance of this activity.
	 */
	public static int stickerPos = 0;
	private HorizontalScrollView sticker;
	private LinearLayout bgslayout;
	private ImageView ivBackground;
	private ImageView ivNone, ivEffectImg, ivBackImg;
	private ImageView ivHome;
	private ImageView textfont;
	DisplayMetrics Dm;
	/**
	 * Screen height and width in pixels. They size each sticker's layout params and the box that
	 * backgrounds are fitted into.
	 */
	int h, w;
	RelativeLayout color_bg;
	ImageView color_cancle, color_ok;
	/**
	 * Last color reported by the background picker; it is applied only when color_ok is pressed.
	 */
	public static int color = Color.BLACK;
	OpacityBar opacityBar;
	SVBar svBar;
	ColorPicker picker;

	private RelativeLayout rlsave;
	/**
	 * Temp JPEG path: the camera writes into it, and the gallery case re-saves the picked image
	 * into it, so both decode the same way.
	 */
	public static File mFileTemp;
	InterstitialAd entryInterstitialAd;
	Bitmap sticker_bit, bgBit;
	/**
	 * Read at the end of btm_onclick to decide whether the sticker chooser is started.
	 */
	Boolean openChooser = false;

	private ImageView ivnext;
	/**
	 * Length of the text in edit, kept current by the TextWatcher and checked by txtOk.
	 */
	protected int textLength;

	RelativeLayout textPicker;
	private ColorPicker textColorPicker;
	private ImageView txtCancle, txtOk;
	private GridView textGrid;
	public static EditText edit;
	/**
	 * Typeface used when text is rendered into a sticker; findViews sets it to the first font
	 * asset.
	 */
	public static Typeface type = Typeface.DEFAULT;
	Bitmap bmp;
	int text_color = Color.BLACK;
	/**
	 * Rebuilt on every findViews call from the asset list.
	 */
	static Typeface[] typeFace;
	static String[] fontFiles, fontNames;

	/**
	 * Binds the views, links the SV and opacity bars to the background picker, starts both pickers
	 * at black and loads every font under assets/font.
	 */
	private void findViews() {
		ivnext = (ImageView) findViewById(R.id.ivnext);
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);
		ivEffectImg = (ImageView) findViewById(R.id.iv_effect_img);
		ivBackImg = (ImageView) findViewById(R.id.iv_back_img);

		sticker = (HorizontalScrollView) findViewById(R.id.sticker);
		bgslayout = (LinearLayout) findViewById(R.id.bgslayout);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		ivNone = (ImageView) findViewById(R.id.ivNone);
		ivHome = (ImageView) findViewById(R.id.ivHome);
		textfont = (ImageView) findViewById(R.id.textfont);
		color_bg = (RelativeLayout) findViewById(R.id.pop_color);

		color_cancle = (ImageView) findViewById(R.id.color_cancle);
		color_ok = (ImageView) findViewById(R.id.color_ok);

		picker = (ColorPicker) findViewById(R.id.picker);
		svBar = (SVBar) findViewById(R.id.svbar);
		opacityBar = (OpacityBar) findViewById(R.id.opacitybar);

		// Linking the bars lets them change the picker's color; they are then given the picker's
		// starting black so all three agree.
		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);
		picker.setColor(Color.BLACK);
		picker.setOldCenterColor(Color.BLACK);
		svBar.setColor(picker.getColor());
		opacityBar.setColor(picker.getColor());

		textPicker = (RelativeLayout) findViewById(R.id.textPicker);
		edit = (EditText) findViewById(R.id.edit);
		textColorPicker = (ColorPicker) findViewById(R.id.text_color_picker);
		textGrid = (GridView) findViewById(R.id.text_grid);
		txtCancle = (ImageView) findViewById(R.id.txt_cancle);
		txtOk = (ImageView) findViewById(R.id.txt_ok);
		textColorPicker.setColor(Color.BLACK);

		AssetManager assetManager = getAssets();
		try {
			// Both arrays list the same font assets. fontFiles keeps the file names used to load
			// each Typeface, while fontNames is stripped of extensions for display. The entries
			// are index-aligned with typeFace.
			fontFiles = assetManager.list("font");
			fontNames = assetManager.list("font");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// One Typeface per font file, at the same index as in fontFiles and fontNames; e.g. for
		// "a.ttf" at index 0, fontNames[0] becomes "a" and typeFace[0] loads "font/a.ttf".
		typeFace = new Typeface[fontFiles.length];
		for (int i = 0; i < fontFiles.length; i++) {
			fontNames[i] = fontNames[i].replaceAll(".ttf", "");
			fontNames[i] = fontNames[i].replaceAll(".otf", "");

			typeFace[i] = Typeface.createFromAsset(getAssets(),
					"font/" + fontFiles[i]);

		}
		// Assumes the font folder holds at least one file.
		type = typeFace[0];
		// The grid adapter gets file names and display names in the same order.
		Will_Soft_ListDataBinder ld = new Will_Soft_ListDataBinder(this, fontFiles, fontNames);
		textGrid.setAdapter(ld);

	}

	/**
	 * Sets up the ad, screen size, views, temp file, both images and every listener; the listeners
	 * act only on later user input.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.will_soft_activity_colors_view);
		// The ad is loaded up front and later shown only if isLoaded reports true, so a slow load
		// just skips it.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		Dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		h = Dm.heightPixels;
		w = Dm.widthPixels;

		findViews();
		// The temp file goes in the external storage root when it is mounted, otherwise in the
		// app's private files directory.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"op.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "op.jpg");
		}

		// mViews must exist before the first addSticker call.
		mViews = new ArrayList<View>();
		if (Will_Soft_Const.cropimg != null) {
			showImage(Will_Soft_Const.cropimg);
		}
		finalBit = Will_Soft_Const.erase_bmp_view;
		ivBackImg.setImageBitmap(finalBit);
		ivEffectImg.setBackgroundColor(Color.WHITE);

		// The subject image can be moved and scaled by touch, independently of the background.
		ivBackImg.setOnTouchListener(new Will_Soft_MultiTouchListener());
		ivHome.setOnClickListener(new HomeClickListener());

		ivnext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is cleared on the current sticker before the snapshot is taken.
				hideView();
				// The cache bitmap belongs to the view and is dropped when caching is turned off,
				// so createBitmap copies it first.
				rlsave.setDrawingCacheEnabled(true);
				Will_Soft_Constant.FinalBitmap = Bitmap.createBitmap(rlsave
						.getDrawingCache());
				rlsave.setDrawingCacheEnabled(false);
				Intent i = new Intent(Will_Soft_SetBackgroundView.this,
						Will_Soft_FilterPhotoActivity.class);
				startActivity(i);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		ivBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideView();
				dialogBgs();
			}
		});
		ivNone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideView();
				// None removes any background image and goes back to plain white.
				ivEffectImg.setImageBitmap(null);
				ivEffectImg.setBackgroundColor(Color.WHITE);
			}
		});

		picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int newColor) {
				color = newColor;
			}
		});

		color_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image is cleared because it would otherwise cover the new background color.
				color_bg.setVisibility(View.GONE);
				ivEffectImg.setImageBitmap(null);
				ivEffectImg.setBackgroundColor(color);

			}
		});
		color_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				color_bg.setVisibility(View.GONE);
			}
		});

		textfont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideView();
				// Each time the text dialog opens, the color resets to black and the field is
				// emptied; the watcher then sets textLength to 0 if text was present.
				textColorPicker.setColor(Color.BLACK);
				text_color = Color.BLACK;
				edit.setText(null);
				edit.setHint("Enter Text Here");
				textPicker.setVisibility(View.VISIBLE);
			}
		});

		textColorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color_text) {
				// The chosen color shows live on the field and is kept for textAsBitmap.
				edit.setTextColor(color_text);
				text_color = color_text;
			}
		});

		txtCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textPicker.setVisibility(View.GONE);
			}
		});
		txtOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				// Empty text shows the prompt instead of building a text sticker.
				if (textLength != 0) {
					Bitmap text_bit = textAsBitmap(text, text_color, type);
					addSticker(text_bit);
					textPicker.setVisibility(View.GONE);
				} else {
					Toast.makeText(Will_Soft_SetBackgroundView.this,
							"Please Enter Text", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Swallows clicks so they don't reach the views behind the text picker
		textPicker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// OK proceeds whenever there is text.
				textLength = s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Draws one line at text size 20 into a bitmap as wide as the measured text and a fixed 60 px
	 * tall, with the baseline at y=40. E.g. text measuring 87.3 px gives width (int)87.8 = 87. The
	 * width must be positive, so callers pass non-empty text.
	 */
	public Bitmap textAsBitmap(String text, int textColor, Typeface font) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTypeface(font);
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = 60;
		Log.e("w", width + "");
		Log.e("h", height + "");
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.setDensity(Bitmap.DENSITY_NONE);
		Canvas canvas = new Canvas(image);
		// Clears to transparent so that only the glyphs are opaque on the sticker.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawText(text, 0, 40, paint);
		return image;
	}

	/**
	 * The camera writes the full image to mFileTemp through EXTRA_OUTPUT, so the result is read
	 * from that file and not from the returned intent.
	 */
	public void onCamera(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
		startActivityForResult(intent, RESULT_FROM_CAMERA);
	}

	/**
	 * The picked image comes back as a content Uri in the result intent's data.
	 */
	public void onGallery(View view) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, RESULT_FROM_GALLERY);
	}

	/**
	 * The chosen background comes back through Will_Soft_Const.BgBit_bitmap and is read in
	 * onActivityResult.
	 */
	private void dialogBgs() {
		Intent i = new Intent(this, Will_Soft_BackgroundViewActivity.class);
		startActivityForResult(i, RESULT_FROM_BG);

	}

	private void showImage(Bitmap bitmap) {
		ivEffectImg.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	/**
	 * Toggles the background strip and closes the sticker strip, so at most one strip shows.
	 */
	public void bgs_onclick(View view) {

		hideView();
		if (sticker.getVisibility() == View.VISIBLE) {
			sticker.setVisibility(View.GONE);
		}
		if (bgslayout.getVisibility() == View.VISIBLE) {
			bgslayout.setVisibility(View.GONE);
		} else {
			bgslayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors the subject horizontally with an x scale of -1. Repeated taps alternate the
	 * direction. It needs ivBackImg to hold a BitmapDrawable.
	 */
	public void onClickFaceFlip(View view) {

		hideView();
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		Bitmap bitmap = ((BitmapDrawable) ivBackImg.getDrawable()).getBitmap();
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		ivBackImg.setImageBitmap(newBitmap);
	}

	/**
	 * Shared handler for the more, color and sticker buttons, told apart by view id; each branch
	 * also clears sticker edit mode first.
	 */
	public void btm_onclick(View view) {
		hideView();
		// More toggles the sticker strip and closes the background strip.
		if (view.getId() == R.id.ivmore) {
			if (bgslayout.getVisibility() == View.VISIBLE) {
				bgslayout.setVisibility(View.GONE);
			}
			if (sticker.getVisibility() == View.VISIBLE) {
				sticker.setVisibility(View.GONE);
			} else {
				sticker.setVisibility(View.VISIBLE);
			}
			openChooser = false;
		}
		// Color hides the sticker strip and opens the color popup, which color_ok or color_cancle
		// closes.
		if (view.getId() == R.id.ivcolor) {

			if (sticker.getVisibility() == View.VISIBLE) {
				sticker.setVisibility(View.GONE);
			}
			openChooser = false;
			color_bg.setVisibility(View.VISIBLE);
		}
		// Each sticker button maps to a zero-based category index in stickerPos. sticker1 maps to
		// 0 and sticker25 to 24. Only these buttons set openChooser, which opens the chooser.
		if (view.getId() == R.id.sticker1) {
			stickerPos = 0;
			openChooser = true;
		} else if (view.getId() == R.id.sticker2) {
			stickerPos = 1;
			openChooser = true;
		} else if (view.getId() == R.id.sticker3) {
			stickerPos = 2;
			openChooser = true;
		} else if (view.getId() == R.id.sticker4) {
			stickerPos = 3;
			openChooser = true;
		} else if (view.getId() == R.id.sticker5) {
			stickerPos = 4;
			openChooser = true;
		} else if (view.getId() == R.id.sticker6) {
			stickerPos = 5;
			openChooser = true;
		} else if (view.getId() == R.id.sticker7) {
			stickerPos = 6;
			openChooser = true;
		} else if (view.getId() == R.id.sticker8) {
			stickerPos = 7;
			openChooser = true;
		} else if (view.getId() == R.id.sticker9) {
			stickerPos = 8;
			openChooser = true;
		} else if (view.getId() == R.id.sticker10) {
			stickerPos = 9;
			openChooser = true;
		} else if (view.getId() == R.id.sticker11) {
			stickerPos = 10;
			openChooser = true;
		} else if (view.getId() == R.id.sticker12) {
			stickerPos = 11;
			openChooser = true;
		} else if (view.getId() == R.id.sticker13) {
			stickerPos = 12;
			openChooser = true;
		} else if (view.getId() == R.id.sticker14) {
			stickerPos = 13;
			openChooser = true;
		} else if (view.getId() == R.id.sticker15) {
			stickerPos = 14;
			openChooser = true;
		} else if (view.getId() == R.id.sticker16) {
			stickerPos = 15;
			openChooser = true;
		} else if (view.getId() == R.id.sticker17) {
			stickerPos = 16;
			openChooser = true;
		} else if (view.getId() == R.id.sticker18) {
			stickerPos = 17;
			openChooser = true;
		} else if (view.getId() == R.id.sticker19) {
			stickerPos = 18;
			openChooser = true;
		} else if (view.getId() == R.id.sticker20) {
			stickerPos = 19;
			openChooser = true;
		} else if (view.getId() == R.id.sticker21) {
			stickerPos = 20;
			openChooser = true;
		} else if (view.getId() == R.id.sticker22) {
			stickerPos = 21;
			openChooser = true;
		} else if (view.getId() == R.id.sticker23) {
			stickerPos = 22;
			openChooser = true;
		} else if (view.getId() == R.id.sticker24) {
			stickerPos = 23;
			openChooser = true;
		} else if (view.getId() == R.id.sticker25) {
			stickerPos = 24;
			openChooser = true;
		}
		// The picked sticker returns through RESULT_FROM_STICKER and is added in onActivityResult.
		if (openChooser) {
			Intent i = new Intent(this, Will_Soft_ChooesStickerActivity.class);
			startActivityForResult(i, RESULT_FROM_STICKER);
			if (entryInterstitialAd.isLoaded()) {
				entryInterstitialAd.show();
			}
		}

	}

	/**
	 * Stickers in the order they were added; onTop moves one to the end.
	 */
	private ArrayList<View> mViews;
	/**
	 * The sticker now in edit mode, or null before the first one is added.
	 */
	private Will_Soft_StickerView mCurrent;
	Bitmap finalBit;

	/**
	 * Wraps a bitmap in a sticker view sized to the whole screen (w by h) inside rlsave, so it is
	 * part of the captured result, and makes it the one being edited. It is used for both picked
	 * stickers and rendered text.
	 */
	private void addSticker(final Bitmap bit) {
		final Will_Soft_StickerView stickerView = new Will_Soft_StickerView(this);
		stickerView.setBitmap(bit);
		stickerView.setOperationListener(new Will_Soft_StickerView.OperationListener() {
			@Override
			public void onEdit(Will_Soft_StickerView stickerView) {
				// Moves edit mode from the previous sticker to the tapped one; mCurrent is already
				// set here because addSticker set it when that sticker was added.
				mCurrent.setInEdit(false);
				mCurrent = stickerView;
				mCurrent.setInEdit(true);
			}

			@Override
			public void onTop(Will_Soft_StickerView stickerView) {
				// Moves the sticker to the end of mViews unless it is already last; e.g. [A, B, C]
				// with onTop(A) becomes [B, C, A].
				int position = mViews.indexOf(stickerView);
				Log.d("", "");
				if (position == mViews.size() - 1) {
					return;
				}
				Will_Soft_StickerView stickerTemp = (Will_Soft_StickerView) mViews
						.remove(position);
				mViews.add(mViews.size(), stickerTemp);
			}

			@Override
			public void onDeleteClick() {
				// Deletion removes the sticker from the list and from the layout, so it no longer
				// appears in the snapshot.
				mViews.remove(stickerView);
				rlsave.removeView(stickerView);
			}
		});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		rlsave.addView(stickerView, lp);
		mViews.add(stickerView);
		// setCurrentEdit must run before mCurrent is used below, because it turns off edit mode
		// on the previous sticker and points mCurrent at this one.
		setCurrentEdit(stickerView);
		// The sticker's fbitmap is set to the source bitmap.
		mCurrent.fbitmap = bit;
	}

	/**
	 * Keeps a single sticker in edit mode by turning off the previous one before switching.
	 */
	private void setCurrentEdit(Will_Soft_StickerView stickerView) {
		if (null != mCurrent) {
			mCurrent.setInEdit(false);
		}
		mCurrent = stickerView;

	}

	/**
	 * Closes the strips, returns to Will_Soft_MainActivity with CLEAR_TOP and NEW_TASK, and
	 * finishes this screen.
	 */
	class HomeClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			hideView();
			if (sticker.getVisibility() == View.VISIBLE) {
				sticker.setVisibility(View.GONE);
			}
			if (bgslayout.getVisibility() == View.VISIBLE) {
				bgslayout.setVisibility(View.GONE);
			}
			Intent intent = new Intent(getApplicationContext(),
					Will_Soft_MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Only mCurrent can be in edit mode, because setCurrentEdit and onEdit turn the previous one
	 * off, so clearing it clears them all.
	 */
	public void hideView() {
		if (null != mCurrent) {
			mCurrent.setInEdit(false);
		}
	}

	public void BackPressed(View v) {
		onBackPressed();
	}

	/**
	 * The superclass call handles the back action itself; the panels and edit mode are then reset
	 * before finish.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		boolean flag = true;
		if (bgslayout.getVisibility() == View.VISIBLE) {
			bgslayout.setVisibility(View.GONE);
		}
		if (sticker.getVisibility() == View.VISIBLE) {
			sticker.setVisibility(View.GONE);
		}
		if (color_bg.getVisibility() == View.VISIBLE) {
			color_bg.setVisibility(View.GONE);
		}
		hideView();
		if (flag)
			finish();
		else
			Toast.makeText(this,
					"Press Back Again to Exit", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Results other than RESULT_OK are ignored. Sticker and background bitmaps are read from
	 * static fields, not from the intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_FROM_STICKER:
				sticker_bit = Will_Soft_Const.sticker_bitmap;
				if (sticker_bit != null) {
					addSticker(sticker_bit);
				}
				break;
			case RESULT_FROM_BG:
				bgBit = Will_Soft_Const.BgBit_bitmap;
				if (bgBit != null) {
					// Backgrounds are fitted into a box w wide and h-250 tall; e.g. a 1080x1920
					// screen gives 1080x1670.
					bgBit = bitmapResize(bgBit, w, h - 250);
					ivEffectImg.setImageBitmap(bgBit);
				}
				break;
			case RESULT_FROM_CAMERA:
				try {
					// Decodes the file within the screen bounds, corrects its orientation, makes a
					// mutable ARGB_8888 copy and then fits it to the box.
					bgBit = Will_Soft_BitmapCompression.decodeFile(mFileTemp, h, w);
					bgBit = Will_Soft_BitmapCompression.adjustImageOrientation(mFileTemp, bgBit);
					bgBit = bgBit.copy(Bitmap.Config.ARGB_8888, true);
					if (bgBit != null) {
						bgBit = bitmapResize(bgBit, w, h - 250);
						ivEffectImg.setImageBitmap(bgBit);
					} else {
						Toast.makeText(this, "Plaese Try Again",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(this, "Plaese Try Again", Toast.LENGTH_SHORT).show();
				}
				break;
			case RESULT_FROM_GALLERY:
				// The picked image is decoded from its Uri and re-saved as a JPEG at quality 90
				// into mFileTemp, so it then goes through the same file decode and orientation
				// steps as a camera shot.
				Uri selectedImageUri = data.getData();
				try (InputStream imageStream = getContentResolver().openInputStream(selectedImageUri)) {
					Bitmap selectedImage;
					selectedImage = BitmapFactory.decodeStream(imageStream);
					try (FileOutputStream fos = new FileOutputStream(mFileTemp)) {
						if (!selectedImage.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
							throw new IOException("JPEG not written: " + mFileTemp);
						}
						fos.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Plaese Try Again", Toast.LENGTH_SHORT).show();
					// On failure the break leaves the switch before the decode below, so the temp
					// file is not read.
					break;
				}
				bgBit = Will_Soft_BitmapCompression.decodeFile(mFileTemp, h, w);
				bgBit = Will_Soft_BitmapCompression.adjustImageOrientation(mFileTemp, bgBit);
				bgBit = bgBit.copy(Bitmap.Config.ARGB_8888, true);
				bgBit = bitmapResize(bgBit, w, h - 250);
				ivEffectImg.setImageBitmap(bgBit);
				break;

			}

		}
	}

	/**
	 * Scales to fit inside width by height, keeping the aspect ratio with integer division, and
	 * can also enlarge. E.g. 4000x3000 into 1080x1670 gives 1080x810. For 3000x4000 the first try
	 * is 1252x1670, too wide, so the height becomes 1670*1080/1252 = 1440 and the result is
	 * 1080x1440.
	 */
	public Bitmap bitmapResize(Bitmap bp, int width, int height) {
		int layoutwidth = width;
		int layoutheight = height;

		int imagewidth = bp.getWidth();
		int imageheight = bp.getHeight();
		int newwidth, newheight;

		// Landscape and square images are fitted by width first, and portrait images by height
		// first. If the first fit overflows the other side, that side is clamped and the first is
		// scaled down.
		if (imagewidth >= imageheight) {
			newwidth = layoutwidth;
			newheight = (newwidth * imageheight) / imagewidth;
			if (newheight > layoutheight) {
				newwidth = (layoutheight * newwidth) / newheight;
				newheight = layoutheight;
			}
		} else {
			newheight = layoutheight;
			newwidth = (newheight * imagewidth) / imageheight;
			if (newwidth > layoutwidth) {
				newheight = (newheight * layoutwidth) / newwidth;
				newwidth = layoutwidth;
			}
		}
		return Bitmap.createScaledBitmap(bp, newwidth, newheight, true);
	}

}

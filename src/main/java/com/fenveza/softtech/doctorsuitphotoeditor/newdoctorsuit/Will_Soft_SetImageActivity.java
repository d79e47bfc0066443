/*
 * Loads a picture, fits it into the editing area and lets the user erase, restore or move it
 * through a Will_Soft_HoverView, with seek bars setting the brush and magic-erase values. onCreate
 * binds views and click listeners and registers a one-shot layout listener. Once mainLayout has
 * been measured, that listener decodes profile.png and setBitmapHeightAndWidth posts a runnable
 * that scales the bitmap, creates mHoverView and only then calls initTabLayout. mHoverView is
 * assigned only in that runnable, so every seek bar and button handler that uses it depends on
 * this order. Done snapshots mainLayout into Will_Soft_Const.erase_bmp_view and opens
 * Will_Soft_SetBackgroundView.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenveza.softtech.helper.Will_Soft_Const;
import com.fenveza.softtech.helper.Will_Soft_Constant;
import com.fenveza.softtech.helper.Will_Soft_DisplayMetricsHandler;
import com.fenveza.softtech.helper.Will_Soft_HoverView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Will_Soft_SetImageActivity extends Activity {
	String APP_ID, AD_UNIT_ID;

	private LinearLayout imgBack, imgDone;

	private ImageView imgUndo, imgRedo, imgReset;

	private TextView txtEraseSizeCount, txtOffsetCount, txtSmoothCount, txtAutoEraseCount,
			txtEraseSizeMessage;

	private SeekBar sbOffset, sbAutoErasePortion, sbEraseSize, sbShadeSize;

	/**
	 * Screen density factor from the display metrics, used to turn dp sizes into pixels.
	 */
	double mDensity;

	/**
	 * viewWidth is the screen width in pixels and viewHeight the measured height of mainLayout;
	 * together they size the hover view.
	 */
	int actionBarHeight, bottombarHeight, viewWidth, viewHeight;

	ImageView magic, repair, zoom, eraser;

	private LinearLayout lnvAutoErase, lnvErase, lnvBottomLayout;

	Will_Soft_HoverView mHoverView;

	/**
	 * final_width is the width of the scaled bitmap; image_height is mainLayout's measured height,
	 * set by the layout listener.
	 */
	int final_width = 0, image_height = 0;

	RelativeLayout mainLayout;

	Bitmap bitmap, frameBitmap;

	private LinearLayout lnvEraseHeader;

	boolean is_light_bg = true;

	private TextView txtTitleText;

	InterstitialAd entryInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.will_soft_activity_image_editor_activity1);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);

		// Starting values come from the static Will_Soft_Constant; the layout listener replaces
		// bitmap with the decoded file, and the posted runnable reads frame again.
		bitmap = Will_Soft_Constant.mBitmap;
		frameBitmap = Will_Soft_Constant.frame;
		// initUI must run first because the later calls use the view fields it assigns.
		initUI();
		initImageErase();
		initClickEvents();
		// All tool icons are reset and then the eraser is highlighted, matching mode 0, which
		// initTabLayout finally sets on the hover view.
		enableall();
		eraser.setImageResource(R.drawable.eraser_presed);
	}

	public void initUI() {
		txtTitleText = (TextView) findViewById(R.id.txtTitleText);
		lnvEraseHeader = (LinearLayout) findViewById(R.id.lnvEraseHeader);
		txtOffsetCount = (TextView) findViewById(R.id.txtOffsetCount);
		txtSmoothCount = (TextView) findViewById(R.id.txtSmoothCount);
		sbOffset = (SeekBar) findViewById(R.id.sb_Offset);
		imgBack = (LinearLayout) findViewById(R.id.imgBack);
		imgDone = (LinearLayout) findViewById(R.id.imgDone);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		lnvBottomLayout = (LinearLayout) findViewById(R.id.lnvBottomLayout);
		lnvAutoErase = (LinearLayout) findViewById(R.id.lnvAutoErase);
		txtAutoEraseCount = (TextView) findViewById(R.id.txtAutoEraseCount);
		sbAutoErasePortion = (SeekBar) findViewById(R.id.sb_AutoErasePortion);
		lnvErase = (LinearLayout) findViewById(R.id.lnvErase);
		txtEraseSizeCount = (TextView) findViewById(R.id.txtEraseSizeCount);
		sbEraseSize = (SeekBar) findViewById(R.id.sbEraseSize);
		sbShadeSize = (SeekBar) findViewById(R.id.sb_Smooth);
		imgUndo = (ImageView) findViewById(R.id.imgundo);
		imgRedo = (ImageView) findViewById(R.id.imgredo);
		imgReset = (ImageView) findViewById(R.id.imgreset);
		magic = (ImageView) findViewById(R.id.magic);
		eraser = (ImageView) findViewById(R.id.eraser);
		repair = (ImageView) findViewById(R.id.repir);
		zoom = (ImageView) findViewById(R.id.zoom);
		txtEraseSizeMessage = (TextView) findViewById(R.id.txtEraseSizeMessage);

		// Undo and redo start disabled and dimmed to 0.3 alpha until the hover view reports
		// history.
		imgUndo.setEnabled(false);
		imgUndo.setAlpha(0.3f);
		imgRedo.setEnabled(false);
		imgRedo.setAlpha(0.3f);
	}

	/**
	 * Called only from the posted runnable, after mHoverView exists. Listeners are attached before
	 * setProgress, so a change in progress also reaches the hover view through them; the explicit
	 * setter calls cover the case where the progress already equals the target and no callback
	 * fires.
	 */
	private void initTabLayout() {
		try {
			// Mode 0 is the same mode the eraser button sets.
			mHoverView.switchMode(0);
			sbOffset.setOnSeekBarChangeListener(new OffsetSeekBarListener());
			sbEraseSize.setOnSeekBarChangeListener(new EraseSizeSeekBarListener());
			sbShadeSize.setOnSeekBarChangeListener(new SmoothSeekBarListener());
			sbAutoErasePortion.setOnSeekBarChangeListener(new AutoEraseSeekBarListener());
			resetCircleSize();

			sbEraseSize.setProgress(50);
			sbShadeSize.setProgress(5);
			mHoverView.setEraseOffset(sbEraseSize.getProgress());
			mHoverView.setEraseSmooth(sbShadeSize.getProgress());

			// Labels show half of the raw progress, e.g. 50 is shown as 25; the offset label shows
			// a quarter, as its listener does.
			txtEraseSizeCount.setText("" + sbEraseSize.getProgress() / 2);
			Log.e("TAG", "sb_offset:==>" + sbOffset.getProgress() / 2);
			// Raw offset progress replaces the circle space of 20 that the runnable set just
			// before this call.
			mHoverView.setCircleSpace(sbOffset.getProgress());
			txtOffsetCount.setText("" + sbOffset.getProgress() / 4);
			txtSmoothCount.setText("" + sbShadeSize.getProgress() / 2);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Runs outside the try, so the magic threshold is reset to 0 even if the setup above
		// threw.
		resetSeekBar();
	}

	private void initImageErase() {
		// mainLayout has no measured height before its first layout pass, so the image setup waits
		// for a global layout callback.
		final ViewTreeObserver viewTreeObserver = mainLayout.getViewTreeObserver();

		// Adding a listener to an observer that is no longer alive throws IllegalStateException.
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ImageLoadLayoutListener());
		}
	}

	class ImageLoadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		@SuppressLint("NewApi")
		public void onGlobalLayout() {
			// removeOnGlobalLayoutListener requires API 16; below that the callback does nothing,
			// and the image is never loaded.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Removing the listener first makes the load run once; adding the hover view later
				// triggers further layout passes that would otherwise reload the file.
				mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				image_height = mainLayout.getMeasuredHeight();
				Log.e("TAG", "relative height view tree:==>" + image_height);
				Log.e("TAG", "isAlive baaar");

				// The "cropfile" extra names a directory holding profile.png; without it the file
				// is read from the app-private "imageDir" directory. On IOException, bitmap keeps
				// the value taken in onCreate.
				if (getIntent().hasExtra("cropfile")) {
					try {
						File file = new File(getIntent().getStringExtra("cropfile"), "profile.png");
						FileInputStream in = new FileInputStream(file);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
					Log.e("TAG", "bitmap width:===>" + bitmap.getWidth());

					setBitmapHeightAndWidth();
				} else {
					try {
						ContextWrapper cw = new ContextWrapper(getApplicationContext());
						File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

						File f = new File(directory, "profile.png");
						FileInputStream in = new FileInputStream(f);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					setBitmapHeightAndWidth();
				}
			}
		}
	}

	/**
	 * Each tool button follows one pattern: set panel visibility, clear all icons with enableall,
	 * highlight its own icon, switch the hover view's mode and record selectedTool.
	 */
	public void initClickEvents() {
		imgDone.setOnClickListener(new DoneClickListener());
		imgBack.setOnClickListener(new BackClickListener());
		imgUndo.setOnClickListener(new UndoClickListener());

		imgRedo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("TAG", "onClickRedo");
				mHoverView.redo();
				// Both buttons are refreshed from the hover view's history after redo.
				updateUndoButton();
				updateRedoButton();
			}
		});

		imgReset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("TAG", "onClickRedo");
				// After a reset, both buttons again follow the history state reported by the hover
				// view.
				mHoverView.reset();
				updateUndoButton();
				updateRedoButton();

			}
		});

		magic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lnvBottomLayout.setVisibility(View.VISIBLE);
				lnvErase.setVisibility(View.GONE);
				lnvAutoErase.setVisibility(View.VISIBLE);
				enableall();
				magic.setImageResource(R.drawable.effect_presed);
				mHoverView.switchMode(Will_Soft_HoverView.MAGIC_MODE);

				// Entering magic mode sets the auto-erase slider and threshold back to 0.
				resetSeekBar();
				txtTitleText.setVisibility(View.VISIBLE);
				txtTitleText.setText("Select color you want to erase");
				lnvEraseHeader.setVisibility(View.GONE);
				// Will_Soft_HoverView.selectedTool records the chosen tool for the hover view; the
				// eraser stores the hover view's current mode, the others store their mode
				// constants.
				Will_Soft_HoverView.selectedTool = Will_Soft_HoverView.MAGIC_MODE;

			}
		});

		eraser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lnvBottomLayout.setVisibility(View.VISIBLE);
				lnvErase.setVisibility(View.VISIBLE);
				lnvAutoErase.setVisibility(View.GONE);
				enableall();
				eraser.setImageResource(R.drawable.eraser_presed);
				mHoverView.switchMode(0);

				txtTitleText.setVisibility(View.GONE);
				lnvEraseHeader.setVisibility(View.VISIBLE);
				txtEraseSizeMessage.setText("Eraser Brush Size");
				Will_Soft_HoverView.selectedTool = Will_Soft_HoverView.mode;

			}
		});

		repair.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lnvBottomLayout.setVisibility(View.VISIBLE);
				lnvErase.setVisibility(View.VISIBLE);
				lnvAutoErase.setVisibility(View.GONE);
				enableall();
				repair.setImageResource(R.drawable.repair_presed);
				mHoverView.switchMode(Will_Soft_HoverView.UNERASE_MODE);
				txtTitleText.setVisibility(View.GONE);
				lnvEraseHeader.setVisibility(View.VISIBLE);
				txtEraseSizeMessage.setText("Repair Brush Size");
				Will_Soft_HoverView.selectedTool = Will_Soft_HoverView.UNERASE_MODE;
				// The interstitial is shown only when it has finished loading; otherwise the click
				// just switches the tool.
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
			}
		});

		zoom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving mode uses no sliders, so the whole bottom panel is hidden.
				lnvBottomLayout.setVisibility(View.GONE);
				lnvErase.setVisibility(View.GONE);
				lnvAutoErase.setVisibility(View.GONE);
				enableall();
				zoom.setImageResource(R.drawable.zoom_presed);
				mHoverView.switchMode(Will_Soft_HoverView.MOVING_MODE);
				Will_Soft_HoverView.selectedTool = Will_Soft_HoverView.MOVING_MODE;
				txtTitleText.setVisibility(View.VISIBLE);
				lnvEraseHeader.setVisibility(View.GONE);
				txtTitleText.setVisibility(View.VISIBLE);
				txtTitleText.setText("Zoom & Move");
			}

		});

	}

	/**
	 * Tints the progress, secondary-progress and background layers with SRC_ATOP, and tints the
	 * thumb with the secondary color. The cast requires the seek bar's progress drawable to be a
	 * LayerDrawable, and each layer is looked up by its android id.
	 */
	@SuppressLint("NewApi")
	public void changeSeekbarColor(SeekBar v, int progressColor, int secondaryColor, int background) {
		PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

		LayerDrawable layerDrawable = (LayerDrawable) v.getProgressDrawable();

		// Look up the layers of the progress drawable by their android ids
		Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
		Drawable secondaryProgressDrawable =
				layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
		Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);

		Drawable thumbDrawable = v.getThumb();

		// Setting the colors to the corresponding layers

		progressDrawable.setColorFilter(progressColor, mMode);
		secondaryProgressDrawable.setColorFilter(secondaryColor, mMode);
		backgroundDrawable.setColorFilter(background, mMode);
		thumbDrawable.setColorFilter(secondaryColor, mMode);

		// The same tinted drawables are set back into their layers.
		layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
		layerDrawable.setDrawableByLayerId(android.R.id.secondaryProgress,
				secondaryProgressDrawable);
		layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);

	}

	public void resetCircleSize() {

	}

	/**
	 * Puts all four tool icons into their unpressed state; each caller then highlights one icon,
	 * so only the chosen tool looks pressed.
	 */
	public void enableall() {
		magic.setImageResource(R.drawable.effect_unpresed);
		eraser.setImageResource(R.drawable.eraser_unpresed);
		repair.setImageResource(R.drawable.repair_unpresed);
		zoom.setImageResource(R.drawable.zoom_unpresed);
	}

	private void setBitmapHeightAndWidth() {

		mDensity = getResources().getDisplayMetrics().density;
		// With density 2.0 these become 220 and 120 pixels.
		actionBarHeight = (int) (110 * mDensity);
		bottombarHeight = (int) (60 * mDensity);
		Log.e("TAG", "bottom bar height:==>" + lnvBottomLayout.getLayoutParams().height);

		// Posting the runnable defers the sizing until the current layout work on mainLayout has
		// finished.
		mainLayout.post(new Runnable() {

			@Override
			public void run() {

				viewWidth = getResources().getDisplayMetrics().widthPixels;
				viewHeight = image_height;

				// Height the image would have when scaled to the screen width. Example: a 1080 px
				// screen and a 2000x1500 bitmap give 1080*1500/2000 = 810.
				int scaledHeight =
						Will_Soft_DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();

				// The height is capped at the measured area. With image_height 1500, 810 is kept;
				// a 1000x2000 bitmap gives 2160, so HEIGHT becomes 1500.
				if (scaledHeight <= image_height) {
					Will_Soft_Const.HEIGHT = scaledHeight;
				} else {
					Will_Soft_Const.HEIGHT = image_height;
				}


				frameBitmap = Will_Soft_Constant.frame;

				// The width keeps the aspect ratio, and ceil rounds a fractional width up.
				// Example: 810*2000/1500 = 1080, and 1500*1000/2000 = 750.
				final_width = (int) Math.ceil((float) Will_Soft_Const.HEIGHT * bitmap.getWidth()
						/ bitmap.getHeight());

				// filter=false scales by nearest neighbour; the field now holds the scaled copy.
				bitmap = Bitmap.createScaledBitmap(bitmap, final_width, Will_Soft_Const.HEIGHT,
						false);

				// The hover view covers the whole area, viewWidth by viewHeight, while the image
				// size is passed separately.
				mHoverView = new Will_Soft_HoverView(Will_Soft_SetImageActivity.this, bitmap, frameBitmap, final_width,
						Will_Soft_Const.HEIGHT, viewWidth, viewHeight);
				RelativeLayout.LayoutParams mParam =
						new RelativeLayout.LayoutParams(viewWidth, viewHeight);

				mParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				mHoverView.setLayoutParams(mParam);
				mainLayout.addView(mHoverView);
				// MAGIC_MODE and circle space 20 are set first; initTabLayout then switches to
				// mode 0 and applies the offset slider.
				mHoverView.switchMode(Will_Soft_HoverView.MAGIC_MODE);
				mHoverView.setCircleSpace(20);
				initTabLayout();
			}
		});
	}

	class OffsetSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The label shows a quarter of the progress, padded to two digits; for example, 40
			// shows as "10".
			txtOffsetCount.setText((String.format("%02d", (progress / 4))));
			// Circle space changes only in mode 0 or UNERASE_MODE; in other modes the slider
			// updates only the label.
			if (mHoverView.getMode() == 0
					|| Will_Soft_HoverView.UNERASE_MODE == mHoverView.getMode()) {
				mHoverView.setCircleSpace(progress);
				Log.e("OFFSET", progress + "");
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}

	class EraseSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The label shows half the progress, so 50 shows as "25", while the hover view
			// receives the raw value.
			txtEraseSizeCount.setText((String.format("%02d", (progress / 2))));
			mHoverView.setEraseOffset(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}

	class SmoothSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Same scheme as the erase size slider: the label shows half, and setEraseSmooth gets
			// the raw progress.
			txtSmoothCount.setText((String.format("%02d", (progress / 2))));
			mHoverView.setEraseSmooth(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}

	class AutoEraseSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The label shows the raw progress with no scaling.
			txtAutoEraseCount.setText((String.format("%02d", seekBar.getProgress())));
			mHoverView.setMagicThreshold(seekBar.getProgress());
			// Every progress change re-runs the erase or restore for the current magic mode with
			// the new threshold; in other modes only the threshold is stored and the view is
			// redrawn.
			if (mHoverView.getMode() == Will_Soft_HoverView.MAGIC_MODE) {
				mHoverView.magicEraseBitmap();
			} else if (mHoverView.getMode() == Will_Soft_HoverView.MAGIC_MODE_RESTORE) {
				mHoverView.magicRestoreBitmap();
			}
			mHoverView.invalidateView();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	}


	/**
	 * The button is enabled at full alpha when the hover view reports undo history, and disabled
	 * at 0.3 alpha otherwise.
	 */
	public void updateUndoButton() {
		if (mHoverView.checkUndoEnable()) {
			Log.e("TAG", "updateUndoButton if");
			imgUndo.setEnabled(true);
			imgUndo.setAlpha(1.0f);
		} else {
			Log.e("TAG", "updateUndoButton else");
			imgUndo.setEnabled(false);
			imgUndo.setAlpha(0.3f);
		}
	}

	/**
	 * Same pattern as updateUndoButton, driven by checkRedoEnable.
	 */
	public void updateRedoButton() {
		if (mHoverView.checkRedoEnable()) {
			Log.e("TAG", "updateRedoButton if");
			imgRedo.setEnabled(true);
			imgRedo.setAlpha(1.0f);
		} else {
			Log.e("TAG", "updateRedoButton else");
			imgRedo.setEnabled(false);
			imgRedo.setAlpha(0.3f);
		}
	}

	/**
	 * Reads checkRedoEnable and updates imgRedo, like updateRedoButton.
	 */
	public void updateresetButton() {
		if (mHoverView.checkRedoEnable()) {
			Log.e("TAG", "updateRedoButton if");
			imgRedo.setEnabled(true);
			imgRedo.setAlpha(1.0f);
		} else {
			Log.e("TAG", "updateRedoButton else");
			imgRedo.setEnabled(false);
			imgRedo.setAlpha(0.3f);
		}
	}

	class DoneClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Switches to moving mode and hides all panels so that only the image area remains in
			// mainLayout.
			mHoverView.switchMode(Will_Soft_HoverView.MOVING_MODE);
			lnvBottomLayout.setVisibility(View.GONE);
			lnvErase.setVisibility(View.GONE);
			lnvAutoErase.setVisibility(View.GONE);
			enableall();
			zoom.setImageResource(R.drawable.zoom_presed);
			// The Handler is bound to the calling thread's looper, here the main thread, and runs
			// the capture one second later.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The cache is copied with createBitmap because turning the drawing cache off
					// releases it.
					mainLayout.setDrawingCacheEnabled(true);
					Will_Soft_Const.erase_bmp_view = Bitmap.createBitmap(mainLayout.getDrawingCache());
					mainLayout.setDrawingCacheEnabled(false);
					// Both static flags are cleared before Will_Soft_SetBackgroundView starts.
					Will_Soft_Const.viewstop = false;
					Will_Soft_Const.stop = false;
					startActivity(new Intent(Will_Soft_SetImageActivity.this, Will_Soft_SetBackgroundView.class));
					// The interstitial is shown after the next activity is started, and only if it
					// has loaded.
					if (entryInterstitialAd.isLoaded()) {
						entryInterstitialAd.show();
					}
				}
			}, 1000);
		}
	}

	/**
	 * The threshold is also set directly because setProgress(0) fires no callback when the slider
	 * is already at 0.
	 */
	public void resetSeekBar() {
		sbAutoErasePortion.setProgress(0);
		mHoverView.setMagicThreshold(0);
	}

	class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The caller gets RESULT_CANCELED and no edited image is passed on.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	class UndoClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Log.e("TAG", "onClickUndo");
			// After undo, the undo button is set from checkUndoEnable here and again by
			// updateUndoButton; updateRedoButton then refreshes redo.
			mHoverView.undo();
			if (mHoverView.checkUndoEnable()) {
				Log.e("TAG", "if");
				imgUndo.setEnabled(true);
				imgUndo.setAlpha(1.0f);
			} else {
				Log.e("TAG", "else");
				imgUndo.setEnabled(false);
				imgUndo.setAlpha(0.3f);
			}
			updateUndoButton();
			updateRedoButton();
		}
	}
}

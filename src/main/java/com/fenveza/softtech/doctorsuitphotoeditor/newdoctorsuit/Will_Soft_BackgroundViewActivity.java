/*
 * Lists the image files in the assets "background" folder and shows them in a grid through
 * Will_Soft_MybgAdapter. A tap decodes the chosen asset into a bitmap and puts it in the shared
 * static field Will_Soft_Const.BgBit_bitmap. The activity then finishes with RESULT_OK, so the
 * caller has to read that field after the result arrives.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenveza.softtech.helper.Will_Soft_Const;
import com.fenveza.softtech.helper.Will_Soft_MybgAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class Will_Soft_BackgroundViewActivity extends Activity {

	private GridView backgroundGrid;
	DisplayMetrics Dm;
	int w,h;
	String[] background;
	Will_Soft_MybgAdapter adapter;
	Bitmap bmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.will_soft_activity_mybg);

		Dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		h = Dm.heightPixels;
		w = Dm.widthPixels;

		backgroundGrid = (GridView) findViewById(R.id.bg_grid);

		try {
			// The listed names are relative to "background", so the click handler passes that
			// folder again to getBitmapFromAsset. The array and the bg list keep the same order,
			// so a grid position indexes both.
			background = getAssets().list("background");
			bg = Arrays.asList(background);
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter = new Will_Soft_MybgAdapter(this,bg);
		backgroundGrid.setAdapter(adapter);

		backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				adapter.notifyDataSetChanged();
				try {
					bmp = getBitmapFromAsset("background", background[position]);
				} catch (
						Exception e) {
				}
				// The bitmap goes back to the caller through this static field and not through
				// intent extras.
				Will_Soft_Const.BgBit_bitmap = bmp;
				setResult(RESULT_OK);
				finish();

			}
		});
		
	}

	List<String> bg;

	/**
	 * Opens folder + "/" + strName from assets; if opening fails the stream stays null
	 * and is passed to the decoder anyway. An opened stream is closed after decoding.
	 */
	private Bitmap getBitmapFromAsset(String folder, String strName) throws IOException
	{
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			istr = assetManager.open(folder + "/" + strName);
		} catch (IOException e) {

			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		if (istr != null) {
			istr.close();
		}
		return bitmap;
	}
}

/*
 * Grid adapter lists background image names stored under the app's assets background folder. Each
 * tile is half the screen in each dimension, minus 10 pixels. getView recycles rows through a
 * ViewHolder, and Glide center-crops and cross-fades the asset into the tile.
 */
package com.fenveza.softtech.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit.R;

import java.util.ArrayList;
import java.util.List;

public class Will_Soft_MybgAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The inflater is static, so each new adapter replaces the one every instance uses.
	 */
	private static LayoutInflater inflater = null;
	int width, height, newwidth, newheight;
	List<String> filepath = new ArrayList<String>();

	public Will_Soft_MybgAdapter(Context c, List<String> bg) {
		this.context = c;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screen_width = dm.widthPixels;
		int screen_Height = dm.heightPixels;
		filepath = bg;
		width = screen_width / 2;
		// A 1080x1920 screen gives tiles of 530 by 950.
		height = screen_Height / 2;
		newwidth = width - 10;
		newheight = height - 10;
	}

	@Override
	public int getCount() {
		return filepath.size();
	}

	@Override
	public String getItem(int position) {
		return filepath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.will_soft_my_photobg_item, null);
			holder.img = (ImageView) vi.findViewById(R.id.imgphpotogridssd);
			holder.img.setLayoutParams(new LinearLayout.LayoutParams(newwidth,
					newheight));
			holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// This logs every bind at error level.
		Log.e("Path", "" + filepath.get(position));
		// Each entry must be a file name relative to the assets background folder, because the
		// prefix is fixed here.
		Glide.with(context).load("file:///android_asset/background/" + filepath.get(position)).centerCrop().crossFade().into(holder.img);
		return vi;
	}

	public class ViewHolder {
		ImageView img;
	}

}

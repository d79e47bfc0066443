/*
 * Grid adapter shows image files from a list of paths as fixed-size tiles. The constructor derives
 * the tile size from the display once. getView recycles rows through a ViewHolder, lets Glide load
 * each path, and binds a click that opens Will_Soft_MyImageActivity for that path.
 */
package com.fenveza.softtech.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit.R;
import com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit.Will_Soft_MyCreationActivity;
import com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit.Will_Soft_MyImageActivity;

import java.io.File;
import java.util.ArrayList;

public class Will_Soft_GalleryAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	String applicationname;
	int width, height, newwidth, newheight;
	File[] listFile;
	ArrayList<String> filePaths = new ArrayList<String>();

	public Will_Soft_GalleryAdapter(Context c, ArrayList<String> filepath) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = c;
		this.filePaths = filepath;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screen_width = dm.widthPixels;
		// Both sizes come from widthPixels, so on a 1080-wide screen a tile is 350 wide and 400
		// tall.
		int screen_height = dm.widthPixels;
		width = screen_width / 3;
		height = screen_height / 3;
		newwidth = width - 10;
		newheight = height + 40;
	}

	@Override
	public int getCount() {
		return filePaths.size();
	}

	@Override
	public String getItem(int position) {
		return filePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout parameters and scale type are set only when a row is inflated, and
			// recycled rows keep them.
			vi = inflater.inflate(R.layout.will_soft_sub_sticker_img_raw, null);
			holder.imageview = (ImageView) vi.findViewById(R.id.ivpip_tiny);
			holder.imageview.setLayoutParams(new FrameLayout.LayoutParams(
					newwidth, newheight));
			holder.imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();

		}

		BitmapFactory.decodeFile(filePaths.get(position));

		// Glide loads the path on its own, and the result of the decodeFile call above is not
		// used.
		Glide.with(context).load(filePaths.get(position))
				.asBitmap().into(holder.imageview);

		// The listener is reattached on every bind because a recycled view can now stand for a
		// different position.
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				

				Intent i = new Intent(context,
						Will_Soft_MyImageActivity.class);
				// The next screen reads the file path under the key "imageID".
				i.putExtra("imageID", filePaths.get(position));
				context.startActivity(i);
				// This needs Will_Soft_MyCreationActivity.instance to be set when a tile is
				// tapped, or the call throws.
				Will_Soft_MyCreationActivity.instance.finish();
			}
		});

		return vi;
	}

	class ViewHolder {
		ImageView imageview;
	}
}

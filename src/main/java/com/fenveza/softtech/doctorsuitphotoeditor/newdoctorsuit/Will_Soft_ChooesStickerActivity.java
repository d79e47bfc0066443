/*
 * Shows the stickers in one asset subfolder, "sticker/" plus
 * Will_Soft_SetBackgroundView.stickerPos, as a grid of square cells that Glide fills. getNames
 * builds full asset paths, which become both the list items and the paths opened on a tap, so one
 * grid position indexes names and list alike. A tapped sticker is decoded into
 * Will_Soft_Const.sticker_bitmap. The back button clears that field, and both paths finish with
 * RESULT_OK, so a caller tells "nothing chosen" from a choice only by checking the field for null.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenveza.softtech.helper.Will_Soft_Const;
import com.fenveza.softtech.helper.Will_Soft_HsItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class Will_Soft_ChooesStickerActivity extends Activity {

    private TextView textViewTitle;
    private GridView stickerGrid;
    private RelativeLayout topbar;
    private ImageView back;
    ArrayList<Will_Soft_HsItem> list = new ArrayList<Will_Soft_HsItem>();
    String[] names;
    ImageAdapter adapter;
    Bitmap bmp;
    String Folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_activity_chooes_sticker);
        findViews();

        // The numeric position becomes the folder name; for example, stickerPos 2 reads assets
        // under "sticker/2".
        Folder = Will_Soft_SetBackgroundView.stickerPos + "";
        // Clearing keeps items from an earlier run of onCreate out of the grid.
        list.clear();
        names = getNames("sticker/" + Folder );
        for (String path : names)
            list.add(new Will_Soft_HsItem(path, true));
        adapter = new ImageAdapter(Will_Soft_ChooesStickerActivity.this);
        stickerGrid.setAdapter(adapter);

        stickerGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        Will_Soft_HsItem p = list.get(position);
                        adapter.notifyDataSetChanged();
                        if (p.isAvailable) {
                            try {
                                // names[position] already carries the "sticker/<folder>/" prefix,
                                // so it opens directly as an asset path.
                                InputStream in = getAssets().open(names[position]);
                                bmp = BitmapFactory.decodeStream(in);
                                in.close();
                            } catch (Exception e) {
                                bmp = BitmapFactory.decodeFile(p.path.replace("file://", ""));
                            }
                            Will_Soft_Const.sticker_bitmap = bmp;
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null sticker tells the caller that no sticker was picked, even though the
                // result code is RESULT_OK.
                Will_Soft_Const.sticker_bitmap = null;
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Prefixes each listed entry with the folder; for example, path "sticker/2" and entry "a.png"
     * give "sticker/2/a.png".
     */
    private String[] getNames(String path) {
        String names[] = null;
        try {
            names = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = path + "/" + names[i];
        }
        return names;
    }

    private void findViews() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        back = (ImageView) findViewById(R.id.back);
        textViewTitle = (TextView) findViewById(R.id.screen_title);
        stickerGrid = (GridView) findViewById(R.id.sticker_grid);
    }

    private class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        public Activity activity;
        int width;

        public ImageAdapter(Activity a) {

            activity = a;
            inflater = LayoutInflater.from(activity);
            // This second assignment replaces the inflater created on the line before.
            inflater = activity.getLayoutInflater();

            DisplayMetrics displayMetrics = activity.getResources()
                    .getDisplayMetrics();
            int screen_width = displayMetrics.widthPixels;
            // Sizes three cells per row with a 14 px margin each; for example, a 1080 px wide
            // screen gives 360 - 14 = 346 px square cells.
            width = (screen_width / 3) - 14;

        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final ViewHolder holder;
            // A new cell is inflated and sized only when the grid has no recycled view. Otherwise
            // the stored holder is reused and only the image is reloaded.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.will_soft_sub_sticker_img_raw, null);

                // AbsListView.LayoutParams is the params type a GridView child needs, and it makes
                // the cell a width by width square.
                convertView.setLayoutParams(new AbsListView.LayoutParams(width,
                        width));
                holder.iv = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
                holder.frm = (FrameLayout) convertView.findViewById(R.id.frm);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

                holder.frm.setLayoutParams(lp);

                holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            Will_Soft_HsItem offlineObj = list.get(position);

            Log.e("setPathj", "file:///" + offlineObj.path);

            Glide.with(activity).load("file:///android_asset/" + offlineObj.path).centerCrop()
                    .crossFade().into(holder.iv);

            return convertView;

        }

        public class ViewHolder {
            ImageView iv;
            FrameLayout frm;
        }

    }
}

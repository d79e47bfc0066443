/*
 * Binds an array of font files to list rows, showing each row's label in its own font. Tapping a
 * row applies that font to the static edit field of Will_Soft_SetBackgroundView and also stores it
 * in that class's static type field.
 */
package com.fenveza.softtech.doctorsuitphotoeditor.newdoctorsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Lists font files from assets/font/. fontFiles holds the file names and fontNames holds the labels
 * shown for them, and both arrays are indexed by row position.
 */
@SuppressLint("InflateParams")
public class Will_Soft_ListDataBinder extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * A single holder field shared across calls. getView reassigns it on every call before using
     * it.
     */
    ViewHolder holder;
    private String[] fontFiles, fontNames;
    private Context mContext;

    public Will_Soft_ListDataBinder(Context c, String[] fontFiles,String[] fontNames) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fontFiles = fontFiles;
        this.fontNames = fontNames;
        mContext = c;
    }

    public int getCount() {
        // The row count comes from fontFiles alone, so fontNames must be at least as long as
        // fontFiles.
        return fontFiles.length;
    }
    /**
     * Items are not exposed: every row returns null as its item and 0 as its id.
     */
    public Object getItem(int position) {
        return null;
    }
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A row is inflated only when no recycled view is passed in. Recycled rows carry their
        // ViewHolder as the view tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.will_soft_text_list_row, null);

            holder = new ViewHolder();
            holder.tv = (TextView) vi.findViewById(R.id.tvCategory);
            holder.frm=(RelativeLayout)vi.findViewById(R.id.frm);

            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        // The typeface is created from the asset on every bind, and twice more on each tap.
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "font/" + fontFiles[position]);
        holder.tv.setTypeface(face);
        holder.tv.setText(fontNames[position]);
        // A new listener replaces the old one on each bind, so a recycled row always applies the
        // font for its current position.
        holder.frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Will_Soft_SetBackgroundView.edit must be non-null whenever a row is tapped.
                Will_Soft_SetBackgroundView.edit.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "font/" + fontFiles[position]));
                Will_Soft_SetBackgroundView.type=Typeface.createFromAsset(mContext.getAssets(), "font/" + fontFiles[position]);
            }
        });
        return vi;
    }
    static class ViewHolder {
        TextView tv;
        RelativeLayout frm;
    }
}

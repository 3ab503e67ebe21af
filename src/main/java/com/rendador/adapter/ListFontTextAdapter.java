/*
 * Fills a list with one TextView per FontObject, each showing the font's file name drawn in the
 * typeface loaded from "fonts/" plus that name. Rows are recycled through convertView, and each
 * row's typeface is loaded from assets again every time it is bound.
 */
package com.rendador.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendador.models.FontObject;

import java.util.List;

/**
 * Lists the fonts of assets/fonts, each name drawn in its own typeface.
 */
public class ListFontTextAdapter extends BaseAdapter {
    private List<FontObject> listFont;
    private Context mContext;

    public ListFontTextAdapter(List<FontObject> listFont, Context mContext) {
        this.listFont = listFont;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listFont.size();
    }

    @Override
    public Object getItem(int position) {
        return listFont.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and every property is set again below, so no old font or
        // text survives.
        TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
        String name = listFont.get(position).getNameFont();
        textView.setText(name);
        textView.setTextSize(20);
        textView.setPadding(16, 24, 16, 24);
        // The file name is used as the asset path, so every name in the list must be a file under
        // assets/fonts.
        textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + name));
        return textView;
    }
}

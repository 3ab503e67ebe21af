/*
 * Shows apps for the user to pick, using the same row layout as SearchAppInstallAdapter, and hands
 * the chosen app back through an ItemGridviewClicked callback instead of launching it or
 * broadcasting.
 */
package com.rendador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.notification.inotyslyeos9neew.R;
import com.rendador.callbacks.ItemGridviewClicked;
import com.rendador.models.ItemAppModel;
import com.rendador.views.CustomTextFontIOS;

import java.util.List;

public class ShowAppToSeclectAdapter extends BaseAdapter {
    private List<ItemAppModel> listApp;
    private Context mContext;
    /**
     * Receives the package name and icon of the tapped row; what happens with the choice is up to
     * its implementer.
     */
    private ItemGridviewClicked callbacks;

    public ShowAppToSeclectAdapter(List<ItemAppModel> listApp, Context mContext, ItemGridviewClicked callbacks) {
        this.listApp = listApp;
        this.mContext = mContext;
        this.callbacks = callbacks;
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public Object getItem(int position) {
        return listApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated per call and convertView is not reused, so each click listener
        // belongs only to the position it was bound for.
        final View view = inflater.inflate(R.layout.item_search_adapter, null);
        ImageView imgAppInstall = (ImageView) view.findViewById(R.id.img_app_install);
        CustomTextFontIOS tvNameApp = (CustomTextFontIOS) view.findViewById(R.id.tv_nameAppInstall);
        imgAppInstall.setImageDrawable(listApp.get(position).getIcon());
        tvNameApp.setText("" + listApp.get(position).getName());
        LinearLayout lnl_search_adapter = (LinearLayout) view.findViewById(R.id.lnl_search_adapter);
        lnl_search_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the package name and the icon are read from the list at click time, using
                // the position captured when the row was bound.
                callbacks.itemGridviewClickedListenner(listApp.get(position).getPackageName(), listApp.get(position).getIcon());
            }
        });
        return view;
    }
}

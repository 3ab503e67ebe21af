/*
 * Backs a one-page pager holding a grid of notification rows and a clear-all control. The page and
 * the caller share one ArrayList of Model, so a removal here also changes the caller's list. Each
 * drop first changes that list, then reports through EventClickCallBack, then refreshes the grid
 * and sends a local "changeBackground" broadcast.
 */
package com.rendador.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.notification.inotyslyeos9neew.R;
import com.rendador.callbacks.EventClickCallBack;
import com.rendador.models.Model;

import java.util.ArrayList;

/**
 * The pull-down panel's page of notifications. A dropped row's key, or "clearAllNoti" for the
 * clear-all control, goes to the callback; "changeBackground" then has the blur redrawn.
 */
public class ViewPagerAdapterSevice extends PagerAdapter {
    private Context mContext;
    private ArrayList<Model> modelList;
    private EventClickCallBack eventClickCallBack;
    /**
     * Created in instantiateItem, and rowsChanged uses it, so the page must be built before any
     * row can be dropped.
     */
    private GridViewAdapter gridViewAdapter;

    public ViewPagerAdapterSevice(Context context, ArrayList<Model> modelList, EventClickCallBack eventClickCallBack) {
        this.mContext = context;
        this.modelList = modelList;
        this.eventClickCallBack = eventClickCallBack;
    }

    @Override
    public int getCount() {
        // A single page, always at position 0.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.view_page_noti, container, false);
        gridViewAdapter = new GridViewAdapter(mContext, modelList, new GridViewAdapter.RemoveNoti() {
            @Override
            public void Remove(int pos) {
                // The row is removed first, and remove returns it, so the reported key is the
                // dropped row's. Example: dropping row 2 of five leaves four rows and reports row
                // 2's key.
                eventClickCallBack.eventClickListenner(true, modelList.remove(pos).getKeyNoty());
                rowsChanged();
            }
        });
        ((GridView) page.findViewById(R.id.gr_noti)).setAdapter(gridViewAdapter);
        page.findViewById(R.id.tv_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the callback, so a listener that reads the shared list already
                // finds it empty.
                modelList.clear();
                eventClickCallBack.eventClickListenner(true, "clearAllNoti");
                rowsChanged();
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void rowsChanged() {
        gridViewAdapter.notifyDataSetChanged();
        // Sent after every drop so that whoever owns the background can redraw it to fit the new
        // rows.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("changeBackground"));
    }
}

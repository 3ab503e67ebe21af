/*
 * Lists installed apps, each row showing an ItemAppModel's icon and name. Tapping a row asks the
 * package manager for that app's launch intent, starts the activity and then sends the same local
 * closeNotification broadcast that GridViewAdapter sends.
 */
package com.rendador.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.notification.inotyslyeos9neew.R;
import com.rendador.models.ItemAppModel;
import com.rendador.views.CustomTextFontIOS;

import java.util.ArrayList;

public class SearchAppInstallAdapter extends BaseAdapter {
    /**
     * Kept by reference; the row binding and the click handler look up entries by position when
     * they run.
     */
    private ArrayList<ItemAppModel> listAppInstall;
    private Context context;


    public SearchAppInstallAdapter(ArrayList<ItemAppModel> listAppInstall, Context context) {
        this.listAppInstall = listAppInstall;
        this.context = context;
    }


    @Override
    public int getCount() {
        return listAppInstall.size();
    }

    @Override
    public Object getItem(int position) {
        return listAppInstall.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View view = inflater.inflate(R.layout.item_search_adapter, null);

        ImageView imgAppInstall = (ImageView) view.findViewById(R.id.img_app_install);
        CustomTextFontIOS tvNameApp = (CustomTextFontIOS) view.findViewById(R.id.tv_nameAppInstall);
        imgAppInstall.setImageDrawable(listAppInstall.get(position).getIcon());

        LinearLayout lnl_search_adapter = (LinearLayout) view.findViewById(R.id.lnl_search_adapter);
        lnl_search_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is looked up again at click time, so the package comes
                // from whatever entry sits at that index when the row is tapped.
                Intent LaunchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(listAppInstall.get(position).getPackageName());
                context.startActivity(LaunchIntent);
                // The broadcast comes after the launch, so it is sent only if startActivity
                // returns without throwing.
                sendMessage();
            }
        });
        // Concatenating with an empty string turns the name into text, so a null name displays as
        // the word null.
        tvNameApp.setText("" + listAppInstall.get(position).getName());
        return view;
    }

    private void sendMessage() {
        Intent intent = new Intent("closeNotification");
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

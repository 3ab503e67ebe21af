/*
 * Binds a list of Model notification records to grid rows, each with a title, content text, icon,
 * relative time and trash control. getView builds each row from the model's text or, when the text
 * is null and a remote view exists, by inflating that remote view into a container. A click on the
 * row background only fires the model's pending intent. Clicks on the title, content, icon or
 * remote view also start NotificationService, send a local closeNotification broadcast through
 * sendMessage and pass the position to the RemoveNoti callback; the trash control calls that
 * callback directly. getTimeAgo turns the model's timestamp into the time label.
 */
package com.rendador.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.notification.inotyslyeos9neew.NotificationService;
import com.notification.inotyslyeos9neew.R;
import com.rendador.models.Model;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

    /**
     * Used to load the font asset, inflate remote views, start NotificationService and get the
     * local broadcast manager.
     */
    private Context mContext;
    /**
     * Supplied by the owner; the adapter only reports a position to it and never edits mModelList,
     * so any change to the list is left to the callback's implementation.
     */
    private RemoveNoti removeNoti;

    /**
     * Kept by reference; count, item lookup and row binding all read it as it stands when they
     * run.
     */
    private ArrayList<Model> mModelList;

    /**
     * Millisecond units for getTimeAgo; DAY_MILLIS is 86,400,000, well inside int range, and the
     * comparisons there are done in long because diff is long.
     */
    private static final int    SECOND_MILLIS = 1000;
    private static final int    MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int    HOUR_MILLIS   = 60 * MINUTE_MILLIS;
    private static final int    DAY_MILLIS    = 24 * HOUR_MILLIS;

    /**
     * Callback that receives the adapter position of the row that was opened or dismissed.
     */
    public interface RemoveNoti{
        void Remove(int pos);
    }

    public GridViewAdapter(Context context, ArrayList<Model> list, RemoveNoti removeNoti) {
        mContext = context;
        mModelList = list;
        this.removeNoti = removeNoti;
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row rather than reusing convertView, so no listener or added
        // remote view carries over from an earlier position.
        View view = inflater.inflate(R.layout.grid_item, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.Itemname);

        final Model model = mModelList.get(position);

        //set text content cho notification
        final TextView txtContent = (TextView) view.findViewById(R.id.text_content);

        TextView textTime = (TextView) view.findViewById(R.id.text_time);

        ImageView imageView = (ImageView) view.findViewById(android.support.design.R.id.icon);


        final FrameLayout viewParent = (FrameLayout) view.findViewById(R.id.container);

        // The font asset is loaded on every bind and set on all three text views.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(),"fonts/fontsan.otf");
        txtTitle.setTypeface(type);
        txtContent.setTypeface(type);
        textTime.setTypeface(type);

        // The row background only sends the pending intent; it does not start the service,
        // broadcast or remove the item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    model.getPendingIntent().send();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //set text time cho notification
        textTime.setText(getTimeAgo(model.getTime()));

        // With no text, a remote view replaces the title and content. With neither a text nor a
        // remote view, the title and content keep their layout defaults.
        if (model.getText() == null) {
            if(mModelList.get(position).getRemoteView()!= null ){
                txtContent.setVisibility(View.GONE);
                txtTitle.setVisibility(View.GONE);
                viewParent.setVisibility(View.VISIBLE);


                // apply inflates the RemoteViews with viewParent as the parent for layout params;
                // the result is then added as the container's child.
                View viewRemote = mModelList.get(position).getRemoteView().apply(mContext, viewParent);
                viewParent.addView(viewRemote);

                // The pending intent is sent first, so if send throws, the service start,
                // broadcast and removal are all skipped by the shared catch.
                viewParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            model.getPendingIntent().send();
                            Intent intents = new Intent(mContext, NotificationService.class);
                            mContext.startService(intents);
                            sendMessage();
                            removeNoti.Remove(position);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

            }
        }else {
            txtContent.setText(model.getText());
            txtTitle.setText(model.getTitle());
        }


        // Unlike the other handlers, this one starts the service before sending the pending
        // intent, so the service starts even when send throws; the broadcast and removal still
        // need send to succeed.
        txtTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intents = new Intent(mContext, NotificationService.class);
                    mContext.startService(intents);
                    model.getPendingIntent().send();
                    sendMessage();
                    removeNoti.Remove(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



        txtContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    model.getPendingIntent().send();
                    Intent intents = new Intent(mContext, NotificationService.class);
                    mContext.startService(intents);
                    sendMessage();
                    removeNoti.Remove(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    model.getPendingIntent().send();
                    Intent intents = new Intent(mContext, NotificationService.class);
                    mContext.startService(intents);
                    sendMessage();
                    removeNoti.Remove(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Bytes that cannot be decoded give a null bitmap and leave the layout's icon in place.
        try{
            if(model.getImaBitmap() != null){
                Bitmap bmp = BitmapFactory.decodeByteArray(model.getImaBitmap(), 0, model.getImaBitmap().length);
                if(bmp != null){
                    imageView.setImageBitmap(bmp);
                }
            }

            // The trash control only removes the item through the callback, with no intent,
            // service start or broadcast.
            view.findViewById(R.id.tv_trash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeNoti.Remove(position);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Returns null when the time is in the future or not positive, for example 0.
     */
    public static String getTimeAgo(long time) {

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        // Buckets use integer division: a diff of 3 minutes 40 seconds gives 3 minutes ago, 70
        // minutes gives an hour ago, 5 hours 10 minutes gives 5 hours ago, and 3.5 days gives 3
        // days ago.
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }


    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process get the
     * closeNotification action; the extra is fixed text.
     */
    private void sendMessage() {
        Intent intent = new Intent("closeNotification");
        // You can also include some extra data.
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}

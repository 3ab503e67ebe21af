/*
 * Carries one item's data (text, title, image bytes, time, package, ids and views) and can be
 * passed through Intents and Bundles as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same ten fields in the same order. isDelete, statePlane, stateWifi and nameApp are
 * not written, so after a round trip through a Parcel they come back false or null.
 */
package com.rendador.models;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

public class Model implements Parcelable {

    String text;
    /**
     * Image kept as raw bytes. It is written with writeByteArray and read back with
     * createByteArray, which also pair up correctly for a null array.
     */
    byte[] imaBitmap;
    /**
     * Required by Parcelable: it rebuilds a Model through the protected Parcel constructor, and
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };
    private String tagNoty;
    String keyNoty;

    public String getKeyNoty() {
        return keyNoty;
    }

    public void setKeyNoty(String keyNoty) {
        this.keyNoty = keyNoty;
    }

    public int getIdNoty() {
        return idNoty;
    }

    private boolean isDelete;

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIdNoty(int idNoty) {
        this.idNoty = idNoty;
    }

    int idNoty;

    public Model() {
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }

    private RemoteViews remoteView;
    String title;
    PendingIntent pendingIntent;

    public boolean isStatePlane() {
        return statePlane;
    }

    public void setStatePlane(boolean statePlane) {
        this.statePlane = statePlane;
    }

    public boolean isStateWifi() {
        return stateWifi;
    }

    public void setStateWifi(boolean stateWifi) {
        this.stateWifi = stateWifi;
    }

    private boolean statePlane;
    private boolean stateWifi;

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    private String nameApp;

    public String getTagNoty() {
        return tagNoty;
    }

    public void setTagNoty(String tagNoty) {
        this.tagNoty = tagNoty;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing that order, or
     * adding a field on only one side, would misalign every later read.
     */
    protected Model(Parcel in) {
        text = in.readString();
        imaBitmap = in.createByteArray();
        title = in.readString();
        // Each nested Parcelable is read with its own type's class loader so the Parcel can find
        // its class.
        pendingIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        time = in.readLong();
        pakage = in.readString();
        idNoty = in.readInt();
        tagNoty = in.readString();
        keyNoty = in.readString();
        remoteView= in.readParcelable(RemoteViews.class.getClassLoader());
    }

    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    public void setImaBitmap(byte[] imaBitmap) {
        this.imaBitmap = imaBitmap;
    }

    long time;

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    String pakage;
    public String getPakage() {
        return pakage;
    }

    public void setPakage(String pakage) {
        this.pakage = pakage;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is passed on to the nested PendingIntent and RemoteViews so they are
     * written under the same flags.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(text);
        parcel.writeByteArray(imaBitmap);
        parcel.writeString(title);
        parcel.writeParcelable(pendingIntent, i);
        parcel.writeLong(time);
        parcel.writeString(pakage);
        parcel.writeInt(idNoty);
        parcel.writeString(tagNoty);
        parcel.writeString(keyNoty);
        parcel.writeParcelable(remoteView,i);
    }
}

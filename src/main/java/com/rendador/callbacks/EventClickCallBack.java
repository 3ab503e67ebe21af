package com.rendador.callbacks;

/**
 * Reports a notification dropped from the panel: its key, or "clearAllNoti" for all of them.
 */
public interface EventClickCallBack {
    void eventClickListenner(boolean check, String id);
}

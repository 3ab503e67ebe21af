/*
 * Bundles four on/off flags for bluetooth, wifi, flash and plane, each false until set. The class
 * has no other behaviour and no explicit constructor, so the default one is used.
 */
package com.rendador.models;

public class StateModel {
    boolean stateBluetooth;
    boolean stateWifi;
    boolean stateFlash;
    boolean statePlan;

    public boolean isStatePlan() {
        return statePlan;
    }

    public void setStatePlan(boolean statePlan) {
        this.statePlan = statePlan;
    }

    public boolean isStateBluetooth() {
        return stateBluetooth;
    }

    public void setStateBluetooth(boolean stateBluetooth) {
        this.stateBluetooth = stateBluetooth;
    }

    public boolean isStateWifi() {
        return stateWifi;
    }

    public void setStateWifi(boolean stateWifi) {
        this.stateWifi = stateWifi;
    }

    public boolean isStateFlash() {
        return stateFlash;
    }

    public void setStateFlash(boolean stateFlash) {
        this.stateFlash = stateFlash;
    }
}

package com.rendador.models;

/**
 * Holds one name string; null is kept unchecked.
 */
public class FontObject {
    private String nameTypeLeft;

    public FontObject(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }

    public String getNameTypeLeft() {
        return nameTypeLeft;
    }

    public void setNameTypeLeft(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }
}

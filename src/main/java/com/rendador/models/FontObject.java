/*
 * Wraps a single font name string, which is set at construction and can be changed through the
 * setter.
 */
package com.rendador.models;

public class FontObject {
    private String nameFont;

    public FontObject(String nameFont) {
        this.nameFont = nameFont;
    }

    public String getNameFont() {
        return nameFont;
    }

    public void setNameFont(String nameFont) {
        this.nameFont = nameFont;
    }
}

/*
 * Stand-in for the esafirm image picker's Image model (not served by any registry here): one
 * picked image file, known by its path.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

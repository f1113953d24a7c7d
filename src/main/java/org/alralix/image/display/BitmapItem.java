/*
 * A mutable record of one image's name, path, orientation, size and date, filled through setters;
 * only the path can be read back.
 */
package org.alralix.image.display;

/**
 * 媒体库中的一张图片
 */
public class BitmapItem {
    private String name;
    private String path;
    private int orientation;
    private int size;
    private String date;

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

/*
 * Mutable description of one download: source URL, icon URL, package name, version, size, title,
 * checksum string, save path and a finished flag, plus a list of string maps. Every field starts
 * null, zero or false except the list, which starts empty.
 */
package com.lorretra.xysdk.tools;

import java.util.ArrayList;
import java.util.Map;

public final class DownloadTask {

    private String url;
    private String iconUrl;
    private String packageName;
    private String version;
    /**
     * Held as an int, so sizes cannot exceed Integer.MAX_VALUE; the code attaches no unit to it.
     */
    private int size;
    private String title;
    private String md5;
    private String savePath;
    private boolean finished;
    /**
     * Created up front, so addItem and getItems never see null; getItems returns this same list,
     * so changes made through it alter the task.
     */
    private ArrayList<Map<String, String>> items = new ArrayList<>();

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Appends without any check, so null or the same map can be added more than once.
     */
    public final void addItem(Map<String, String> item) {
        this.items.add(item);
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final ArrayList<Map<String, String>> getItems() {
        return this.items;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }
}

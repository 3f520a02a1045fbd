/*
 * Holds a collection group as a mutable id, title and time, and its toString gives the title so
 * the object can be shown directly as text.
 */
package com.wh.russiandictionary.model;

import androidx.annotation.Keep;

@Keep
public final class CollectionGroup {

    private int id;
    private long time;
    private String title;

    /**
     * Chains to the three-argument constructor, which leaves id and time at 0 and title null.
     */
    public CollectionGroup() {
        this(0, null, 0);
    }

    public CollectionGroup(int id, String title) {
        this(id, title, 0);
    }

    public CollectionGroup(int id, String title, long time) {
        this.id = id;
        this.title = title;
        this.time = time;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns an empty string instead of null when no title is set.
     */
    @Override
    public String toString() {
        String title = this.title;
        if (title == null)
            title = "";
        return title;
    }

}

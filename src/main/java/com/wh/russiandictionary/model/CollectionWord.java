/*
 * Holds one saved word as a plain mutable record that can be serialized, with its strings, state
 * and m numbers, a known flag, a groupid and two time values. Every field has a final getter and
 * setter with no checks, so any value, null strings included, is stored exactly as given.
 */
package com.wh.russiandictionary.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class CollectionWord implements Serializable {

    private int id;
    private String word;
    private String indexword;
    private String bianhua;
    private String translation;
    private String shuangyu;
    private int state;
    private int m;
    /**
     * Read through isKnow() and written through setKnow(), following the boolean getter naming
     * rather than the field name.
     */
    private boolean isKnow;
    private int groupid;
    /**
     * time is a long and day is a String; nothing here keeps the two consistent, so whoever fills
     * the record sets each one separately.
     */
    private long time;
    private String day;

    /**
     * Leaves the ints and time at 0, isKnow false and every string null until the setters fill
     * them.
     */
    public CollectionWord() {
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getWord() {
        return word;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final String getIndexword() {
        return indexword;
    }

    public final void setIndexword(String indexword) {
        this.indexword = indexword;
    }

    public final String getBianhua() {
        return bianhua;
    }

    public final void setBianhua(String bianhua) {
        this.bianhua = bianhua;
    }

    public final String getTranslation() {
        return translation;
    }

    public final void setTranslation(String translation) {
        this.translation = translation;
    }

    public final String getShuangyu() {
        return shuangyu;
    }

    public final void setShuangyu(String shuangyu) {
        this.shuangyu = shuangyu;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getM() {
        return m;
    }

    public final void setM(int m) {
        this.m = m;
    }

    public final boolean isKnow() {
        return isKnow;
    }

    public final void setKnow(boolean isKnow) {
        this.isKnow = isKnow;
    }

    public final int getGroupid() {
        return groupid;
    }

    public final void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final String getDay() {
        return day;
    }

    public final void setDay(String day) {
        this.day = day;
    }
}

/*
 * Carries a list of collection words and a list of collection groups together as one Serializable
 * object, kept intact by code shrinking.
 */
package com.cyleto.russiantool.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CollRequest implements Serializable {
    public List<CollectionWord> words;
    public List<CollectionGroup> groups;

    /**
     * Leaves both lists null until they are assigned.
     */
    public CollRequest() { }

    /**
     * Stores the given list references as passed, with no copy or null check.
     */
    public CollRequest(List<CollectionWord> words, List<CollectionGroup> groups) {
        this.words = words;
        this.groups = groups;
    }
}

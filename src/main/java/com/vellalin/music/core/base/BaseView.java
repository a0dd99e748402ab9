package com.vellalin.music.core.base;

/**
 * Marker for the views of the *Contract interfaces; each contract declares its own methods.
 */
public interface BaseView {
}

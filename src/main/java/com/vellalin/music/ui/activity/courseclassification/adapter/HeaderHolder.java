/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.vellalin.music.ui.activity.courseclassification.adapter;

public class HeaderHolder {
}

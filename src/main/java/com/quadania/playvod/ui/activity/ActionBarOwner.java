/*
 * Contract for an object that accepts a title string to display.
 */
package com.quadania.playvod.ui.activity;

public interface ActionBarOwner {
    void setTitle(String title);
}

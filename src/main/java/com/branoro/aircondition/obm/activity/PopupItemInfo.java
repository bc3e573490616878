package com.branoro.aircondition.obm.activity;

/**
 * One line of a pop-up list: its text and the number that tells it apart.
 */
public class PopupItemInfo {
    private final String text;
    private final int id;

    public PopupItemInfo(String text, int id) {
        this.text = text;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }
}

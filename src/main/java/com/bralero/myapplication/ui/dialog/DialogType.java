/*
 * Names four dialog kinds; each constant has private title and message fields.
 */
package com.bralero.myapplication.ui.dialog;

public enum DialogType {

    INFORMATION,
    QUESTION,
    ALERT,
    LOADING;

    private String title;
    private String[] messages;
}

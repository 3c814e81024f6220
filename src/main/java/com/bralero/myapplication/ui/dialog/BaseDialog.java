/*
 * A Dialog subclass that adds nothing: its one constructor passes the context and theme resource
 * straight to Dialog.
 */
package com.bralero.myapplication.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base for the app's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}

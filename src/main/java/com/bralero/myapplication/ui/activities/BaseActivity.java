/*
 * Base for the app's activities that keeps the window in immersive full screen and offers gated
 * logging and keyboard hiding. Each onResume calls hide, which posts mHidePart2Runnable on
 * mHideHandler 50 ms later; the runnable sets the system UI flags and the window FLAG_FULLSCREEN.
 * log writes only when activeLog is true, and hideKeyboard is a static helper any activity can
 * pass itself to.
 */
package com.bralero.myapplication.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bralero.myapplication.async.BaseCallback;

import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements Runnable, View.OnClickListener, BaseCallback {

    /**
     * Stored and returned by the two accessors below; no other code in this class consults it.
     */
    protected boolean DIS_MISS_BACK = false;

    public boolean isDIS_MISS_BACK() {
        return DIS_MISS_BACK;
    }

    public void setDIS_MISS_BACK(boolean DIS_MISS_BACK) {
        this.DIS_MISS_BACK = DIS_MISS_BACK;
    }

    protected Handler mHideHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the full-screen flags are set again each time the activity
        // returns to the front.
        hide();
    }

    /**
     * When mHideHandler is null this call only recreates the handler and posts nothing; the flags
     * are applied on the next call.
     */
    public void hide() {
        if (mHideHandler != null) {
            mHideHandler.postDelayed(mHidePart2Runnable, 50);
        } else
            mHideHandler = new Handler();
    }

    protected final Runnable mHidePart2Runnable = new Runnable() {

        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            try {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (Exception e) {
                // Errors from the window calls are swallowed and reach logcat only when activeLog
                // is true.
                log("Exception->" + e.getMessage());
            }
        }
    };

    protected boolean activeLog;

    public void setActiveLog(boolean activeLog) {
        this.activeLog = activeLog;
    }

    /**
     * The tag is the enclosing class name of the runtime class and the prefix its enclosing method
     * name, each empty when the class is not nested or not declared inside a method.
     */
    protected void log(String message) {
        if (activeLog) {
            String className = "";
            if (this.getClass().getEnclosingClass() != null)
                className = this.getClass().getEnclosingClass().getName();
            String methodName = "";
            Method method = this.getClass().getEnclosingMethod();
            if (method != null) {
                methodName = method.getName();
            }
            Log.i(className, methodName + "->" + message);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

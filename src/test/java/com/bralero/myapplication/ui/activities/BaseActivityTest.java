/*
 * Robolectric tests that build SettingActivity through its lifecycle and check what it gets from
 * BaseActivity, plus LoadingDialog and UiUtils. Each test starts a fresh activity with start(). It
 * then reads window flags, soft input state, log output, dialog views or density-scaled sizes from
 * Robolectric shadows and the main looper.
 */
package com.bralero.myapplication.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralero.myapplication.SettingActivity;
import com.bralero.myapplication.ui.dialog.LoadingDialog;
import com.bralero.myapplication.ui.utils.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * BaseActivity's full screen, keyboard and log, the loading overlay and UiUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * setup() runs create, start, resume and visible, so any delayed work posted on resume is
     * already queued on the main looper when a test gets the activity.
     */
    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void resumeHidesTheBarsFiftyMillisecondsLater() {
        SettingActivity activity = start();
        // The fullscreen flag is still clear before the looper moves, so hiding the bars is posted
        // with a delay rather than done inside resume; idling 50 ms runs it.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }

    @Test
    public void hideKeyboardClosesTheSoftInput() {
        SettingActivity activity = start();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the later assertion proves that hideKeyboard changed the
        // state, not that the keyboard was hidden to begin with.
        imm.showSoftInput(activity.getWindow().getDecorView(), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        BaseActivity.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void logWritesOnlyWhenActive() {
        SettingActivity activity = start();
        // Clearing drops anything logged during startup, so the count covers only the two calls
        // below: the message sent before setActiveLog(true) leaves no entry.
        ShadowLog.clear();
        activity.log("first");
        activity.setActiveLog(true);
        activity.log("second");
        assertEquals(1, ShadowLog.getLogs().size());
        assertEquals("->second", ShadowLog.getLogs().get(0).msg);
    }

    @Test
    public void loadingDialogBuildsShowsAndCancels() {
        SettingActivity activity = start();
        LoadingDialog dialog = new LoadingDialog(activity).build(activity, "first", "second");
        dialog.setSecondMessage("third");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The overlay is found by position: the content frame, its first child, then that child's
        // first child. Index 0 holds the animated icon and index 2 the second message, so
        // reordering the dialog layout breaks these casts.
        ViewGroup overlay = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ImageView icon = (ImageView) overlay.getChildAt(0);
        assertTrue(((AnimationDrawable) icon.getBackground()).isRunning());
        assertEquals("third", ((TextView) overlay.getChildAt(2)).getText().toString());
        dialog.cancel();
        assertFalse(dialog.isShowing());
        assertNull(icon.getBackground());
    }

    @Test
    public void uiUtilsScaleByDensity() {
        SettingActivity activity = start();
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds half up: at density 2.0, 50 dp gives (int)(100.5) = 100 px.
        assertEquals((int) (50 * density + 0.5f), UiUtils.convertDpToPixel(50, activity));
        UiUtils.initUiElements(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Each side margin is 8.75% of the width, truncated on its own: at 320 px each margin is
        // (int)28.0 = 28, so 320 - 56 = 264.
        assertEquals(width - 2 * (int) (width * 0.0875f), UiUtils.UiElements.REMAIN_WIDTH);
    }
}

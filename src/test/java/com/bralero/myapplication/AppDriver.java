/*
 * Static helpers that Robolectric tests use to act on PcPosActivity and SettingActivity as a user
 * would. Settings go straight into Global.sharedPreferences, screens are built through
 * Robolectric, and actions that may post work (selecting, clicking, picking a date) end with
 * idle(), which runs the paused main looper for 10 ms. await polls a condition for up to 15
 * seconds for results from other threads, idling the looper between checks. The date helpers find
 * the picker dialog by its fragment tag and read its NumberPickers in view-tree order.
 */
package com.bralero.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Drives the screens as a user does: settings, spinners, fields, clicks and the date picker.
 */
public final class AppDriver {
    /**
     * Values saveSettings stores and the tests expect back in requests and receipts: 12 letters or
     * digits, 15 digits and 8 digits, which pass Utils.checkDeviceSerialNumberRegex,
     * checkMerchantIdRegex and checkTerminalIdRegex.
     */
    static final String SERIAL = "PX1234567890", MERCHANT = "123456789012345", TERMINAL = "12345678";

    /**
     * commit() writes synchronously, so a screen started or a Prepare pressed right afterwards
     * sees these values.
     */
    static void saveSettings(int version, boolean crc, int port) {
        Global.sharedPreferences.edit().putInt("pcPosVersion", version).putBoolean("crc", crc)
                .putString("posSerial", SERIAL).putString("merchantId", MERCHANT).putString("terminalId", TERMINAL)
                .putString("ip", "127.0.0.1").putInt("port", port).commit();
    }

    /**
     * setup() takes the activity through create, start and resume; idle then runs the work those
     * steps posted.
     */
    static PcPosActivity startPcPos() {
        PcPosActivity activity = Robolectric.buildActivity(PcPosActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs main-looper tasks due within the next 10 ms of simulated time, so posted UI updates
        // are handled before the test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Lets the selection's listener and any views it changes update before the caller checks
        // them.
        idle();
    }

    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        // Each round sleeps 20 ms of real time so background threads can progress, then idles the
        // looper so their posted results reach the UI; fail throws, which ends the loop once the
        // 15-second deadline passes.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for " + what);
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Opens the date picker of the shown installment and returns its year, month and day pickers.
     */
    static List<NumberPicker> openDatePicker(Activity activity) {
        click(activity, R.id.installmentDateTextView);
        // The picker is looked up by its fragment tag after the click has shown it; with another
        // tag this would be null.
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        List<NumberPicker> pickers = new ArrayList<>();
        collect(picker.getDialog().getWindow().getDecorView(), pickers);
        return pickers;
    }

    /**
     * Picks the first year of the picker's range, the given month (1-12) and day, presses OK and
     * returns the date as yyyy/mm/dd.
     */
    static String pickDate(Activity activity, int month, int day) {
        List<NumberPicker> pickers = openDatePicker(activity);
        // Indexes 0, 1 and 2 are taken as year, month and day, following the depth-first order in
        // which collect finds the pickers.
        int year = pickers.get(0).getMinValue();
        pickers.get(0).setValue(year);
        pickers.get(1).setValue(month);
        pickers.get(2).setValue(day);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Built from the chosen values, so month 2 and day 5 give a string ending in /02/05, with
        // the year zero-padded to four digits.
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }

    private static void collect(View view, List<NumberPicker> pickers) {
        // Depth-first: a NumberPicker is added whole and its own children are not searched.
        if (view instanceof NumberPicker)
            pickers.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), pickers);
    }
}

/*
 * Robolectric tests of SettingActivity against Global.sharedPreferences: stored values must fill
 * the form when it opens, Save must write every field back under the same keys, and a long press
 * on the title bar must fill sample values without storing them. Preferences are written with
 * commit before the activity is built, so they are in place when the form is filled during setup.
 */
package com.bralero.myapplication;

import static com.bralero.myapplication.AppDriver.text;
import static com.bralero.myapplication.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen: saved values shown on opening, Save, and the title bar's sample values.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void savedValuesShowOnOpening() {
        Global.sharedPreferences.edit().putInt("pcPosVersion", 28).putBoolean("crc", true).putString("posSerial", "PX1234567890")
                .putString("merchantId", "123456789012345").putString("terminalId", "12345678")
                .putString("ip", "127.0.0.1").putInt("port", 1100).commit();
        SettingActivity activity = open();
        // A stored version of 28 selects position 2 of the three-entry spinner; the save test
        // pairs position 1 with 27.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.pcPosVersions)).getSelectedItemPosition());
        assertTrue(((CheckBox) activity.findViewById(R.id.crc)).isChecked());
        assertEquals("PX1234567890", text(activity, R.id.posSerialEditText));
        assertEquals("123456789012345", text(activity, R.id.merchantIdEditText));
        assertEquals("12345678", text(activity, R.id.terminalIdEditText));
        assertEquals("127.0.0.1", text(activity, R.id.ipEditText));
        // The port is stored as an int and shown as its decimal text.
        assertEquals("1100", text(activity, R.id.portEditText));
    }

    @Test
    public void saveStoresEveryFieldAndAnEmptyPortAsZero() {
        // A nonzero port stored first, so reading 0 afterwards proves Save wrote the empty field
        // as 0 rather than keeping the old value.
        Global.sharedPreferences.edit().putInt("port", 1100).commit();
        SettingActivity activity = open();
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) activity.findViewById(R.id.portEditText)).getInputType());
        ((Spinner) activity.findViewById(R.id.pcPosVersions)).setSelection(1);
        // performClick toggles the box; crc reading true afterwards shows it started unchecked.
        activity.findViewById(R.id.crc).performClick();
        type(activity, R.id.posSerialEditText, "PX1234567890");
        type(activity, R.id.merchantIdEditText, "123456789012345");
        type(activity, R.id.terminalIdEditText, "12345678");
        type(activity, R.id.ipEditText, "127.0.0.1");
        type(activity, R.id.portEditText, "");
        activity.findViewById(R.id.save).performClick();

        // The toast shows Save ran; each key is then read with a default different from the
        // expected value, so a key left unwritten fails.
        assertEquals("SAVED SUCCESSFULLY", ShadowToast.getTextOfLatestToast());
        assertEquals(27, Global.sharedPreferences.getInt("pcPosVersion", 0));
        assertTrue(Global.sharedPreferences.getBoolean("crc", false));
        assertEquals("PX1234567890", Global.sharedPreferences.getString("posSerial", null));
        assertEquals("123456789012345", Global.sharedPreferences.getString("merchantId", null));
        assertEquals("12345678", Global.sharedPreferences.getString("terminalId", null));
        assertEquals("127.0.0.1", Global.sharedPreferences.getString("ip", null));
        assertEquals(0, Global.sharedPreferences.getInt("port", -1));

        // An 11-digit port, beyond the int range, is also stored as 0.
        type(activity, R.id.portEditText, "12345678901");
        activity.findViewById(R.id.save).performClick();
        assertEquals(0, Global.sharedPreferences.getInt("port", -1));
    }

    @Test
    public void titleBarLongPressFillsTheSampleValuesWithoutSaving() {
        SettingActivity activity = open();
        // false means the long-click handler reports the event as not consumed.
        assertFalse(activity.findViewById(R.id.titleBar).performLongClick());
        // The sample values: spinner position 1, placeholder texts and port 1100.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.pcPosVersions)).getSelectedItemPosition());
        assertEquals("YOUR_POS_SERIAL", text(activity, R.id.posSerialEditText));
        assertEquals("YOUR_MERCHANT_ID", text(activity, R.id.merchantIdEditText));
        assertEquals("YOUR_TERMINAL_ID", text(activity, R.id.terminalIdEditText));
        assertEquals("1100", text(activity, R.id.portEditText));
        // The ip key is still absent, so the long press only changed the form and stored nothing.
        assertFalse(Global.sharedPreferences.contains("ip"));
    }
}

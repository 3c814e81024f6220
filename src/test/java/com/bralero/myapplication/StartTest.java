/*
 * Checks that Robolectric builds the app from its manifest: the Application is Global with its
 * preferences set in onCreate, and PcPosActivity and SettingActivity both get through setup with
 * their spinners filled and handlers attached.
 */
package com.bralero.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does: the Application from the manifest, then each launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void bothLauncherScreensStart() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Global);
        assertNotNull(Global.sharedPreferences);

        PcPosActivity pcPos = Robolectric.buildActivity(PcPosActivity.class).setup().get();
        // Runs posted main-looper work so anything set up after onCreate is in place before the
        // counts are read.
        ShadowLooper.idleMainLooper();
        // Nine transaction types and twelve installment counts, covering the positions 0 to 8 and
        // the installment spinner positions the other tests select.
        assertEquals(9, ((Spinner) pcPos.findViewById(R.id.pcPosTransactionType)).getAdapter().getCount());
        assertEquals(12, ((Spinner) pcPos.findViewById(R.id.asankharidInstallmentCountSpinner)).getAdapter().getCount());
        assertTrue(pcPos.findViewById(R.id.prepareTransaction).hasOnClickListeners());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Three protocol versions; the settings tests select positions 1 and 2 of this spinner.
        assertEquals(3, ((Spinner) setting.findViewById(R.id.pcPosVersions)).getAdapter().getCount());
        assertTrue(setting.findViewById(R.id.save).hasOnClickListeners());
        assertTrue(setting.findViewById(R.id.titleBar).isLongClickable());
    }
}

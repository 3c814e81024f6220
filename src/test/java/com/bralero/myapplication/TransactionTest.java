package com.bralero.myapplication;

import static com.bralero.myapplication.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import ir.bralero.pc_pos_library.CustomSocket;
import ir.bralero.pc_pos_library.Utils;
import pcpos.PcPosTerminal;

/**
 * Prepare and Send through PcPosActivity against the terminal stand-in, then verify and reverse.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    private PcPosTerminal terminal;

    private PcPosActivity start(int version, boolean crc, String responseCode) throws IOException {
        terminal = new PcPosTerminal(0, version, responseCode, PcPosTerminal.DEFAULT_CARD).start();
        saveSettings(version, crc, terminal.getPort());
        return startPcPos();
    }

    @After
    public void closeConnection() throws IOException {
        if (terminal != null) {
            CustomSocket.getInstance("127.0.0.1", terminal.getPort(), 1000).close();
            terminal.close();
        }
    }

    private static Dialog send(PcPosActivity activity) throws InterruptedException {
        click(activity, R.id.prepareTransaction);
        assertTrue(activity.findViewById(R.id.sendTransaction).isEnabled());
        click(activity, R.id.sendTransaction);
        await("receipt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ltv03) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String answer() {
        return terminal.seen.stream().filter(line -> line.startsWith("answer ")).findFirst().get().substring(7);
    }

    private void awaitClose() throws InterruptedException {
        await("close", () -> terminal.seen.size() == 3 && terminal.seen.get(2).equals("close"));
    }

    @Test
    public void purchaseOnVersion21WithCrc() throws Exception {
        PcPosActivity activity = start(21, true, "00");
        type(activity, R.id.amountEditText, "12000");
        View receipt = send(activity).getWindow().getDecorView();

        String request = terminal.seen.get(0);
        assertEquals("request " + SERIAL + "|15|" + MERCHANT + "|" + TERMINAL + "|0|000000012000|000000000000000000|18|000000000000000000"
                + "|00|000000000000000000|00|000000000000|00|00000000000000000000|00000000000000000000|" + Utils.calculateChecksum("12000"), request);
        String[] answer = answer().split("\\|");
        assertEquals("خرید", text(receipt, R.id.ctv01));
        assertEquals(View.GONE, receipt.findViewById(R.id.ltv02).getVisibility());
        assertEquals(answer[1], text(receipt, R.id.ltv03));
        assertEquals("1", text(receipt, R.id.ltv04));
        assertEquals(SERIAL, text(receipt, R.id.ltv05));
        assertEquals("بانک ملی", text(receipt, R.id.rtv08));
        assertEquals("603799******7890", text(receipt, R.id.ltv08));
        assertEquals("تراکنش موفق(00)", text(receipt, R.id.ctv09));
        assertEquals("12,000", text(receipt, R.id.ltv10));
        assertEquals(View.GONE, receipt.findViewById(R.id.buttonWrapper).getVisibility());
        awaitClose();
    }
}

package com.bralero.myapplication;

import static com.bralero.myapplication.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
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
        assertEquals(MERCHANT, text(receipt, R.id.ltv06));
        assertEquals(TERMINAL, text(receipt, R.id.ltv07));
        assertEquals("بانک ملی", text(receipt, R.id.rtv08));
        assertEquals("603799******7890", text(receipt, R.id.ltv08));
        assertEquals("تراکنش موفق(00)", text(receipt, R.id.ctv09));
        assertEquals("12,000", text(receipt, R.id.ltv10));
        assertEquals(View.GONE, receipt.findViewById(R.id.buttonWrapper).getVisibility());
        awaitClose();
    }

    @Test
    public void purchaseWithPaymentIdOnVersion27() throws Exception {
        PcPosActivity activity = start(27, false, "00");
        select(activity, R.id.pcPosTransactionType, 1);
        type(activity, R.id.amountEditText, "5000");
        type(activity, R.id.paymentIdEditText, "123456789");
        View receipt = send(activity).getWindow().getDecorView();

        String request = terminal.seen.get(0);
        assertTrue(request, request.startsWith("request 2" + SERIAL + "|15|") && request.endsWith("|00000000000000000000|00000000000000000000" + "4"));
        assertTrue(request, request.contains("|1|000000005000|000000000123456789|"));
        assertEquals("خرید با شناسه", text(receipt, R.id.ctv01));
        assertEquals("123456789", text(receipt, R.id.ltv02));
        assertEquals(answer().split("\\|")[1], text(receipt, R.id.ltv03));
        assertEquals("5,000", text(receipt, R.id.ltv10));
        awaitClose();
    }

    /**
     * An AsanKharid of two installments on version 28: the receipt offers verify and reverse.
     */
    private Dialog asanKharid() throws Exception {
        PcPosActivity activity = start(28, false, "00");
        select(activity, R.id.pcPosTransactionType, 8);
        select(activity, R.id.asankharidInstallmentCountSpinner, 1);
        type(activity, R.id.amountEditText, "30000");
        type(activity, R.id.asanInvoiceNumberEditText, "77");
        type(activity, R.id.installmentAmount, "10000");
        String first = pickDate(activity, 2, 5).replace("/", "");
        click(activity, R.id.nextInstallment);
        type(activity, R.id.installmentAmount, "20000");
        String second = pickDate(activity, 3, 6).replace("/", "");
        Dialog receipt = send(activity);

        String request = terminal.seen.get(0);
        String block = "|2|77|" + first + ",10000," + second + ",20000|";
        assertTrue(request, request.startsWith("request \u0002" + SERIAL + "|15|" + MERCHANT + "|" + TERMINAL + "|8|000000030000|"));
        assertTrue(request, request.endsWith(String.format("|%03d", block.length() - 2) + block + "\u0004"));
        View view = receipt.getWindow().getDecorView();
        assertEquals("77", text(view, R.id.ltv02));
        assertEquals("30,000", text(view, R.id.ltv10));
        assertEquals(View.VISIBLE, view.findViewById(R.id.buttonWrapper).getVisibility());
        assertEquals(2, terminal.seen.size());
        return receipt;
    }

    private void asanKharidThen(int button) throws Exception {
        Dialog receipt = asanKharid();
        List<Runnable> started = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        receipt.findViewById(button).performClick();
        idle();
        assertFalse(receipt.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // AsyncSecond alone: leaving the receipt does not close the connection under it
        assertEquals(1, started.size());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(started.get(0));
        awaitClose();
    }

    @Test
    public void asanKharidOnVersion28ThenVerify() throws Exception {
        asanKharidThen(R.id.verify);
    }

    @Test
    public void asanKharidOnVersion28ThenReverse() throws Exception {
        asanKharidThen(R.id.reverse);
    }

    @Test
    public void approvedVersion28ReceiptClosesItselfAfterAMinute() throws Exception {
        PcPosActivity activity = start(28, false, "00");
        type(activity, R.id.amountEditText, "1000");
        Dialog receipt = send(activity);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(receipt.isShowing());
        awaitClose();
    }

    @Test
    public void declinedCodeShowsItsTextAndClosesTheConnection() throws Exception {
        PcPosActivity activity = start(28, false, "51");
        type(activity, R.id.amountEditText, "1000");
        View receipt = send(activity).getWindow().getDecorView();
        assertEquals("موجودی کافی نیست(51)", text(receipt, R.id.ctv09));
        assertEquals(View.GONE, receipt.findViewById(R.id.buttonWrapper).getVisibility());
        awaitClose();
    }

    @Test
    public void noTerminalListeningToastsNotSent() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        saveSettings(21, false, port);
        PcPosActivity activity = startPcPos();
        type(activity, R.id.amountEditText, "1000");
        click(activity, R.id.prepareTransaction);
        click(activity, R.id.sendTransaction);
        await("toast", () -> "ارسال نشد".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyAmountSendsNothing() throws Exception {
        PcPosActivity activity = start(21, false, "00");
        click(activity, R.id.prepareTransaction);
        click(activity, R.id.sendTransaction);
        Dialog progress = ShadowDialog.getLatestDialog();
        await("progress closed", () -> !progress.isShowing());
        Thread.sleep(200);
        assertTrue(terminal.seen.isEmpty());
    }
}

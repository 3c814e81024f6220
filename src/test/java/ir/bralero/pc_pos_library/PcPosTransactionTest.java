/*
 * Robolectric tests that run PcPosTransaction over loopback TCP, against the PcPosTerminal class
 * of the pcpos package or against a raw ServerSocket. Each callback result is appended to results.
 * After every test, closeConnection() closes the CustomSocket for the terminal's port and then
 * stops the terminal.
 */
package ir.bralero.pc_pos_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.bralero.myapplication.AppDriver;

import pcpos.PcPosTerminal;

/**
 * PcPosTransaction against the terminal stand-in, with the socket CustomSocket shares.
 */
@RunWith(RobolectricTestRunner.class)
public class PcPosTransactionTest {
    /**
     * A thread-safe list, so callback results can be added and read without extra locking.
     */
    private final List<Boolean> results = new CopyOnWriteArrayList<>();
    private PcPosTerminal terminal;

    private PcPosTransaction transaction(int terminalVersion, int requestVersion, String amount) throws IOException {
        // The terminal and request versions are separate so that a mismatch, such as a version 21
        // terminal with a version 27 request, can be tested.
        terminal = new PcPosTerminal(0, terminalVersion, "00", PcPosTerminal.DEFAULT_CARD).start();
        return transactionOn(terminal.getPort(), requestVersion, amount);
    }

    private PcPosTransaction transactionOn(int port, int requestVersion, String amount) {
        PcPosRequest request = new PcPosRequest(requestVersion, false, "PX1234567890", "123456789012345", 0, "12345678", 0, amount);
        PcPosTransaction transaction = new PcPosTransaction("127.0.0.1", port, 60, request, results::add);
        // validate() runs before the transaction is returned; an invalid request is still
        // returned, and doTransaction then refuses it.
        transaction.validate();
        return transaction;
    }

    @After
    public void closeConnection() throws IOException {
        if (terminal != null) {
            // Asking CustomSocket for the same host and port reaches the shared connection, so it
            // is closed before the terminal stops.
            CustomSocket.getInstance("127.0.0.1", terminal.getPort(), 1000).close();
            terminal.close();
        }
    }

    @Test
    public void twoStepTransactionKeepsTheSocketThatVerifyThenCloses() throws Exception {
        PcPosTransaction transaction = transaction(28, 28, "1000");
        assertTrue(transaction.doTransaction(true));
        assertEquals(Arrays.asList(true), results);
        assertEquals("00", transaction.getPcPosResponse().getRESPONSE_CODE());
        assertEquals("1000", transaction.getPcPosResponse().getAMOUNT());
        assertEquals(2, terminal.seen.size());

        // A new transaction with an empty request calls doVerify, which makes the terminal see
        // "close" as its third message; the sleep gives any extra message time to arrive before
        // the count is checked.
        new PcPosTransaction("127.0.0.1", terminal.getPort(), 60, new PcPosRequest(), results::add).doVerify();
        AppDriver.await("close", () -> terminal.seen.size() >= 3);
        Thread.sleep(200);
        assertEquals("close", terminal.seen.get(2));
        assertEquals(3, terminal.seen.size());
    }

    @Test
    public void anUnframedAnswerOnVersion27IsWrongData() throws Exception {
        PcPosTransaction transaction = transaction(21, 27, "1000");
        // The exchange completes (true), but the version 21 answer lacks the framing a version 27
        // request expects, so the callback gets false and the error is wrong data.
        assertTrue(transaction.doTransaction(false));
        assertEquals(Arrays.asList(false), results);
        assertEquals(PcPosResponse.INTERNAL_ERROR_WRONG_DATA_STRING, transaction.getErrorMessage());
    }

    @Test
    public void anInvalidRequestIsNotSent() throws Exception {
        // An empty amount fails validation: false is returned, no callback fires and the terminal
        // receives nothing.
        assertFalse(transaction(21, 21, "").doTransaction(false));
        assertTrue(results.isEmpty());
        assertTrue(terminal.seen.isEmpty());
    }

    @Test
    public void anUnansweredRequestIsNoDataAndItsErrorDoesNotStick() throws Exception {
        byte[] answer = "000001|261217094901|00|PX1234567890|20261217094916|000000001000|123456789012345|12345678|6037991234567890"
                .getBytes(StandardCharsets.UTF_8);
        ServerSocket device = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // answers the second of three connections only; the others are closed unanswered
        new Thread(() -> {
            for (int i = 0; i < 3; i++)
                try (Socket socket = device.accept()) {
                    InputStream in = socket.getInputStream();
                    in.read(new byte[2048]);
                    if (i == 1)
                        socket.getOutputStream().write(answer);
                    // After each connection, output is shut down and input is drained until the
                    // client closes.
                    socket.shutdownOutput();
                    while (in.read() != -1) {
                    }
                } catch (IOException e) {
                }
        }).start();
        PcPosTransaction transaction = transactionOn(device.getLocalPort(), 21, "1000");

        transaction.doTransaction(false);
        // The first connection closes without an answer, giving the no-data error. The second gets
        // the answer and succeeds, so the earlier error does not block later transactions. The
        // third fails again.
        assertEquals(PcPosResponse.INTERNAL_ERROR_RECEIVED_NO_DATA_STRING, transaction.getErrorMessage());
        transaction.doTransaction(false);
        transaction.doTransaction(false);
        assertEquals(Arrays.asList(false, true, false), results);
        device.close();
    }
}

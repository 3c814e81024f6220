/*
 * Runs the plain-Java entry points of com.bralero.myapplication.Test on the JVM and checks what
 * they print, captured by swapping System.out for a buffer. main is expected to print result->
 * followed by Utils.calculateChecksum of 1688; sendPingRequest on the loopback address is expected
 * to end its output with the reachable line.
 */
package com.bralero.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import ir.bralero.pc_pos_library.Utils;

/**
 * Test.main and Test.sendPingRequest, run outside Android.
 */
public class EntryPointTest {

    private static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            run.run();
        } finally {
            // Restored in finally, so a runnable that throws does not leave later tests writing
            // into this buffer.
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void mainPrintsTheChecksumOfItsText() {
        assertEquals("result->" + Utils.calculateChecksum("1688"), printed(() -> com.bralero.myapplication.Test.main(new String[0])).trim());
    }

    @Test
    public void pingReportsAnAnsweringHost() {
        String output = printed(() -> {
            try {
                com.bralero.myapplication.Test.sendPingRequest("127.0.0.1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(output, output.endsWith("Host is reachable\n"));
    }
}

/*
 * Stand-alone main that computes a four-byte value from the MD5 digest of a fixed string and
 * prints it in the form that Utils.dumpByteArray produces. A separate helper prints whether a host
 * answers a reachability check.
 */
package com.bralero.myapplication;

import ir.bralero.pc_pos_library.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Test {
    public static void main(String[] args) {
        byte[] bytes = Utils.md5ByteArray("1688");
        byte[] res = new byte[4];
        // Only a 16-byte digest is used, so every fixed index up to 15 is in range. Each output
        // byte XORs two or three digest bytes.
        if (bytes != null && bytes.length == 16) {
            res[0] = (byte) (bytes[2] ^ bytes[4] ^ bytes[15]);
            res[1] = (byte) (bytes[3] ^ bytes[5] ^ bytes[7]);
            res[2] = (byte) (bytes[1] ^ bytes[10] ^ bytes[13]);
            res[3] = (byte) (bytes[0] ^ bytes[10] ^ 0x1C);
            System.out.println("result->" + Utils.dumpByteArray(res));
        }else {
            System.out.println("md5 is null");
        }
    }

    public static void sendPingRequest(String ipAddress)
            throws UnknownHostException, IOException {
        InetAddress address = InetAddress.getByName(ipAddress);
        System.out.println("Sending Ping Request to " + ipAddress);
        // isReachable waits at most 5000 milliseconds before the host is reported unreachable.
        if (address.isReachable(5000))
            System.out.println("Host is reachable");
        else
            System.out.println("Sorry ! We can't reach to this host");
    }
}

package pcpos;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the PC-POS card terminal, a device that is not rebuilt here. It listens on
 * 127.0.0.1, unpacks each request as PcPosPacker packs it and answers as PcPosUnPacker reads it.
 * <pre>java stubs/terminal/pcpos/PcPosTerminal.java PORT VERSION [RESPONSE_CODE] [CARD]</pre>
 * It serves one connection after another and prints each request, answer and close; tests start it
 * on a free port (0) and read what it printed from {@link #seen}.
 */
public class PcPosTerminal implements Runnable {
    public static final String DEFAULT_CARD = "6037991234567890";

    public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private final ServerSocket server;
    private final int version;
    private final String responseCode, card;
    private int stan;

    public PcPosTerminal(int port, int version, String responseCode, String card) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.version = version;
        this.responseCode = responseCode;
        this.card = card;
    }

    public static void main(String[] args) throws IOException {
        PcPosTerminal terminal = new PcPosTerminal(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                args.length > 2 ? args[2] : "00", args.length > 3 ? args[3] : DEFAULT_CARD);
        System.out.println("listening on 127.0.0.1:" + terminal.getPort() + ", version " + args[1]);
        terminal.run();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public PcPosTerminal start() {
        Thread thread = new Thread(this, "PcPosTerminal");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[2048];
                int count = in.read(buffer);
                if (count > 0) {
                    String request = new String(buffer, 0, count, StandardCharsets.UTF_8);
                    print("request " + request);
                    String answer = answer(request);
                    print("answer " + answer);
                    if (version == 27)
                        answer = (char) 2 + answer + (char) 4;
                    socket.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
                    // version 28 keeps the connection open for verify or reverse
                    while (in.read(buffer) != -1) {
                    }
                }
                print("close");
            } catch (IOException e) {
                if (!server.isClosed())
                    print("error " + e.getMessage());
            }
        }
    }

    private void print(String line) {
        System.out.println(line);
        seen.add(line);
    }

    /**
     * Fields in PcPosPacker's order: serial|merchant count|merchant id|terminal id|type|amount|
     * payment id|... A wrong field gets a lone error code.
     */
    String answer(String request) {
        String start = version == 27 ? "2" : version == 28 ? "\u0002" : "";
        String end = version == 27 ? "4" : version == 28 ? "\u0004" : "";
        if (!request.startsWith(start) || !request.endsWith(end))
            return "-100";
        String[] fields = request.substring(start.length(), request.length() - end.length()).split("\\|");
        if (fields.length < 7)
            return "-100";
        if (!fields[4].matches("[018]"))
            return "-200";
        if (fields[0].length() != 12)
            return "-201";
        if (fields[3].length() != 8)
            return "-202";
        if (fields[2].length() != 15)
            return "-203";
        stan++;
        Date now = new Date();
        String rrn = new SimpleDateFormat("yyMMddHHmm", Locale.US).format(now) + String.format(Locale.US, "%02d", stan % 100);
        return String.format(Locale.US, "%06d", stan) + "|" + rrn + "|" + responseCode + "|" + fields[0] + "|"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + "|" + fields[5] + "|"
                + fields[2] + "|" + fields[3] + "|" + card;
    }
}

package ir.bralero.pc_pos_library;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;

public class CustomSocket extends Socket {
    private static Socket socket;

    private CustomSocket() {

    }

    /**
     * Returns one shared socket. A new connection is made only when none exists or the old one is
     * unconnected or closed. When the socket is reused, ip, port and timeoutMillis are ignored.
     */
    public static Socket getInstance(String ip, int port, int timeoutMillis) throws IOException {
        Log.e("getInstance->", "socket == null->" + (socket == null));
        if (socket == null) {
            Log.e("getInstance->", "new Socket created");
            socket = new Socket(ip, port);
            socket.setSoTimeout(timeoutMillis);
        } else {
            Log.e("getInstance->", "socket.isConnected->" + socket.isConnected());
            // a closed socket still reports isConnected() == true, so it has to be replaced too
            if (!socket.isConnected() || socket.isClosed()) {
                Log.e("getInstance->", "new Socket created");
                socket = new Socket(ip, port);
                socket.setSoTimeout(timeoutMillis);
            }
        }
        return socket;
    }

    public synchronized static void customClose() {
        // Runs on a pool thread because getInstance may open a connection, and Android forbids
        // that on the main thread.
        new CustomCloseClass().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static   class CustomCloseClass extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The address (system property pcpos.closeHost, default 1.1.1.1) is used only if no
                // live socket exists. A failed close is ignored.
                CustomSocket.getInstance(System.getProperty("pcpos.closeHost", "1.1.1.1"), 1000, 5000).close();
            } catch (IOException e) {
            }
            return null;
        }
    }
}

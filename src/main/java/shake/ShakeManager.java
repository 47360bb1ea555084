/*
 * Runs a LAN camera search on a new thread. shaking calls onStart on the caller's thread, then
 * search sends one datagram and reads replies until the search time runs out. Each valid reply
 * posts onNext to the main looper, followed by either onCompleted or onError. The single shared
 * instance holds only the search time, which is copied when a search starts, so a later
 * setSearchTime affects only later searches.
 */
package shake;

import android.os.Handler;
import android.os.Looper;

import com.obnelia.gp20.app.bean.Camera;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * Finds cameras on the LAN: sends one search datagram to UDP port SEARCH_PORT of the address in the
 * system property "gp20.search.address" (default the LAN broadcast 255.255.255.255), then collects
 * answers for the search time.
 * <p>
 * Search datagram: 4 bytes, big-endian int 1. Answer: 20 bytes or more, big-endian ints: 2, the
 * camera's id, flag (0 = no password, 1 = password set), type, subType; the camera's IP is the
 * answer's source address. Other datagrams are ignored.
 */
public class ShakeManager {

    public static final int SEARCH_PORT = 57522;
    private static final int CMD_SEARCH = 1;
    private static final int CMD_SEARCH_REPLY = 2;

    private static ShakeManager instance;
    /**
     * The search time in milliseconds, so 10000 gives ten seconds. Zero or less skips the receive
     * loop and completes right after sending.
     */
    private long searchTime = 10000;

    /**
     * synchronized makes concurrent first calls share a single instance.
     */
    public static synchronized ShakeManager getInstance() {
        if (instance == null) {
            instance = new ShakeManager();
        }
        return instance;
    }

    public ShakeManager setSearchTime(long ms) {
        searchTime = ms;
        return this;
    }

    public void shaking(final ShakeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final long time = searchTime;
        // onStart runs on the calling thread before the worker thread starts, so it comes before
        // any posted callback.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                search(listener, main, time);
            }
        }, "ShakeManager").start();
    }

    private void search(final ShakeListener listener, Handler main, long time) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Broadcast must be enabled for a send to 255.255.255.255.
            socket.setBroadcast(true);
            InetAddress to = InetAddress.getByName(System.getProperty("gp20.search.address", "255.255.255.255"));
            byte[] ask = ByteBuffer.allocate(4).putInt(CMD_SEARCH).array();
            socket.send(new DatagramPacket(ask, ask.length, to, SEARCH_PORT));
            long end = System.currentTimeMillis() + time;
            // 64 bytes hold the 20-byte reply. A longer datagram is cut to 64 bytes and its first
            // fields are still parsed.
            byte[] buf = new byte[64];
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                // The timeout is the time left, so the search ends near its deadline; a reply at
                // 3000 ms into a 10000 ms search leaves 7000 ms for the next receive.
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // Running out of time ends the loop normally, leading to onCompleted.
                    break;
                }
                ByteBuffer b = ByteBuffer.wrap(buf, 0, packet.getLength());
                // Datagrams shorter than 20 bytes, or not starting with 2, are skipped. That
                // getInt has moved past the command, so the next read is the id.
                if (packet.getLength() < 20 || b.getInt() != CMD_SEARCH_REPLY) {
                    continue;
                }
                // Each reply gets its own Camera because it is handed to the main thread. Only ID
                // and IP are set; the flag, type and subType ints are not read.
                final Camera camera = new Camera();
                camera.setID(String.valueOf(b.getInt()));
                camera.setIP(packet.getAddress().getHostAddress());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNext(camera);
                    }
                });
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted();
                }
            });
        } catch (final IOException e) {
            // Any I/O failure, such as an unresolvable address or a failed send or receive, ends
            // the search with onError instead of onCompleted.
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(e);
                }
            });
        } finally {
            // The socket is closed on every path, including after an error.
            if (socket != null) {
                socket.close();
            }
        }
    }
}

/*
 * The push socket, on OkHttp's WebSocket: it connects to the push host, hands every frame to
 * DistributeMessageUtil on the main thread, and after a failure or a close from the server
 * connects again after a pause, until stopConnect.
 */
package com.sd.wsmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

class WsManager implements IWsManager {
    static final int DISCONNECTED = -1;
    static final int CONNECTING = 0;
    static final int CONNECTED = 1;
    /**
     * RECONNECT means a lost connection is waiting for its scheduled retry.
     */
    static final int RECONNECT = 2;
    private static final long RECONNECT_DELAY_MS = 5000;

    /**
     * OkHttp pings every 30 seconds, so a dead link ends in onFailure instead of staying silent.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks cancels exactly the pending retry.
     */
    private final Runnable reconnect = this::startConnect;
    private final String url;
    /**
     * The current socket, or null; callbacks compare their socket with it, so events from a
     * replaced or stopped socket are ignored.
     */
    private WebSocket webSocket;
    private int currentStatus = DISCONNECTED;
    /**
     * Set by stopConnect and cleared by startConnect; decides whether a lost connection schedules
     * a retry.
     */
    private boolean stopped;

    WsManager(String url) {
        this.url = url;
    }

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (WsManager.this) {
                // A socket that was replaced or stopped before it opened must not mark the manager
                // connected.
                if (ws == webSocket) {
                    setCurrentStatus(CONNECTED);
                }
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            // OkHttp calls back on its own thread; posting hands each frame to the main thread in
            // arrival order.
            mainHandler.post(() -> DistributeMessageUtil.handleMessage(text));
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            // Binary frames are decoded as UTF-8 and handled like text.
            onMessage(ws, bytes.utf8());
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answers the server's close with the normal code 1000; onClosed follows and leads to
            // lost.
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            lost(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            lost(ws);
        }
    };

    /**
     * Worked: the server drops the link while running, so status becomes RECONNECT and
     * startConnect runs 5000 ms later on the main thread.
     */
    private synchronized void lost(WebSocket ws) {
        if (ws != webSocket) {
            return;
        }
        webSocket = null;
        setCurrentStatus(stopped ? DISCONNECTED : RECONNECT);
        if (!stopped) {
            mainHandler.postDelayed(reconnect, RECONNECT_DELAY_MS);
        }
    }

    @Override
    public synchronized WebSocket getWebSocket() {
        return webSocket;
    }

    @Override
    public synchronized void startConnect() {
        stopped = false;
        // A pending retry is cancelled so a manual start is not followed by a second one.
        mainHandler.removeCallbacks(reconnect);
        // While a socket is connecting or open, the call only clears stopped and keeps that
        // socket.
        if (webSocket != null) {
            return;
        }
        setCurrentStatus(CONNECTING);
        // newWebSocket returns at once and connects in the background; status stays CONNECTING
        // until onOpen.
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), listener);
    }

    @Override
    public synchronized boolean isWsConnected() {
        return currentStatus == CONNECTED;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    public synchronized boolean sendMessage(String msg) {
        // Sends only while open; during connecting or a pending retry it returns false and the
        // message is not queued, so callers must check the result.
        return isWsConnected() && webSocket.send(msg);
    }

    @Override
    public synchronized boolean sendMessage(ByteString byteString) {
        return isWsConnected() && webSocket.send(byteString);
    }

    @Override
    public synchronized void stopConnect() {
        stopped = true;
        mainHandler.removeCallbacks(reconnect);
        if (webSocket != null) {
            // The field is cleared right away, so the coming close callbacks find a different
            // socket in lost and schedule nothing.
            webSocket.close(1000, "stop");
            webSocket = null;
        }
        setCurrentStatus(DISCONNECTED);
    }
}

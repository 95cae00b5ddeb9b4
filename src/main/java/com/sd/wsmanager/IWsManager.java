/*
 * Contract for a WebSocket manager: connect, disconnect, read or set an int status, and send text
 * or bytes.
 */
package com.sd.wsmanager;

import okhttp3.WebSocket;

import okio.ByteString;

interface IWsManager {
    WebSocket getWebSocket();

    void startConnect();

    boolean isWsConnected();

    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    boolean sendMessage(String msg);

    boolean sendMessage(ByteString byteString);

    void stopConnect();
}

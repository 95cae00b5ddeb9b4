package com.sd.messageui.bean;

/**
 * The kinds of chat message; the server codes them "1" to "5" (see ProtocolTransferUtil).
 */
public enum MsgType {
    TEXT, IMAGE, AUDIO, VIDEO, FILE
}

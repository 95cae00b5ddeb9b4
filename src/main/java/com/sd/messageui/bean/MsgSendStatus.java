/*
 * The send state of own messages; ChatAdapter shows a spinner for SENDING and a mark for FAILED.
 */
package com.sd.messageui.bean;

public enum MsgSendStatus {
    SENDING, SENT, FAILED
}

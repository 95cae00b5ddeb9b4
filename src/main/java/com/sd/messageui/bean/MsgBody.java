package com.sd.messageui.bean;

/**
 * The content of a chat message; its class follows the message type.
 */
public class MsgBody {
}

/*
 * A plain holder with a getter and a setter per field and no logic of its own; ChatAdapter reads
 * senderId for the row side, msgType for the row kind, and body, avatarUrl and sentStatus to fill
 * the row.
 */
package com.sd.messageui.bean;

/**
 * One chat row: who sent it to whom, when, its kind, its send state and its body.
 */
public class Message {
    private String uuid;
    private String msgId;
    private String senderId;
    private String targetId;
    private long sentTime;
    /**
     * Left null unless set; ChatAdapter then shows neither the progress spinner nor the failure
     * mark.
     */
    private MsgSendStatus sentStatus;
    /**
     * Set apart from the body: ChatAdapter picks the row layout from msgType but fills it by the
     * body's class, so the two must agree or the shown bubble stays empty.
     */
    private MsgType msgType;
    private String avatarUrl;
    private MsgBody body;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MsgSendStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MsgSendStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public MsgBody getBody() {
        return body;
    }

    public void setBody(MsgBody body) {
        this.body = body;
    }
}

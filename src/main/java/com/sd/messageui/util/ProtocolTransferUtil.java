/*
 * Turns server chat records into the chat UI's Message objects and maps message type codes both
 * ways. transferMsg reads the is_my flag to pick sender, target and avatar from the current user's
 * stored uid and profile or from the record's user. It then builds a body that fits the type from
 * the record's msg field and marks the message sent. The list overload applies this to each record
 * in order. Codes "1" to "5" map to TEXT, IMAGE, AUDIO, VIDEO and FILE, and both mappings return
 * null for anything else.
 */
package com.sd.messageui.util;

import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.beans.MessageItemBean;
import com.sd.huoli20250208ent.beans.UserInfoBean;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.bean.AudioMsgBody;
import com.sd.messageui.bean.FileMsgBody;
import com.sd.messageui.bean.ImageMsgBody;
import com.sd.messageui.bean.Message;
import com.sd.messageui.bean.MsgBody;
import com.sd.messageui.bean.MsgSendStatus;
import com.sd.messageui.bean.MsgType;
import com.sd.messageui.bean.TextMsgBody;
import com.sd.messageui.bean.VideoMsgBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端消息数据与chatui消息类型之间的转换
 */

public class ProtocolTransferUtil {


    /**
     * 1.将MessageItemBean  转换成  Message   （服务端返回的消息info转chatui的message类型）
     *
     * @param protocolMsg 将服务端返回的消息info转chatui的message类型
     * @return 转换为chatui可以使用的类型
     */
    public static Message transferMsg(MessageItemBean protocolMsg) {
        Message message = new Message();
        // The server id is used as both the uuid and the msgId, so the two always match.
        message.setUuid(protocolMsg.getId());
        message.setMsgId(protocolMsg.getId());

        // An is_my of "1" means the current user sent the message. The other party is the record's
        // user, and the avatar comes from the stored profile. It stays unset when no profile is
        // stored.
        if (protocolMsg.getIs_my().equals("1")) {   //自己发送
            message.setSenderId(GlobalStaticData.getUid(HuoliApplication.instance));
            message.setTargetId(protocolMsg.getUser().getUid());
            UserInfoBean userInfo = GlobalStaticData.getUserInfo(HuoliApplication.instance);
            if (userInfo != null)
                message.setAvatarUrl(userInfo.getCdn_avatar());

        } else {


            // For any other flag value, the record's user is the sender and the current user is
            // the target.
            message.setSenderId(protocolMsg.getUser().getUid());
            message.setTargetId(GlobalStaticData.getUid(HuoliApplication.instance));
            message.setAvatarUrl(protocolMsg.getUser().getAvatar());
        }

        message.setSentTime(CommonUtils.getDateLong(protocolMsg.getTime()));
        // SENDING holds only until the body is attached; it is overwritten with SENT before the
        // message is returned.
        message.setSentStatus(MsgSendStatus.SENDING);
        //设置消息类型 (a type this version does not know shows as text)
        MsgType msgType = transferMessageType(protocolMsg.getType());
        // For example, type "9" maps to null and falls back to TEXT, so its msg appears as plain
        // text.
        message.setMsgType(msgType == null ? MsgType.TEXT : msgType);

        // The type is always one of the five cases below, so body is always set before setBody.
        MsgBody body = null;
        switch (message.getMsgType()) {
            case TEXT:
                body = new TextMsgBody();
                ((TextMsgBody) body).setMessage(protocolMsg.getMsg());
                break;

            case IMAGE:
                // The full URL is kept as the original. The OSS query suffix asks for a 200 by 200
                // resized copy to use as the thumbnail.
                body = new ImageMsgBody();
                ((ImageMsgBody) body).setRemoteUrl(protocolMsg.getMsg());
                ((ImageMsgBody) body).setThumbUrl(protocolMsg.getMsg() + "?x-oss-process=image/resize,w_200,h_200"); //阿里云OSS缩略图

                break;

            case AUDIO:
                // Long.valueOf throws NumberFormatException if the duration string is not a whole
                // number.
                body = new AudioMsgBody();
                ((AudioMsgBody) body).setRemoteUrl(protocolMsg.getMsg());
                ((AudioMsgBody) body).setDuration(Long.valueOf(protocolMsg.getDuration()));
                break;

            case VIDEO:
                // The thumbnail is an OSS snapshot taken at time zero, and duration is parsed the
                // same way as for audio.
                body = new VideoMsgBody();
                //设置服务端文件链接
                ((VideoMsgBody) body).setRemoteUrl(protocolMsg.getMsg());
                //设置缩略图的链接
                ((VideoMsgBody) body).setThumbUrl(protocolMsg.getMsg() + "?x-oss-process=video/snapshot,t_0,m_fast,w_200,h_200,ar_auto");
                ((VideoMsgBody) body).setDuration(Long.valueOf(protocolMsg.getDuration()));
                break;
            case FILE:
                body = new FileMsgBody();
                ((FileMsgBody) body).setRemoteUrl(protocolMsg.getMsg());
                ((FileMsgBody) body).setDisplayName(CommonUtils.getFileNameFromUrl(protocolMsg.getMsg()));
                break;
        }
        message.setBody(body);
        message.setSentStatus(MsgSendStatus.SENT);
        return message;
    }


    /**
     * 2.将多个MessageItemBean转换为Message  （服务端推过来的消息，转成chatui需要的类型）
     */
    public final static List<Message> transferMsg(List<MessageItemBean> list) {
        // Builds one Message per record, keeping the input order.
        List<Message> tmpList = new ArrayList<Message>(list.size());
        for (int i = 0; i < list.size(); i++) {
            MessageItemBean pm = list.get(i);
            tmpList.add(transferMsg(pm));
        }
        return tmpList;
    }


    /**
     * 3.将服务端返回的消息type  转  chatui可以用的MsgType
     */
    public static MsgType transferMessageType(String type) {
        // A switch on a null String throws NullPointerException, so type must not be null.
        switch (type) {

            case "1":
                return MsgType.TEXT;
            case "2":
                return MsgType.IMAGE;
            case "3":
                return MsgType.AUDIO;
            case "4":
                return MsgType.VIDEO;

            case "5":
                return MsgType.FILE;

            // Unknown codes yield null; the single-record transferMsg turns that into TEXT.
            default:
                return null;
        }


    }

    /**
     * 4.将chatui可以用的MsgType转化为服务端可以用的消息type
     */
    public static String transferMessageType(MsgType msgType) {
        // Works in the opposite direction of the String overload. For example, VIDEO gives "4",
        // and "4" gives VIDEO.
        switch (msgType) {
            case TEXT:
                return "1";
            case IMAGE:
                return "2";
            case AUDIO:
                return "3";
            case VIDEO:
                return "4";

            case FILE:
                return "5";

            // Any MsgType outside these five cases yields null.
            default:
                return null;

        }

    }
}

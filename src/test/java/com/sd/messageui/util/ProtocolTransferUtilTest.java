/*
 * Checks ProtocolTransferUtil's mapping from server message rows to chat Messages. One test
 * round-trips every MsgType through its string code. The other feeds four rows in one list and
 * checks their order, which side sent each row, durations, the video thumbnail, the file name and
 * the fallback for a code that no MsgType has. setUp signs a user in first, because an own row's
 * sender is expected to be that user's uid.
 */
package com.sd.messageui.util;

import com.sd.huoli20250208ent.TestSupport;
import com.sd.huoli20250208ent.beans.MessageItemBean;
import com.sd.huoli20250208ent.beans.SessionItemTargetBean;
import com.sd.messageui.bean.AudioMsgBody;
import com.sd.messageui.bean.FileMsgBody;
import com.sd.messageui.bean.Message;
import com.sd.messageui.bean.MsgType;
import com.sd.messageui.bean.TextMsgBody;
import com.sd.messageui.bean.VideoMsgBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Server rows to chat rows: type codes both ways, sides, durations, names, and a type this version does not know. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTransferUtilTest {

    private Users.User me;

    @Before
    public void setUp() {
        TestSupport.reset();
        me = TestSupport.signIn("13966000021", "0");
    }

    /**
     * Builds a row whose other party is always uid "77" with a fixed avatar. isMy "1" marks the
     * signed-in user's own row, and "0" marks a row from uid 77.
     */
    private static MessageItemBean item(String id, String isMy, String type, String msg, String duration) {
        MessageItemBean item = new MessageItemBean();
        SessionItemTargetBean other = new SessionItemTargetBean();
        other.setUid("77");
        other.setAvatar("http://host/a.png");
        item.setId(id);
        item.setIs_my(isMy);
        item.setType(type);
        item.setMsg(msg);
        item.setDuration(duration);
        item.setTime("2024-05-06 07:08:09");
        item.setUser(other);
        return item;
    }

    @Test
    public void typeCodesMapBothWays() {
        for (MsgType type : MsgType.values()) {
            // Mapping a type to its code and back must give the same MsgType for every value, so
            // two types sharing one code would fail here.
            assertEquals(type, ProtocolTransferUtil.transferMessageType(ProtocolTransferUtil.transferMessageType(type)));
        }
        assertEquals("1", ProtocolTransferUtil.transferMessageType(MsgType.TEXT));
        assertEquals("5", ProtocolTransferUtil.transferMessageType(MsgType.FILE));
        // Code "9" has no MsgType, so the string-to-type direction gives null.
        assertEquals(null, ProtocolTransferUtil.transferMessageType("9"));
    }

    @Test
    public void rowsKeepTheirOrderSidesDurationsAndNamesAndAnUnknownTypeShowsAsText() {
        List<Message> rows = ProtocolTransferUtil.transferMsg(Arrays.asList(
                item("1", "1", "3", "http://host/msg/v.amr", "4"),
                item("2", "0", "9", "新版本的消息", "0"),
                item("3", "0", "4", "http://host/msg/c.mp4", "12"),
                item("4", "0", "5", "http://host/msg/1_report.pdf", "0")));

        // Row 1 has is_my "1", so its sender is the signed-in user and its target is peer 77. Its
        // duration "4" becomes the voice body's 4.
        assertEquals(me.uid, rows.get(0).getSenderId());
        assertEquals("77", rows.get(0).getTargetId());
        assertEquals(4, ((AudioMsgBody) rows.get(0).getBody()).getDuration());
        assertEquals("77", rows.get(1).getSenderId());
        assertEquals("http://host/a.png", rows.get(1).getAvatarUrl());
        // Row 2's code "9" is unknown, yet the row still comes back as TEXT. Its msg becomes the
        // text, and the peer's uid and avatar become the sender.
        assertEquals(MsgType.TEXT, rows.get(1).getMsgType());
        assertEquals("新版本的消息", ((TextMsgBody) rows.get(1).getBody()).getMessage());
        VideoMsgBody video = (VideoMsgBody) rows.get(2).getBody();
        assertEquals(12, video.getDuration());
        // The thumbnail is the video URL itself with an OSS snapshot query appended.
        assertTrue(video.getThumbUrl().startsWith("http://host/msg/c.mp4?x-oss-process=video/snapshot"));
        // The name shown is the URL's last path segment.
        assertEquals("1_report.pdf", ((FileMsgBody) rows.get(3).getBody()).getDisplayName());
        assertEquals("3", rows.get(2).getMsgId());
    }
}

/*
 * Gives each Message a view type that packs both its kind and its side (sender equal to the chat's
 * own id or not), inflates the send or receive layout for that type and hides every bubble but the
 * one the kind uses. convert then fills the avatar, the body content and, where the layout has
 * them, the progress and failure marks. Packing both facts into one int keeps a recycled row
 * matched to its side and its kind.
 */
package com.sd.messageui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.activity.ChatActivity;
import com.sd.messageui.bean.AudioMsgBody;
import com.sd.messageui.bean.FileMsgBody;
import com.sd.messageui.bean.ImageMsgBody;
import com.sd.messageui.bean.Message;
import com.sd.messageui.bean.MsgBody;
import com.sd.messageui.bean.MsgSendStatus;
import com.sd.messageui.bean.MsgType;
import com.sd.messageui.bean.TextMsgBody;
import com.sd.messageui.bean.VideoMsgBody;

import java.util.List;

/**
 * The chat rows: one row type per message kind and side (own messages on the right, with their
 * send state). Taps on the image, video and voice bubbles go to the child click listener.
 */
public class ChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    /**
     * The side is the remainder of a view type divided by 2.
     */
    private static final int SEND = 0;
    private static final int RECEIVE = 1;

    public ChatAdapter(Context context, List<Message> data) {
        // This layout is only the base adapter's default; onCreateDefViewHolder picks the real
        // layout per view type.
        super(R.layout.item_chat_send, data);
        // mContext is the base adapter's field; convert and load pass it to the avatar loader and
        // Glide.
        mContext = context;
    }

    @Override
    protected int getDefItemViewType(int position) {
        Message message = getData().get(position);
        // A message is own only when its sender equals ChatActivity.mSenderId; TextUtils.equals
        // also counts two nulls as equal.
        int side = TextUtils.equals(message.getSenderId(), ChatActivity.mSenderId) ? SEND : RECEIVE;
        // Worked: a received VIDEO (ordinal 3) gives 3 * 2 + 1 = 7, a sent TEXT gives 0;
        // onCreateDefViewHolder reverses this with viewType / 2 for the kind and viewType % 2 for
        // the side.
        return message.getMsgType().ordinal() * 2 + side;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType % 2 == SEND ? R.layout.item_chat_send : R.layout.item_chat_receive;
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        MsgType type = MsgType.values()[viewType / 2];
        // TEXT and FILE share the text bubble; a FILE puts only its name there.
        show(holder, R.id.chat_item_content_text, type == MsgType.TEXT || type == MsgType.FILE);
        show(holder, R.id.bivPic, type == MsgType.IMAGE);
        show(holder, R.id.chat_item_video, type == MsgType.VIDEO);
        show(holder, R.id.rlAudio, type == MsgType.AUDIO);
        // The three media bubbles report taps to the child click listener; registered once per
        // holder, not on every bind.
        holder.addOnClickListener(R.id.bivPic, R.id.chat_item_video, R.id.rlAudio);
        return holder;
    }

    private static void show(BaseViewHolder holder, int id, boolean visible) {
        holder.getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        CommonUtils.loadCircleImage(mContext, item.getAvatarUrl(), helper.getView(R.id.chat_item_header));
        MsgBody body = item.getBody();
        TextView text = helper.getView(R.id.chat_item_content_text);
        if (body instanceof TextMsgBody) {
            text.setText(((TextMsgBody) body).getMessage());
        } else if (body instanceof ImageMsgBody) {
            ImageMsgBody image = (ImageMsgBody) body;
            // Image source order: local thumbnail, then the full local file, then the remote
            // thumbnail url, each used only when the one before is empty.
            String local = TextUtils.isEmpty(image.getThumbPath()) ? image.getLocalPath() : image.getThumbPath();
            load(TextUtils.isEmpty(local) ? image.getThumbUrl() : local, helper.getView(R.id.bivPic));
        } else if (body instanceof AudioMsgBody) {
            ((TextView) helper.getView(R.id.tvDuration)).setText(((AudioMsgBody) body).getDuration() + "\"");
        } else if (body instanceof VideoMsgBody) {
            VideoMsgBody video = (VideoMsgBody) body;
            // The local first-frame file wins when set; otherwise the remote thumbnail url is
            // loaded.
            load(TextUtils.isEmpty(video.getExtra()) ? video.getThumbUrl() : video.getExtra(), helper.getView(R.id.chat_item_video_thumb));
            ((TextView) helper.getView(R.id.chat_item_video_duration)).setText("▶ " + video.getDuration() + "\"");
        } else if (body instanceof FileMsgBody) {
            // Files show as text: a fixed "[文件] " label before the display name.
            text.setText("[文件] " + ((FileMsgBody) body).getDisplayName());
        }
        View progress = helper.getView(R.id.chat_item_progress);
        // Rows whose layout has no progress view skip the send-state marks entirely.
        if (progress != null) {
            // SENDING shows the spinner and FAILED the failure mark; SENT or a null status hides
            // both.
            progress.setVisibility(item.getSentStatus() == MsgSendStatus.SENDING ? View.VISIBLE : View.GONE);
            helper.getView(R.id.chat_item_fail).setVisibility(item.getSentStatus() == MsgSendStatus.FAILED ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The model may be a local path or a url; Glide takes either as a string.
     */
    private void load(String model, ImageView view) {
        Glide.with(mContext).load(model).into(view);
    }
}

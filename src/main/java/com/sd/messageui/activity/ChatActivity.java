/*
 * Runs a one-to-one chat screen that loads message history pages for a session, shows them in a
 * RecyclerView through ChatAdapter, and sends text, image, video, audio and file messages to one
 * target user. Text goes straight to RequestUtils.sendMessage. Media is first uploaded through
 * OssUploadUtils, and this activity's OssUploadListener callbacks put the returned URL on the body
 * and then call sendMessage. Each outgoing Message is added to the adapter as SENDING under a
 * random uuid, and later callbacks find its row by that uuid to mark it SENT or FAILED. Tapping a
 * media row with no local path downloads it into a per-type directory before playing or viewing
 * it.
 */
package com.sd.messageui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.MessageBean;
import com.sd.huoli20250208ent.beans.SendMessageBean;
import com.sd.huoli20250208ent.beans.SessionItemTargetBean;
import com.sd.huoli20250208ent.globalstatic.BaseActivity;
import com.sd.huoli20250208ent.globalstatic.GlobalStaticData;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.huoli20250208ent.utils.OssUploadListener;
import com.sd.huoli20250208ent.utils.OssUploadUtils;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.huoli20250208ent.utils.ToastUtils;
import com.sd.messageui.adapter.ChatAdapter;
import com.sd.messageui.bean.AudioMsgBody;
import com.sd.messageui.bean.FileMsgBody;
import com.sd.messageui.bean.ImageMsgBody;
import com.sd.messageui.bean.Message;
import com.sd.messageui.bean.MsgBody;
import com.sd.messageui.bean.MsgSendStatus;
import com.sd.messageui.bean.MsgType;
import com.sd.messageui.bean.TextMsgBody;
import com.sd.messageui.bean.VideoMsgBody;
import com.sd.messageui.util.ChatUiHelper;
import com.sd.messageui.util.FileUtils;
import com.sd.messageui.util.LogUtil;
import com.sd.messageui.util.PictureFileUtil;
import com.sd.messageui.util.ProtocolTransferUtil;
import com.sd.messageui.widget.MediaManager;
import com.sd.messageui.widget.RecordButton;
import com.sd.messageui.widget.StateButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OssUploadListener {
    /**
     * Intent extra keys shared by start, which writes them, and onCreate, which reads them back;
     * the user extra travels as a Gson JSON string.
     */
    private static final String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";
    private static final String EXTRA_USER = "EXTRA_USER";

    /**
     * Request codes given to the gallery pickers and matched again in onActivityResult to choose
     * how the returned media is sent.
     */
    public static final int REQUEST_CODE_IMAGE = 0;
    public static final int REQUEST_CODE_VEDIO = 1111;
    public static final int REQUEST_CODE_FILE = 2222;

    /**
     * mSessionId is only used to page history from the server; mTargetId, taken from the user
     * extra, is the recipient of every outgoing message.
     */
    private String mSessionId;
    public String mTargetId;
    /**
     * Read in each onCreate, so it is the id of the user signed in when the chat opens.
     */
    public static String mSenderId;

    @BindView(R.id.swipe_chat)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.rv_chat_list)
    RecyclerView mRvChat;
    @BindView(R.id.btn_send)
    StateButton mBtnSend;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.ivAdd)
    ImageView mIvAdd;
    @BindView(R.id.ivEmo)
    ImageView mIvEmo;
    @BindView(R.id.btnAudio)
    RecordButton mBtnAudio;
    @BindView(R.id.ivAudio)
    ImageView mIvAudio;
    @BindView(R.id.rlEmotion)
    LinearLayout mLlEmotion;
    @BindView(R.id.llAdd)
    LinearLayout mLlAdd;
    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    @BindView(R.id.bottom_layout)
    RelativeLayout mRlBottomLayout;

    /**
     * Parsed from the JSON extra in onCreate; supplies the target uid and the toolbar title.
     */
    private SessionItemTargetBean mUser;
    /**
     * Holds every row on screen; send and upload callbacks look up their row in its data list by
     * the message uuid.
     */
    private ChatAdapter mAdapter;
    /**
     * Set once a history page comes back shorter than the page size; after that a pull-to-refresh
     * only stops the spinner.
     */
    private boolean isLastPage = false;

    private static String AUTH = "com.zq.huolient.fileprovider";


    /**
     * Serializes the user with Gson so onCreate can rebuild the same SessionItemTargetBean from
     * the string extra.
     */
    public static void start(Context context, String sessionId, SessionItemTargetBean user) {
        Intent intent = new Intent(context, ChatActivity.class);
        String userStr = new Gson().toJson(user);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_USER, userStr);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSenderId = GlobalStaticData.getUid(HuoliApplication.instance);
        setContentView(R.layout.activity_chat);
        ImmersionBar.with(this).statusBarColorInt(0xfff3f3f3).statusBarDarkFont(true)
                .navigationBarColorInt(0xfff3f3f3)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
        // initContent must run before requestMessageList, because the history callback and the
        // offset lookup both use mAdapter and the bound views.
        initContent();
        mSessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        String userStr = getIntent().getStringExtra(EXTRA_USER);
        // mUser must be parsed before mTargetId and the toolbar title are read from it.
        mUser = new Gson().fromJson(userStr, SessionItemTargetBean.class);
        mTargetId = mUser.getUid();
        Toolbar toolbar = findViewById(com.luck.picture.lib.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.personal_back);
        setOnBackClickClose();
        setToolbarText(mUser.getUsername());
        // Loads the first page with an empty offset, since the adapter is still empty at this
        // point.
        requestMessageList();
    }

    /**
     * Binds the views, attaches an empty ChatAdapter to the list, and wires the refresh,
     * bottom-panel and row click handlers.
     */
    protected void initContent() {
        ButterKnife.bind(this);
        mAdapter = new ChatAdapter(ChatActivity.this, new ArrayList<>());
        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(chatLayoutManager);
        mRvChat.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(ChatActivity.this);
        initChatUi();
        //长按复制
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                Message msg = mAdapter.getData().get(position);
                MsgBody body = msg.getBody();
                if (body instanceof TextMsgBody) {
                    CommonUtils.copyToClipboard(getApplicationContext(),((TextMsgBody) body).getMessage());
                    showToast("复制成功");
                }
                return false;
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Message msg = mAdapter.getData().get(position);
                // Child clicks are treated as media rows, so the body is cast to FileMsgBody
                // before the type checks below pick audio, video or image.
                FileMsgBody body = (FileMsgBody) msg.getBody();
                if (body instanceof AudioMsgBody) {
                    // A non-null ivAudio means a clip is playing; any tap on an audio row then
                    // stops that clip and its animation instead of starting the tapped one.
                    if (ivAudio != null) {
                        //停止动画
                        ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                        ivAudio = null;
                        MediaManager.reset();
                    } else {
                        // An empty local path means the media is only on the server, so it is
                        // fetched first; downloadFile plays or opens it once the file exists.
                        if (TextUtils.isEmpty(body.getLocalPath())) {
                            downloadFile(body, view, position);
                        } else {
                            playAudio(view, position);
                        }
                    }
                } else if (body instanceof VideoMsgBody) {
                    //视频
                    if (TextUtils.isEmpty(body.getLocalPath())) {
                        downloadFile(body, view, position);
                    } else {
                        playVideo(body.getLocalPath());
                    }
                } else if (body instanceof ImageMsgBody) {
                    //图像
                    if (TextUtils.isEmpty(body.getLocalPath())) {
                        downloadFile(body, view, position);
                    } else {
                        playPhoto(body.getLocalPath(), view);
                    }
                }
            }
        });
    }

    /**
     * Icon of the audio row now playing, shared by the click handler, playAudio and its completion
     * listener; null when nothing plays.
     */
    private ImageView ivAudio;

    /**
     * Starts the frame animation on the row's icon and plays the body's local file; the completion
     * listener restores the still icon and clears ivAudio.
     */
    private void playAudio(View view, int position) {
        ivAudio = view.findViewById(R.id.ivAudio);
        // Reset before playing so a clip started earlier does not keep playing alongside the new
        // one.
        MediaManager.reset();
        ivAudio.setBackgroundResource(R.drawable.audio_animation_right_list);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivAudio.getBackground();
        animationDrawable.start();
        AudioMsgBody body = (AudioMsgBody) mAdapter.getData().get(position).getBody();
        // The body is read again from the adapter by position, so the local path set by
        // downloadFile just before is the one played.
        MediaManager.playSound(ChatActivity.this, body.getLocalPath(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.d("开始播放结束");
                ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                ivAudio = null;
                MediaManager.release();
            }
        });
    }

    @Override
    public void onRefresh() {
        requestMessageList();
    }

    /**
     * Hands the input views to ChatUiHelper, which switches between keyboard, emoji panel, add
     * panel and audio button; the helper is kept final for the touch listener.
     */
    private void initChatUi() {
        final ChatUiHelper mUiHelper = ChatUiHelper.with(this);
        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindEmojiLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvAdd)
                .bindToEmojiButton(mIvEmo)
                .bindAudioBtn(mBtnAudio)
                .bindAudioIv(mIvAudio)
                .bindEmojiData();
        // 底部布局弹出,聊天列表上滑
        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // The list getting shorter (bottom < oldBottom) means the keyboard or a bottom
                // panel opened, so the last message is scrolled back into view.
                if (bottom < oldBottom) {
                    // Posted so the scroll runs after the current layout pass, when the new list
                    // height is in effect.
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() > 0) {
                                mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });
        // 点击空白区域关闭键盘
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                mIvEmo.setImageResource(R.mipmap.ic_emoji);
                // Returns false so the list still gets the touch and can scroll and deliver row
                // clicks after the panels are hidden.
                return false;
            }
        });
        mBtnAudio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                LogUtil.d("录音结束回调");
                File file = new File(audioPath);
                // The message is only sent when the recorded file exists on disk, since the upload
                // reads that path.
                if (file.exists()) {
                    sendAudioMessage(audioPath, time);
                }
            }
        });
    }

    @OnClick({R.id.btn_send, R.id.rlPhoto, R.id.rlVideo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                //发送文字信息
                sendTextMsg(mEtContent.getText().toString());
                mEtContent.setText("");
                break;
            case R.id.rlPhoto:
                PictureFileUtil.openGalleryPic(ChatActivity.this, REQUEST_CODE_IMAGE);
                break;
            case R.id.rlVideo:
                PictureFileUtil.openGalleryVideo(ChatActivity.this,REQUEST_CODE_VEDIO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another result code and send nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMAGE:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The picker can return several items; each becomes its own message and
                    // upload, in the order returned.
                    for (LocalMedia media : selectList) {
                        LogUtil.d("获取图片路径成功:" + media.getPath());
                        sendImageMessage(media);
                    }
                    break;
                case REQUEST_CODE_VEDIO:
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList1) {
                        LogUtil.d("获取视频路径成功:" + media.getPath());
                        sendVedioMessage(media);
                    }
                    break;

                case REQUEST_CODE_FILE:
                    // The file path comes back in the "result_file_path" extra and is passed to
                    // sendFileMessage.
                    String filePath = data.getStringExtra("result_file_path");
                    LogUtil.d("获取到的文件路径:" + filePath);
                    sendFileMessage(mSenderId, mTargetId, filePath);
                    break;
            }
        }
    }

    //发送文字消息
    private void sendTextMsg(String text) {
        // Text needs no upload, so it goes straight to sendMessage after the row is added and
        // scrolled into view.
        final Message message = getBaseSendMessage(MsgType.TEXT);
        TextMsgBody body = new TextMsgBody();
        body.setMessage(text);
        message.setBody(body);
        // The row must be in the adapter before sendMessage runs, because its callbacks find the
        // row by uuid to refresh it.
        mAdapter.addData(message);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        sendMessage(message);
    }

    private void sendImageMessage(final LocalMedia media) {
        final Message message = getBaseSendMessage(MsgType.IMAGE);
        ImageMsgBody body = new ImageMsgBody();
        // The compressed picker copy becomes the thumbnail path, while the original path is what
        // uploadFile sends to OSS.
        body.setThumbPath(media.getCompressPath());
        body.setLocalPath(media.getPath());
        message.setBody(body);
        mAdapter.addData(message);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        // The image is uploaded first; onSuccess then sets the remote URL and calls sendMessage.
        uploadFile(message);
    }

    private void sendVedioMessage(final LocalMedia media) {
        final Message message = getBaseSendMessage(MsgType.VIDEO);
        String path = media.getPath();
        //获取视频缩略图
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        Bitmap bitmap = mmr.getFrameAtTime();
        // Named from the current time in milliseconds, so each send writes a new file; an existing
        // file of that name is deleted first.
        String videoImgName = System.currentTimeMillis() + ".jpg";
        String vedioImgPath = Environment.getExternalStorageDirectory() + "/" + videoImgName;
        File f = new File(vedioImgPath);
        try {
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            LogUtil.d("视频缩略图路径获取失败：" + e.toString());
            e.printStackTrace();
        }
        VideoMsgBody body = new VideoMsgBody();
        // The extra field carries the local thumbnail path, and the local path carries the video
        // itself.
        body.setExtra(vedioImgPath);
        body.setLocalPath(path);
        // The helper's duration is divided by 1000 before it is stored, and sendMessage later
        // passes it to the server as a string.
        body.setDuration(CommonUtils.getLocalVideoDuration(path) / 1000);
        message.setBody(body);
        mAdapter.addData(message);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        uploadFile(message);
    }

    /**
     * Builds a FILE message with its name and size read from the path; unlike the other senders it
     * adds the row without scrolling.
     */
    private void sendFileMessage(String senderId, String targetId, final String path) {
        Message message = getBaseSendMessage(MsgType.FILE);
        FileMsgBody body = new FileMsgBody();
        body.setLocalPath(path);
        body.setDisplayName(FileUtils.getFileName(path));
        body.setSize(FileUtils.getFileLength(path));

        message.setBody(body);
        mAdapter.addData(message);
        uploadFile(message);
    }

    /**
     * time is the recording length from RecordButton and is stored as the duration sent along with
     * the remote URL.
     */
    private void sendAudioMessage(final String audioPath, int time) {
        final Message message = getBaseSendMessage(MsgType.AUDIO);
        AudioMsgBody body = new AudioMsgBody();
        body.setLocalPath(audioPath);
        body.setDuration(time);
        message.setBody(body);
        mAdapter.addData(message);
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        uploadFile(message);
    }

    /**
     * Fills the fields every outgoing message shares: sender, target, send time, SENDING status
     * and type.
     */
    private Message getBaseSendMessage(MsgType msgType) {
        Message message = new Message();
        // A random uuid is the only key the callbacks have to find this row until the server id
        // arrives in sendMessage.
        message.setUuid(String.valueOf(UUID.randomUUID()));
        message.setSenderId(mSenderId);
        message.setTargetId(mTargetId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(MsgSendStatus.SENDING);
        message.setMsgType(msgType);
        // The avatar is set only when stored user info exists; otherwise the field is left unset.
        if (GlobalStaticData.getUserInfo(getApplicationContext()) != null) {
            message.setAvatarUrl(GlobalStaticData.getUserInfo(getApplicationContext()).getCdn_avatar());
        }

        return message;
    }

    private Message getBaseReceiveMessage(MsgType msgType) {
        Message message = new Message();
        message.setUuid(String.valueOf(UUID.randomUUID()));
        message.setSenderId(mTargetId);
        message.setTargetId(mSenderId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(MsgSendStatus.SENDING);
        message.setMsgType(msgType);
        return message;
    }

    //两秒后将消息标记为已发送并刷新对应条目
    private void updateMsg(final Message mMessgae) {
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMessgae.setSentStatus(MsgSendStatus.SENT);
                int index = 0;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    Message message = mAdapter.getData().get(i);
                    if (mMessgae.getUuid().equals(message.getUuid())) {
                        index = i;
                    }
                }
                mAdapter.notifyItemChanged(index);
            }
        }, 2000);
    }


    /**
     * Fetches one page of up to 30 messages after the last row's msgId and appends the page to the
     * end of the list.
     */
    private void requestMessageList() {
        if (isLastPage) {
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        String offsetMsgId = "";
        // With rows present the offset is the msgId of the last row; on the first load it stays
        // empty.
        if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            offsetMsgId = mAdapter.getItem(mAdapter.getData().size() - 1).getMsgId();
        }
        RequestUtils.getMessages(getApplicationContext(), mSessionId, offsetMsgId, "0", "30", new MyObserver<MessageBean>(getApplicationContext()) {
            @Override
            public void onSuccess(MessageBean result) {
                // The page size is 30: a full page of 30 keeps paging open, while a page of, say,
                // 12 sets isLastPage so later refreshes stop early.
                if (result.getList().size() < 30) {
                    isLastPage = true;
                }
                // ProtocolTransferUtil turns the server list into Message rows; after appending,
                // the list jumps to the last row.
                mAdapter.addData(ProtocolTransferUtil.transferMsg(result.getList()));
                mAdapter.notifyDataSetChanged();
                mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
                mSwipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                // On failure only the spinner is stopped; isLastPage and the rows stay as they
                // were.
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * Sends one message to mTargetId; the body string is the text for TEXT and the uploaded remote
     * URL for every media type.
     */
    private void sendMessage(Message message) {
        String type = ProtocolTransferUtil.transferMessageType(message.getMsgType());
        String body = "";
        // Duration stays null except for AUDIO and VIDEO, where it is the stored number as a
        // string, for example 15 becomes "15".
        String duration = null;
        switch (message.getMsgType()) {
            case TEXT:
                body = ((TextMsgBody) message.getBody()).getMessage();
                break;
            case IMAGE:
                // For media this is reached from the upload onSuccess callback, which must set the
                // remote URL before this read.
                body = ((ImageMsgBody) message.getBody()).getRemoteUrl();
                break;
            case AUDIO:
                body = ((AudioMsgBody) message.getBody()).getRemoteUrl();
                duration = "" + ((AudioMsgBody) message.getBody()).getDuration();
                break;
            case VIDEO:
                body =  ((VideoMsgBody) message.getBody()).getRemoteUrl();
                duration = "" + ((VideoMsgBody) message.getBody()).getDuration();
                 break;
            case FILE:
                body = ((FileMsgBody) message.getBody()).getRemoteUrl();
                break;
        }

        RequestUtils.sendMessage(getApplicationContext(), mTargetId, body, type, duration, new MyObserver<SendMessageBean>(getApplicationContext()) {
            @Override
            public void onSuccess(SendMessageBean result) {
                // Finds the row by uuid; the last match wins, and if none matches the index stays
                // 0, so row 0 is the one refreshed.
                int index = 0;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    Message item = mAdapter.getData().get(i);
                    if (message.getUuid().equals(item.getUuid())) {
                        index = i;
                    }
                }
                // The server mid becomes both msgId and uuid, so after success the row is found by
                // the server id, not the random one.
                message.setMsgId(result.getMid());
                message.setSentStatus(MsgSendStatus.SENT);
                message.setUuid(result.getMid());
                mAdapter.notifyItemChanged(index);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.e("mamz", "onError: e:" + e + " msg:" + errorMsg);
                // The status is changed on the same Message object the adapter holds, so
                // refreshing its row shows the failure.
                message.setSentStatus(MsgSendStatus.FAILED);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(message));
            }
        });
    }

    //发送文件消息 只上传文件地址，获取返回的URL地址，再次发送消息
    private void uploadFile(Message message) {
        // Every media message goes through here with a FileMsgBody; OSS reports back through this
        // activity's onSuccess, onProgress and onFailure with the same Message.
        String localPath = ((FileMsgBody) message.getBody()).getLocalPath();
        OssUploadUtils.upload(getApplicationContext(), message, localPath, this);
    }

    /**
     * Opens PlayerActivity with the local file path as its "url" extra.
     */
    private void playVideo(String localPath) {
        Intent intent = new Intent(ChatActivity.this, PlayerActivity.class);
        intent.putExtra("url", localPath);
        startActivity(intent);
    }

    /**
     * Opens PhotoActivity with a one-image list at position 0, plus the tapped view's screen
     * position and size for its opening animation.
     */
    private void playPhoto(String localPath, View view) {
        Intent intent = new Intent(this, PhotoActivity.class);
        ArrayList<String> data = new ArrayList<>();
        data.add(localPath);
        intent.putExtra("images", data);
        intent.putExtra("position", 0);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);

        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        startActivity(intent);
        // Zero animations turn off the default window transition, so PhotoActivity's own animation
        // from the passed position is the one seen.
        overridePendingTransition(0, 0);
    }

    /**
     * Looks for the file in the type's storage directory under the name taken from the URL; if
     * found it is reused, otherwise it is downloaded there and then opened.
     */
    private void downloadFile(final FileMsgBody msgBody, View view, final int position) {
        String url = msgBody.getRemoteUrl();
        String fileName = CommonUtils.getFileNameFromUrl(url);
        String path = "";
        String message = "";
        if (msgBody instanceof ImageMsgBody) {
            path = StoragePaths.MSG_IMAGE_DIR;
            File file = new File(path + "/" + fileName);
            // A file already there from an earlier tap is reused: the local path is stored on the
            // body and the image opens without downloading.
            if (file.exists()) {
                msgBody.setLocalPath(path + "/" + fileName);
                playPhoto(path + "/" + fileName, view);
                return;
            }
            message = "图片下载失败";
        } else if (msgBody instanceof AudioMsgBody) {
            path = StoragePaths.MSG_AUDIO_DIR;
            File file = new File(path + "/" + fileName);
            if (file.exists()) {
                msgBody.setLocalPath(path + "/" + fileName);
                playAudio(view, position);
                return;
            }
            message = "音频下载失败";
        } else if (msgBody instanceof VideoMsgBody) {
            path = StoragePaths.MSG_VIDEO_DIR;
            File file = new File(path + "/" + fileName);
            if (file.exists()) {
                msgBody.setLocalPath(path + "/" + fileName);
                playVideo(path + "/" + fileName);
                return;
            }
            message = "视频下载失败";
        }
        // Copied into final locals so the anonymous download listeners can read them.
        final String failText = message;
        final String fPath = path;
        // Only the completion and error callbacks act; the start, pause, cancel, progress and
        // queued listeners are empty.
        PRDownloader.download(url, path, fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume(int i) {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause(int i) {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(int i) {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(int i, Progress progress) {

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete(int i) {
                        // The local path is stored before playing, so a later tap on this row
                        // finds it and skips the download.
                        msgBody.setLocalPath(fPath + "/" + fileName);
                        if (msgBody instanceof ImageMsgBody) {
                            playPhoto(msgBody.getLocalPath(), view);
                        } else if (msgBody instanceof AudioMsgBody) {
                            playAudio(view, position);
                        } else if (msgBody instanceof VideoMsgBody) {
                            playVideo(msgBody.getLocalPath());
                        }
                    }

                    @Override
                    public void onError(int i, com.downloader.Error error) {
                        Log.e("mamz", "onError" + error.getServerErrorMessage());
                        // Shows the failure text chosen for the body type above.
                        ToastUtils.showToast(failText);
                    }

                    @Override
                    public void onQueued(int i) {

                    }

                });
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result, String url, Message message) {
        ((FileMsgBody) message.getBody()).setRemoteUrl(url);
        // Image thumbnails use the same URL with a resize query. For example, ".../a.jpg" becomes
        // ".../a.jpg?x-oss-process=image/resize,w_200,h_200"; videos get a first-frame snapshot, as
        // in the history. Audio gets no thumbnail.
        if (message.getBody() instanceof ImageMsgBody) {
            ((ImageMsgBody) message.getBody()).setThumbUrl(url + "?x-oss-process=image/resize,w_200,h_200");
        } else if (message.getBody() instanceof VideoMsgBody) {
            ((VideoMsgBody) message.getBody()).setThumbUrl(url + "?x-oss-process=video/snapshot,t_0,m_fast,w_200,h_200,ar_auto");
        }
        // Called after the remote URL is set, because sendMessage reads getRemoteUrl from the body
        // for every media type.
        sendMessage(message);
        Log.e("mamz", "result=" + result);
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize, Message message) {
        Log.e("mamz", "currentSize=" + currentSize);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException
            serviceException, Message message) {
        // The row is marked FAILED and refreshed, and the toast names the media type; FILE bodies
        // get no toast.
        message.setSentStatus(MsgSendStatus.FAILED);
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(message));
        if (message.getBody() instanceof ImageMsgBody) {
            showToast("图片上传失败");
        } else if (message.getBody() instanceof VideoMsgBody) {
            showToast("视频上传失败");
        } else if (message.getBody() instanceof AudioMsgBody) {
            showToast("音频上传失败");
        }
        Log.e("mamz", "clientExcepion=" + clientExcepion + " serviceException=" + serviceException);
    }
}

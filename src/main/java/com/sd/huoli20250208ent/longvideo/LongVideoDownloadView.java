/*
 * Lists the available formats of one long video and drives their downloads through
 * DownloadManager2 and PRDownloader. setParams stores the server address, video id and title, then
 * starts loadData. A successful response fills the adapter and replaces the title. convert asks
 * DownloadManager2 for each row's status to pick its button text, and a tap on that text pauses,
 * resumes, plays or starts the video download, usually together with a separate audio download.
 * Between subscribeEvents and unsubscribeEvents, every state or progress event on RxBus redraws
 * the whole list.
 */
package com.sd.huoli20250208ent.longvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.database.DownloadModel;
import com.downloader.utils.Utils;
import com.sd.huoli20250208ent.R;
import com.sd.huoli20250208ent.beans.VideoFormatBean;
import com.sd.huoli20250208ent.beans.VideoFormatItemBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.activity.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LongVideoDownloadView extends StatusFrameLayout {
    /**
     * Used both when preparing the audio download and when looking up its stored record in
     * getAudioDownloadId, so both lookups depend on this one value.
     */
    private static String audioFormatId="140";//下载视频时默认先下载音频
    private RecyclerView recyclerView;
    private VideoFormatAdapter adapter;
    private List<VideoFormatItemBean> formatItems;
    private OnFormatSelectedListener itemClickListener;
    private String baseUrl;
    /**
     * Set in the same success callback that adds the rows, so any row that can be tapped already
     * has it.
     */
    private VideoFormatBean format;
    private String videoId;
    private String pendingId;
    private String title;

    public LongVideoDownloadView(Context context) {
        super(context);
        formatItems = new ArrayList<>();
    }

    public LongVideoDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        formatItems = new ArrayList<>();
    }

    /**
     * The fields are assigned before loadData because the request reads videoId; the title given
     * here is used only until the server response replaces it.
     */
    public void setParams( String baseUrl, String videoId, String title){
        this.baseUrl = baseUrl;
        this.videoId = videoId;
        this.title = title;
        loadData();
    }

    @Override
    protected View getContentView() {
        // The adapter created here is the one loadData's success callback fills, so this must have
        // run before that response arrives.
        recyclerView = new RecyclerView(getContext());

        // 禁用overscroll效果
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // 滚动条覆盖在内容内侧
        recyclerView.setScrollBarStyle(RecyclerView.SCROLLBARS_INSIDE_OVERLAY);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoFormatAdapter(getContext(), formatItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected void loadData() {
        showLoading();
        RequestUtils.getLongVideoFormatList(getContext().getApplicationContext(), videoId, new MyObserver<VideoFormatBean >(getContext().getApplicationContext()) {
            @Override
            public void onSuccess(VideoFormatBean result) {
                // The server title replaces the one from setParams; since getFileName uses the
                // title, file paths and download ids computed after this follow the server title.
                format=result;
                title=format.getTitle();
                // Rows are appended, not replaced, so a second loadData adds the formats again.
                adapter.addData(result.getVideo_list());
                showContent();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                showError();
                Log.e("mamz", "onError: e:"+e+" msg:"+msg );
            }
        });
    }

    public void setOnItemClickListener(OnFormatSelectedListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnFormatSelectedListener {
        void onFormatSelected(String formatId);
    }

    /**
     * Binds one format row; the format column always shows "mp4", while the type and size come
     * from the item.
     */
    public class VideoFormatAdapter extends BaseQuickAdapter<VideoFormatItemBean, BaseViewHolder> {
        public VideoFormatAdapter(Context context, List<VideoFormatItemBean> data) {
            super(R.layout.popup_long_video_download_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoFormatItemBean item) {
            TextView format=helper.getView(R.id.format);
            format.setText("mp4");
            TextView type=helper.getView(R.id.type);
            type.setText(item.getFormat_note());
            TextView size=helper.getView(R.id.size);
            size.setText(item.getFile_size());
            TextView downloadState=helper.getView(R.id.download_state);

            int id= getDownloadId(item);
            // The status is read once at bind time and captured by the click lambda; it stays
            // current because each download event calls notifyDataSetChanged, which rebinds every
            // row.
            Status state=DownloadManager2.getInstance().getDownloadInfo(id).getStatus();
            downloadState.setText(getStateText(item));

            // The position is read at click time, so the row's current item is used;
            // handleDownloadClick drops positions outside the list, such as
            // RecyclerView.NO_POSITION (-1).
            downloadState.setOnClickListener(v -> handleDownloadClick(helper.getAdapterPosition(), state));
        }

    }
    private void handleDownloadClick(int pos,Status state){
        if (pos<0||pos>=adapter.getItemCount()){
            return;
        }
        VideoFormatItemBean item=adapter.getData().get(pos);
        String resolution=item.getFormat_note();
        // The format note is expected to be digits followed by one suffix character: "1080p"
        // becomes 1080 and "720p" becomes 720; any other shape makes Integer.valueOf throw.
        int resolutionValue=Integer.valueOf(resolution.substring(0,resolution.length()-1));
        if (resolutionValue>=1080){
            // Formats of 1080 or more continue only if the VIP check passes; the context is cast
            // to Activity, so this view must be hosted with an Activity context.
            if (!CommonUtils.checkVipLevel((Activity) getContext(),"只有年会员才能下载高清长视频。",2)){
                return;
            }
        }
        int id=getDownloadId(item);
        // The audio id is looked up from the stored record; it is 0 when no audio record exists,
        // and that 0 is still passed to pause and resume below.
        int audioId=getAudioDownloadId();
        // Running pauses both tasks, queued does nothing, paused and failed resume both, and
        // completed (with the file gone), preparing, cancelled or unknown prepare a fresh
        // download.
        switch (state){
            case RUNNING:
                PRDownloader.pause(id);
                PRDownloader.pause(audioId);
                break;
            case QUEUED:
                break;
            case COMPLETED:
                // A finished task is played only if its file is still on disk; if the file was
                // deleted, the download is prepared again under the same path.
                if (new File(getFullPath(item)).exists()) {
                    Intent intent=new Intent(getContext(), PlayerActivity.class);
                    intent.putExtra("url",getFullPath(item));
                    intent.putExtra("videoId",videoId);
                    // The player gets the download id along with the file path and video id.
                    intent.putExtra("downloadId",id);
                    getContext().startActivity(intent);
                } else {
                    if (videoId.length()<30){//ID较短时才另下载音频
                        DownloadManager2.getInstance().prepareDownload(videoId,
                                audioFormatId,
                                getDownloadPath(),
                                getAudioFileName(audioFormatId),
                                format.getPic(),
                                format.getDuration(),
                                format.getChannel_id(),
                                format.getChannel_name(),
                                "[声音]"+format.getTitle());
                    }
                    // When the audio task is prepared, it comes before the video task; both share
                    // videoId and the format's picture, duration and channel, and the audio title
                    // gets the "[声音]" prefix.
                    DownloadManager2.getInstance().prepareDownload(videoId,
                            item.getFormat_id(),
                            getDownloadPath(),
                            getFileName(item.getFormat_id()),
                            format.getPic(),
                            format.getDuration(),
                            format.getChannel_id(),
                            format.getChannel_name(),
                            format.getTitle());
                    //重新下载
                }
                break;
            case PAUSED:
                DownloadManager2.getInstance().resumeDownload(id);
                DownloadManager2.getInstance().resumeDownload(audioId);
                break;
            case FAILED:
                DownloadManager2.getInstance().resumeDownload(id);
                DownloadManager2.getInstance().resumeDownload(audioId);
                break;
            case PREPARING:
            case CANCELLED:
            case UNKNOWN:
                if (videoId.length()<30){//ID较短时才另下载音频
                    DownloadManager2.getInstance().prepareDownload(videoId,
                            audioFormatId,
                            getDownloadPath(),
                            getAudioFileName(audioFormatId),
                            format.getPic(),
                            format.getDuration(),
                            format.getChannel_id(),
                            format.getChannel_name(),
                            "[声音]"+format.getTitle());
                }
                DownloadManager2.getInstance().prepareDownload(videoId,
                        item.getFormat_id(),
                        getDownloadPath(),
                        getFileName(item.getFormat_id()),
                        format.getPic(),
                        format.getDuration(),
                        format.getChannel_id(),
                        format.getChannel_name(),
                        format.getTitle());
                break;
        }

    }

    /**
     * Reads the status again instead of reusing the one from convert; a running task shows its
     * percentage, such as "42%", and any status not listed falls to "下载".
     */
    private String getStateText(VideoFormatItemBean item){
        int id=getDownloadId(item);
        Status state=DownloadManager2.getInstance().getDownloadInfo(id).getStatus();
        switch (state){
            case RUNNING:
                return getProgressText(item);
            case QUEUED:
                return "等待中";
            case PAUSED:
                return "继续";
            case FAILED:
                return "重试";
            case PREPARING:
                return "准备中";
            case COMPLETED:
                return "播放";
            default:
                return "下载";
        }
    }

    private String getProgressText(VideoFormatItemBean item){
        int downloadId = getDownloadId(item);
        Progress progress= DownloadManager2.getInstance().getDownloadInfo(downloadId).getProgress();
        if (progress!=null&&progress.totalBytes!=0){
            // Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives 25000 /
            // 1000 = 25, shown as "25%". A missing progress or a zero total falls back to "下载" and
            // avoids dividing by zero.
            long rate=progress.currentBytes*100/progress.totalBytes;
            return rate+"%";
        }
        return "下载";
    }
    private String getFileName(String formatId){
        // The title is decoded from Unicode escapes before being used in the name, e.g.
        // "title_id_137.mp4"; path separators and reserved characters become '_', so the file
        // stays in the download folder.
        return CommonUtils.fromUnicodeEscaped(title).replaceAll("[\\\\/:*?\"<>|]","_")+"_"+videoId+"_"+formatId+".mp4";
    }
    private String getAudioFileName(String formatId){
        // The audio file is named only by the sanitized video id (the name the merge looks for),
        // so the formatId argument does not affect it.
        return sanitizeVideoId(videoId)+".mp3";
    }
    /**
     * Removes only '-', '|' and '#', so "a-b|c#d" becomes "abcd"; all other characters are kept.
     */
    private String sanitizeVideoId(String videoId){
        return videoId.replace("-","").replace("|","").replace("#","");
    }
    private String getDownloadPath(){
         return StoragePaths.DOWNLOAD_DIR;
    }

    /**
     * Builds the same path that the download was prepared with; the COMPLETED branch tests this
     * path for existence and hands it to the player.
     */
    private String getFullPath(VideoFormatItemBean item){
        return getDownloadPath()+ File.separator+getFileName(item.getFormat_id());
    }

    private VideoFormatItemBean getItemById(String formatId){
        for (VideoFormatItemBean item:formatItems){
            if (item.getFormat_id().equals(formatId)){
                return item;
            }
        }
        return null;
    }

    /**
     * The id depends on the file name and therefore on the title, so a row matches its existing
     * task only while the title is the same as when the task was prepared.
     */
    private int getDownloadId(VideoFormatItemBean item){
        String filename=getFileName(item.getFormat_id());
        String dir=getDownloadPath();
        return Utils.getUniqueId(videoId,String.valueOf(item.getFormat_id()),dir, filename);
    }
    /**
     * Found by video id and the fixed audio format id through the stored model, rather than from
     * folder and file name as getDownloadId does.
     */
    private int getAudioDownloadId(){
        DownloadModel model=Utils.getDownloadModel(videoId,audioFormatId);
        if (model!=null){
            return model.getId();
        }
        return 0;
    }
    /**
     * For example, format "22" gives baseUrl + "/stream.php?video_id=" + videoId +
     * "&format_id=22".
     */
    private String getUrl(String formatId){
        return baseUrl+"/stream.php?video_id="+videoId+"&format_id="+formatId;
    }

    /**
     * Both topics ignore the event payload and refresh every row; this view is the subscriber key,
     * which unsubscribeEvents uses to remove both subscriptions at once.
     */
    public void subscribeEvents() {
        RxBus.getDefault().subscribe(this, "download_state", new RxBus.Callback<DownloadInfo>() {
            @Override
            public void onEvent(DownloadInfo info) {
                onDownloadEvent();
            }
        });

        RxBus.getDefault().subscribe(this, "download_progress", new RxBus.Callback<DownloadInfo>() {
            @Override
            public void onEvent(DownloadInfo info) {
                onDownloadEvent();
            }
        });
    }

    public void unsubscribeEvents() {
        RxBus.getDefault().unregister(this);
    }

    // 当相关事件发生时的回调方法
    private void onDownloadEvent() {
        refreshAdapter();
    }

    public VideoFormatBean getFormat() {
        return format;
    }

    /**
     * Skips the redraw while the adapter is not yet built or still empty, for example when an
     * event arrives before the format list has loaded.
     */
    public void refreshAdapter(){
        if (adapter!=null&&adapter.getItemCount()>0){
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Drives PRDownloader downloads and turns their callbacks into one DownloadInfo object per
 * download id. That object lives in a map and is posted on RxBus under "download_state" or
 * "download_progress". The expected order is prepareDownload, which stores a record with no URL
 * and posts PREPARING, then startPreparedDownload with the real URL. From then on this class
 * receives the start, pause, cancel, progress, completion and error callbacks. When a video
 * finishes, an audio file fetched earlier by downloadAudio is merged in with FFmpeg if it is on
 * disk. On resume or error, a file the video cache proxy already holds can be copied in place of
 * downloading.
 */
package com.sd.huoli20250208ent.longvideo;

import android.text.TextUtils;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.blankj.rxbus.RxBus;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.database.DownloadModel;
import com.downloader.internal.ComponentHolder;
import com.downloader.request.DownloadRequestBuilder;
import com.downloader.utils.Utils;
import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.playerui.VideoCacheManager;
import com.sd.huoli20250208ent.utils.StoragePaths;
import com.sd.huoli20250208ent.utils.ToastUtils;
import com.sd.huoli20250208ent.utils.CommonUtils;
import com.sd.messageui.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadManager2 implements
      OnStartOrResumeListener,
      OnPauseListener,
      OnCancelListener,
      OnProgressListener,
      OnDownloadListener {
   /**
    * Lazily created singleton; getInstance builds it at most once, using a null check both outside
    * and inside the class lock.
    */
   private static DownloadManager2 instance = null;
   /**
    * Holds the id returned by the most recent downloadAudio call; each call overwrites it.
    */
   private static Integer audioDownloadId = 0;
   /**
    * Downloads whose stored format id equals this value are handled as audio-only in
    * onDownloadComplete: their record is removed with no merge, status post or server report.
    */
   private static String audioFormatId = "140";
   /**
    * Cache of DownloadInfo keyed by download id. It is filled lazily by getDownloadInfo and
    * mutated by postStatus and postProgress, so subscribers always receive the same object for a
    * given id.
    */
   private Map<Integer, DownloadInfo> downloadInfoMap = new HashMap<>();
   private DownloadInfoHandler downloadInfoHandler;

   private DownloadManager2() {
      downloadInfoHandler = new DownloadInfoHandler();
   }

   public static DownloadManager2 getInstance() {
      if (instance == null) {
         synchronized (DownloadManager2.class) {
            if (instance == null) {
               instance = new DownloadManager2();
            }
         }
      }
      return instance;
   }

   /**
    * Joins the video id (passed through CommonUtils.fromUnicodeEscaped), an underscore, the given
    * format id and ".mp4".
    */
   private String getAudioFileName(String videoID, String audioFormatId) {
      return CommonUtils.fromUnicodeEscaped(videoID) + "_" + audioFormatId + ".mp4";
   }

   /**
    * PRDownloader.prepare creates the stored record, and the ids are handed to
    * downloadInfoHandler. PREPARING is then posted for the new record id so the UI can show it
    * before any URL exists; refreshStatus likewise maps an empty URL to PREPARING.
    */
   public void prepareDownload(String videoId, String videoFormatId, String downloadDirname, String downloadFliename, String thumb, int videoLength, String channelId, String channelName, String title) {
      DownloadModel model = PRDownloader.prepare(videoId, videoFormatId, downloadDirname, downloadFliename, thumb, videoLength, channelId, channelName, title);
      downloadInfoHandler.sendRequest(videoId, videoFormatId);

      postPreparing(model.getId());
      Log.e("mamz", "DownloadStateListener prepareDownload: videoId:" + videoId + " formatId:" + videoFormatId);
   }

   /**
    * If downloadPrepared returns null, nothing starts and no status is posted. Otherwise this
    * manager is registered for all callbacks, so every event flows through postStatus or
    * postProgress.
    */
   public void startPreparedDownload(String downloadurl, String videoId, String videoFormatId) {
      Log.e("mamz", "DownloadStateListener prepareDownload: videoId:" + videoId + " formatId:" + videoFormatId + " url=" + downloadurl);
      DownloadRequestBuilder downloadRequestBuilder = PRDownloader.downloadPrepared(downloadurl, videoId, videoFormatId);
      if (downloadRequestBuilder != null) {
         downloadRequestBuilder
               .build()
               .setOnCancelListener(this)
               .setOnProgressListener(this)
               .setOnStartOrResumeListener(this)
               .setOnPauseListener(this)
               .start(this);
      }
   }

   public void downloadAudio(String videoUrl, String videoID, String title) {
      // Video ids longer than 30 characters are skipped silently, so no audio file is produced and
      // no merge can happen later.
      if (videoID.length() > 30) {
         return;
      }
      // Only the first format_id=<digits> is rewritten, e.g. "...&format_id=137&..." becomes
      // "...&format_id=18&..."; a URL without a match is downloaded unchanged.
      String pattern = "format_id=\\d+";
      String replacement = "format_id=18";

      // 编译正则表达式
      Pattern regex = Pattern.compile(pattern);
      Matcher matcher = regex.matcher(videoUrl);

      // 执行替换
      String result = matcher.replaceFirst(replacement);
      String replaceFilename = sanitizeFileName(videoID);
      // The sanitized id plus ".mp3" in the download directory is exactly the path
      // onDownloadComplete checks for, so both places must build the name the same way.
      String audioFileName = replaceFilename + ".mp3";
      // These listeners only log progress; completion and errors are ignored, so the merge depends
      // solely on the file being present when the video finishes.
      audioDownloadId = PRDownloader.download(result, getDownloadPath() + "/", audioFileName).build().setOnProgressListener(new OnProgressListener() {
         @Override
         public void onProgress(int id, Progress progress) {
            Log.e("mamz", "音频下载进度, currentBytes:" + progress.currentBytes + " totalBytes:" + progress.totalBytes);
         }
      }).start(new OnDownloadListener() {
         @Override
         public void onDownloadComplete(int id) {

         }

         @Override
         public void onError(int id, com.downloader.Error error) {
         }

         @Override
         public void onQueued(int id) {
         }
      });
   }

   /**
    * Strips only '-', '|' and '#', e.g. "a-b|c#d" becomes "abcd"; other characters pass through
    * unchanged.
    */
   private String sanitizeFileName(String title) {
      return title.replace("-", "").replace("|", "").replace("#", "");
   }

   public void resumeDownload(int id) {
      DownloadModel downloadModel = Utils.getDownloadModel(id);
      String url = downloadModel != null ? downloadModel.getUrl() : null;
      if (downloadModel != null && url.startsWith("http")) {
         String cache = VideoCacheManager.getProxy(HuoliApplication.instance.getApplicationContext()).getProxyUrl(url);
         if (cache != null && cache.startsWith("file://")) {
            url = cache;
         }
      }

      if (downloadModel != null && url.startsWith("file://")) {
         String filePath = url.replace("file://", "");
         String downloadFliename = DownloadManager2.getDownloadFileName(downloadModel);
         long totalBytes = copyFile(filePath, downloadFliename);
         if (totalBytes > 0) {
            DownloadInfo info = getDownloadInfo(id);
            info.setStatus(Status.COMPLETED);
            postStatus(id, Status.COMPLETED);
            downloadModel.setTotalBytes(totalBytes);
            downloadModel.setDownloadedBytes(totalBytes);
            ComponentHolder.getInstance().getDbHelper().update(downloadModel);
            return;
         }

      }

      // When PRDownloader cannot resume the id, the download is restarted from the stored URL,
      // video id and format id.
      if (!PRDownloader.resume(id)) {
         DownloadModel model = Utils.getDownloadModel(id);
         if (model != null) {
            startPreparedDownload(model.getUrl(), model.getVideoId(), model.getFormatId());
         }
      }
   }

   /**
    * Cancels first, then deletes both the final file and its ".temp" partial before dropping the
    * database row. If no record exists, only the cancel runs, and any cached DownloadInfo stays in
    * the map.
    */
   public void cancelAndDelete(int id) {
      PRDownloader.cancel(id);
      DownloadModel model = Utils.getDownloadModel(id);
      if (model == null) {
         return;
      }
      String downloadFileName = getDownloadFileName(model);
      File file = new File(downloadFileName);
      if (file.exists()) {
         file.delete();
      }
      File tempFile = new File(downloadFileName + ".temp");
      if (tempFile.exists()) {
         tempFile.delete();
      }

      ComponentHolder.getInstance().getDbHelper().remove(id);
   }

   /**
    * Reports the finished download to the server and asks the media scanner to index the saved
    * file; nothing happens if the record is gone.
    */
   public void onDownloadSaved(int id) {
      DownloadModel model = Utils.getDownloadModel(id);
      if (model != null) {
         reportDownloadToServer(model.getVideoId() + "", model.getCustomContent(), model.getVideoLength() + "", model.getChannelId(), model.getChannelName());
         CommonUtils.scanMediaFile(HuoliApplication.instance, getDownloadFileName(model));
      }
   }

   /**
    * Both the cached and the newly created object pass through refreshStatus, which only changes
    * anything while the status is UNKNOWN.
    */
   public DownloadInfo getDownloadInfo(int id) {
      if (downloadInfoMap.containsKey(id)) {
         DownloadInfo info = downloadInfoMap.get(id);
         refreshStatus(info);
         return info;
      } else {
         DownloadInfo info = new DownloadInfo();
         info.setDownloadId(id);
         info.setStatus(PRDownloader.getStatus(id));
         refreshStatus(info);
         downloadInfoMap.put(id, info);
         return info;
      }
   }

   /**
    * Infers a status from the stored record when PRDownloader reports UNKNOWN. An empty URL gives
    * PREPARING at 0/100. An existing final file gives COMPLETED with full progress. Otherwise the
    * stored downloaded/total bytes are used. With no record, only a 0/100 placeholder is set and
    * the status stays UNKNOWN.
    */
   private void refreshStatus(DownloadInfo info) {
      if (Status.UNKNOWN == info.getStatus()) {
         DownloadModel model = Utils.getDownloadModel(info.getDownloadId());
         if (model != null) {
            if (TextUtils.isEmpty(model.getUrl())) {
               info.setStatus(Status.PREPARING);
               info.setProgress(new Progress(0, 100));
            } else {
               if (new File(getDownloadFileName(model)).exists()) {
                  info.setStatus(Status.COMPLETED);
                  if (info.getProgress() == null) {
                     info.setProgress(new Progress(model.getTotalBytes(), model.getTotalBytes()));
                  }
               } else {
                  // PAUSED is set only together with the first progress, so an info whose progress
                  // was already set keeps UNKNOWN here.
                  if (info.getProgress() == null) {
                     info.setProgress(new Progress(model.getDownloadedBytes(), model.getTotalBytes()));
                     info.setStatus(Status.PAUSED);
                  }
               }
            }
         } else {
            if (info.getProgress() == null) {
               info.setProgress(new Progress(0, 100));
            }
         }
      }
   }

   /**
    * Mutates the shared map entry and posts that same object, so status and the last progress
    * travel together.
    */
   private void postStatus(int id, Status status) {
      DownloadInfo info = getDownloadInfo(id);
      info.setStatus(status);
      RxBus.getDefault().post(info, "download_state");
   }

   /**
    * Progress events use the "download_progress" tag, separate from status changes on
    * "download_state".
    */
   private void postProgress(int id, Progress progress) {
      DownloadInfo info = getDownloadInfo(id);
      info.setProgress(progress);
      RxBus.getDefault().post(info, "download_progress");
   }

   @Override
   public void onCancel(int downloadId) {
      Log.e("mamz", "onCancel");
      postStatus(downloadId, Status.CANCELLED);
   }

   /**
    * Copies both streams without re-encoding. The result of FFmpeg.execute is not checked; success
    * is judged afterwards from the output's duration.
    */
   private void mergeVideoAndAudio(String videoPath, String audioPath, String outputPath) {
      FFmpeg.execute(new String[]{"-i", videoPath, "-i", audioPath, "-c:v", "copy", "-c:a", "copy", outputPath});

   }

   private String getDownloadPath() {
      return StoragePaths.downloadDir;
   }

   /**
    * Returns 0 when FFprobe gives no information, when the duration does not parse, or on any
    * exception; the caller treats 0 as a failed merge.
    */
   private float getDuration(String filename) {
      try {
         MediaInformation mediaInformation = FFprobe.getMediaInformation(filename);
         if (mediaInformation == null) {
            return 0.0f;
         } else {
            return Float.parseFloat(mediaInformation.getDuration());
         }
      } catch (Exception err) {
         err.printStackTrace();
      }
      return 0.0f;
   }

   @Override
   public void onDownloadComplete(int downloadId) {
      Log.e("mamz", "onDownloadComplete video");
      DownloadModel model = Utils.getDownloadModel(downloadId);
      if (model == null) {
         return;
      }
      // Audio-only records end here; their row is removed before any status is posted.
      if (Objects.equals(model.getFormatId(), audioFormatId)) {
         ComponentHolder.getInstance().getDbHelper().remove(downloadId);
         return;
      }
      String videoPath = getDownloadFileName(model);
      File videoFile = new File(videoPath);
      String replaceFilename = sanitizeFileName(model.getVideoId());
      String audioFileName = replaceFilename + ".mp3";
      String audioPath = getDownloadPath() + "/" + audioFileName;
      File audioFile = new File(audioPath);
      if (audioFile.exists() && videoFile.exists()) {
         Log.e("mamz", "音频文件:" + audioPath);
         // The merged output goes beside the video, e.g. "/dir/v.mp4" gives
         // "/dir/v.mp4.marge.mp4", and replaces the video only when it has a positive duration.
         String tempPath = videoPath + ".marge.mp4";
         File tempVideoFile = new File(tempPath);
         mergeVideoAndAudio(videoPath, audioPath, tempPath);
         float duration = getDuration(tempPath);
         if (duration <= 0) {
            tempVideoFile.delete();
            ToastUtils.showToast("音频合成失败！");
         } else {
            // On success the merged file takes the video's name and the audio file is deleted. The
            // boolean result of renameTo is not checked.
            tempVideoFile.renameTo(videoFile);
            audioFile.delete();
         }
      }
      // COMPLETED is posted and the save handling runs whether or not audio existed or the merge
      // succeeded.
      postStatus(downloadId, Status.COMPLETED);
      onDownloadSaved(downloadId);
   }

   @Override
   public void onError(int downloadId, com.downloader.Error error) {
      DownloadModel downloadModel = Utils.getDownloadModel(downloadId);
      String url = downloadModel != null ? downloadModel.getUrl() : null;
      if (downloadModel != null && url.startsWith("http")) {
         String cache = VideoCacheManager.getProxy(HuoliApplication.instance.getApplicationContext()).getProxyUrl(url);
         if (cache != null && cache.startsWith("file://")) {
            url = cache;
         }
      }

      if (downloadModel != null && url.startsWith("file://")) {
         String filePath = url.replace("file://", "");
         String downloadFliename = DownloadManager2.getDownloadFileName(downloadModel);
         long totalBytes = copyFile(filePath, downloadFliename);
         if (totalBytes > 0) {
            DownloadInfo info = getDownloadInfo(downloadId);
            info.setStatus(Status.COMPLETED);
            postStatus(downloadId, Status.COMPLETED);
            downloadModel.setTotalBytes(totalBytes);
            downloadModel.setDownloadedBytes(totalBytes);
            ComponentHolder.getInstance().getDbHelper().update(downloadModel);
            return;
         }
      }

      Log.e("mamz", "onError");
      postStatus(downloadId, Status.FAILED);
   }

   /**
    * Ensures the download directory exists, removes any existing target, then copies in 1 KB
    * chunks. It returns the source length, or -1 on IOException; an empty source returns 0, which
    * callers treat as not copied.
    */
   public long copyFile(String fromFile, String toFile) {
      try {
         FileUtils.createOrExistsDir(getDownloadPath());
         File source = new File(fromFile);
         File target = new File(toFile);
         if (target.exists()) {
            target.delete();
         }
         try (FileInputStream fileInputStream = new FileInputStream(source);
              FileOutputStream fileOutputStream = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fileInputStream.read(buffer)) > 0) {
               fileOutputStream.write(buffer, 0, len);
            }
         }
         return source.length();
      } catch (IOException e) {
         e.printStackTrace();
         return -1;
      }
   }

   @Override
   public void onPause(int downloadId) {
      Log.e("mamz", "onPause");
      postStatus(downloadId, Status.PAUSED);
   }

   /**
    * Forwards each progress update to subscribers through postProgress.
    */
   @Override
   public void onProgress(int downloadId, Progress progress) {
      DownloadModel model = Utils.getDownloadModel(downloadId);
      postProgress(downloadId, progress);
      Log.e("mamz", "downloadId:" + downloadId + " 下载进度, currentBytes:" + progress.currentBytes + " totalBytes:" + progress.totalBytes);
   }

   @Override
   public void onStartOrResume(int downloadId) {
      Log.e("mamz", "onStartOrResume");
      postStatus(downloadId, Status.RUNNING);
   }

   @Override
   public void onQueued(int downloadId) {
      Log.e("mamz", "onQueued");
      postStatus(downloadId, Status.QUEUED);
   }

   public void postPreparing(int downloadId) {
      Log.e("mamz", "onPreparing");
      postStatus(downloadId, Status.PREPARING);
   }

   /**
    * The full path is the record's directory, a separator and its file name. The partial file is
    * this path plus ".temp", and the merge also starts from it.
    */
   public static String getDownloadFileName(DownloadModel downloadModel) {
      String filename = downloadModel.getDirPath() + File.separator + downloadModel.getFileName();
      Log.e("filename:", filename);
      return filename;
   }

   /**
    * Returns 0 when no record matches the video id and format id, so callers must treat 0 as not
    * found.
    */
   public int getDownloadId(String videoId, String formatId) {
      DownloadModel downloadModel = Utils.getDownloadModel(videoId, formatId);
      if (downloadModel == null) {
         return 0;
      } else {
         return downloadModel.getId();
      }
   }

   /**
    * The server result does not change local state: success is ignored and failure is only logged.
    */
   protected void reportDownloadToServer(String current_video_id, String description, String length, String channel_id, String channel_name) {
      RequestUtils.createYouNewDown(HuoliApplication.instance, current_video_id, description, length, channel_id, channel_name,

            new MyObserver<Object>(HuoliApplication.instance) {
               @Override
               public void onSuccess(Object obj) {

               }

               @Override
               public void onFailure(Throwable e, String msg) {
                  Log.e("mamz", "onError: e:" + e + " msg:" + msg);
               }
            });
   }
}

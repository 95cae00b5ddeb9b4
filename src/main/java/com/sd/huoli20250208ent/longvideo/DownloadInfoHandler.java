/*
 * Fetches the download address for a video id and format id on the main thread, then hands a
 * playable address to DownloadManager2. Requests arrive as messages whose obj is a String[] of
 * {id, format_id}; handleMessage unpacks it and calls requestDownloadInfo. A response with no URL,
 * or a failure that carries an exception, schedules the same request again five seconds later.
 * That retry message is keyed by the download id, so each video and format keeps at most one
 * pending retry.
 */
package com.sd.huoli20250208ent.longvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.sd.huoli20250208ent.HuoliApplication;
import com.sd.huoli20250208ent.beans.YouDownloadInfoBean;
import com.sd.huoli20250208ent.network.MyObserver;
import com.sd.huoli20250208ent.network.RequestUtils;
import com.sd.huoli20250208ent.playerui.VideoCacheManager;

public class DownloadInfoHandler extends Handler {
    private static final int MSG_REQUEST = 1;
    /**
     * Set from VideoCacheManager on each successful response and read only inside that callback.
     */
    private HttpProxyCacheServer cacheServer = null;

    public DownloadInfoHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Both senders pack the id at index 0 and the format id at index 1.
        String[] objs = (String[]) msg.obj;
        requestDownloadInfo(objs[0], objs[1]);
    }

    protected void requestDownloadInfo(String id, String format_id){
        RequestUtils.getYouDownloadInfo(HuoliApplication.instance, id, format_id, new MyObserver<YouDownloadInfoBean>(HuoliApplication.instance) {
            @Override
            public void onSuccess(YouDownloadInfoBean bean) {
                if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                    // For format "140" the second replace starts again from the server URL, so
                    // "format_id=22" becomes "format_id=18" instead of "format_id=247".
                    String url = bean.getUrl().replace("format_id=22","format_id=247");
                    if(format_id.equals("140")){
                        url = bean.getUrl().replace("format_id=22","format_id=18");
                    }
                    url = url.replace("&down=1", "");
                    url = url.replace("stream_2.php", "stream.php");

                    cacheServer = VideoCacheManager.getProxy(HuoliApplication.instance.getApplicationContext());
                    String proxyUrl = cacheServer.getProxyUrl(url);
                    String playUrl = url;
                    // 已缓存时使用本地文件地址
                    if(proxyUrl != null && proxyUrl.startsWith("file://")){
                        playUrl = proxyUrl;
                    }
                    DownloadManager2.getInstance().startPreparedDownload(playUrl, id, format_id);
                }else{
                    sendRequestDelayed(id, format_id);
                }


            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // A failure with a null exception is only logged and is not retried.
                if (e != null) {
                    sendRequestDelayed(id, format_id);
                }
                Log.e("mamz", "onError: e:" + e + " msg:" + msg);
            }
        });
    }

    public void sendRequestDelayed(String id, String format_id) {
        int msgId = DownloadManager2.getInstance().getDownloadId(id, format_id);
        removeMessages(msgId);
        sendMessageDelayed(obtainMessage(msgId, new String[]{id, format_id}), 5000);
        Log.e("mamz", "sendRequestMessageDelayed: videoId:" + id + " formatId:" + format_id);
    }

    public void sendRequest(String id, String format_id) {
        int msgId = DownloadManager2.getInstance().getDownloadId(id, format_id);
        removeMessages(msgId);
        sendMessage(obtainMessage(MSG_REQUEST, new String[]{id, format_id}));
        Log.e("mamz", "sendRequestMessage: videoId:" + id + " formatId:" + format_id);
    }
}

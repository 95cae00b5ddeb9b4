/*
 * Stand-in for PRDownloader's DownloadRequest: part of the small working downloader stand-in. A real HTTP download
 * (HttpURLConnection; file:// urls are copied) on a background executor into "<dir>/<file>.temp", resumed with a
 * Range request from the bytes already on disk, renamed to "<dir>/<file>" when complete. Pause stops and keeps
 * the partial file, cancel stops and deletes it; the record keeps the byte counts. Listeners run on the main looper.
 */
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.database.DbHelper;
import com.downloader.database.DownloadModel;
import com.downloader.internal.ComponentHolder;
import com.downloader.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadRequest {
    final int downloadId;
    private final String url;
    private final String dirPath;
    private final String fileName;
    volatile Status status = Status.UNKNOWN;
    /** Bumped on every submission, so a stale queued run does nothing. */
    volatile int runToken;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        downloadId = builder.downloadId;
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Queues the download (unless this id is already queued or running) and returns its id. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        DbHelper db = ComponentHolder.getInstance().getDbHelper();
        if (db.find(downloadId) == null) {
            db.insert(new DownloadModel(downloadId, url, dirPath, fileName, null, null, null, 0, null, null, null));
        }
        DownloadRequestQueue.getInstance().add(this);
        return downloadId;
    }

    void run(int token) {
        synchronized (DownloadRequestQueue.lockFor(downloadId)) {
            Status queued;
            synchronized (this) {
                queued = status;
                if (token != runToken) {
                    return;
                }
                if (queued == Status.QUEUED) {
                    status = Status.RUNNING;
                }
            }
            if (queued == Status.PAUSED) {
                deliverPause();
                return;
            }
            if (queued == Status.CANCELLED) {
                deliverCancel();
                return;
            }
            if (queued != Status.QUEUED) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (onStartOrResumeListener != null) {
                        onStartOrResumeListener.onStartOrResume(downloadId);
                    }
                }
            });
            download();
        }
    }

    private void download() {
        DbHelper db = ComponentHolder.getInstance().getDbHelper();
        DownloadModel found = db.find(downloadId);
        DownloadModel model = found != null ? found
                : new DownloadModel(downloadId, url, dirPath, fileName, null, null, null, 0, null, null, null);
        File temp = new File(Utils.getTempPath(dirPath, fileName));
        InputStream in = null;
        OutputStream out = null;
        long done = temp.exists() ? temp.length() : 0;
        try {
            temp.getParentFile().mkdirs();
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(ComponentHolder.getInstance().getConnectTimeout());
            connection.setReadTimeout(ComponentHolder.getInstance().getReadTimeout());
            // The library also compares the stored ETag before resuming and starts over when it
            // changed; this stub resumes from the partial file's length alone.
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 200;
            if (code >= 400) {
                fail(model, temp, code + " " + ((HttpURLConnection) connection).getResponseMessage());
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? 0 : done + length;
            model.setTotalBytes(total);
            model.setDownloadedBytes(done);
            db.update(model);
            in = connection.getInputStream();
            out = new FileOutputStream(temp, done > 0);
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            boolean eof = false;
            while (status == Status.RUNNING) {
                int read = in.read(buffer);
                if (read == -1) {
                    eof = true;
                    break;
                }
                out.write(buffer, 0, read);
                done += read;
                if (System.nanoTime() - lastReport > 200000000L) {
                    lastReport = System.nanoTime();
                    model.setDownloadedBytes(done);
                    db.update(model);
                    deliverProgress(done, total);
                }
            }
            out.close();
            model.setDownloadedBytes(done);
            if (status == Status.CANCELLED) {
                deliverCancel();
                return;
            }
            if (!eof) {
                // paused (and maybe already requeued by resume, whose run waits for this one to end)
                db.update(model);
                deliverPause();
                return;
            }
            if (total > 0 && done < total) {
                throw new IOException("Connection closed at " + done + " of " + total + " bytes");
            }
            File target = new File(dirPath, fileName);
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            // The library removes the download's record once it completes; this stub keeps it,
            // with the final size.
            model.setTotalBytes(done);
            db.update(model);
            status = Status.COMPLETED;
            DownloadRequestQueue.getInstance().finish(this);
            deliverProgress(done, done);
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadComplete(downloadId);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            fail(model, temp, e.toString());
        } finally {
            close(in);
            close(out);
        }
    }

    private void fail(DownloadModel model, File temp, final String message) {
        model.setDownloadedBytes(temp.exists() ? temp.length() : 0);
        ComponentHolder.getInstance().getDbHelper().update(model);
        status = Status.FAILED;
        DownloadRequestQueue.getInstance().finish(this);
        post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    // Unlike the library's Error, this one carries only the message and does not
                    // mark the failure as a server or connection error.
                    onDownloadListener.onError(downloadId, new Error(message));
                }
            }
        });
    }

    private void deliverProgress(long current, long total) {
        final Progress progress = new Progress(current, total);
        post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(downloadId, progress);
                }
            }
        });
    }

    private void deliverPause() {
        post(new Runnable() {
            @Override
            public void run() {
                if (onPauseListener != null) {
                    onPauseListener.onPause(downloadId);
                }
            }
        });
    }

    /** Deletes the partial file and tells the listener; the record stays. */
    void deliverCancel() {
        // The library's cancel also removes the download's database record; this stub deletes only
        // the partial file.
        new File(Utils.getTempPath(dirPath, fileName)).delete();
        post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(downloadId);
                }
            }
        });
    }

    void post(Runnable runnable) {
        DownloadRequestQueue.getInstance().post(runnable);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

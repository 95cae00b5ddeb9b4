/* Stand-in for PRDownloader's request queue: part of the small working downloader stand-in (the running requests by id). */
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Status;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadRequestQueue {
    private static final DownloadRequestQueue INSTANCE = new DownloadRequestQueue();
    private static final ConcurrentHashMap<Integer, Object> LOCKS = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Downloads run on three threads in submission order, while the library orders queued
     * downloads by priority.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "downloader");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static DownloadRequestQueue getInstance() {
        return INSTANCE;
    }

    /** One download of an id at a time, across request objects. */
    static Object lockFor(int downloadId) {
        Object fresh = new Object();
        Object lock = LOCKS.putIfAbsent(downloadId, fresh);
        return lock != null ? lock : fresh;
    }

    void add(DownloadRequest request) {
        DownloadRequest current = requests.get(request.downloadId);
        if (current != null && (current.status == Status.QUEUED || current.status == Status.RUNNING)) {
            return;
        }
        requests.put(request.downloadId, request);
        submit(request);
    }

    private void submit(final DownloadRequest request) {
        final int token;
        synchronized (request) {
            request.status = Status.QUEUED;
            token = ++request.runToken;
        }
        // onQueued is posted before the run starts, so it reaches the listener before onStartOrResume
        post(new Runnable() {
            @Override
            public void run() {
                if (request.onDownloadListener != null) {
                    request.onDownloadListener.onQueued(request.downloadId);
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.run(token);
            }
        });
    }

    void finish(DownloadRequest request) {
        requests.remove(request.downloadId, request);
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            synchronized (request) {
                if (request.status == Status.QUEUED || request.status == Status.RUNNING) {
                    request.status = Status.PAUSED;
                }
            }
        }
    }

    /** Requeues a paused download; false when no download of this id is known. */
    public boolean resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request == null) {
            return false;
        }
        synchronized (request) {
            if (request.status == Status.PAUSED) {
                submit(request);
            }
        }
        return true;
    }

    public void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request == null) {
            return;
        }
        Status before;
        synchronized (request) {
            before = request.status;
            request.status = Status.CANCELLED;
        }
        if (before == Status.PAUSED) {
            request.deliverCancel();
        }
    }

    public Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request != null ? request.status : Status.UNKNOWN;
    }
}

// Replacement for com.coolerfall's download manager, which no registry here serves: written from
// this project's callers. It GETs each request's URL into its destination file on a pool of
// threads, higher priority first, retries I/O errors, and calls back on the main thread.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadManager {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final OkHttpDownloader downloader;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager(Builder builder) {
        downloader = builder.downloader;
        executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the request and returns the id that its callbacks and cancel use.
     */
    public int add(DownloadRequest request) {
        Task task = new Task(SEQUENCE.incrementAndGet(), request);
        tasks.put(task.id, task);
        executor.execute(task);
        return task.id;
    }

    /**
     * Stops the download with this id; it reports nothing more.
     */
    public void cancel(int downloadId) {
        Task task = tasks.remove(downloadId);
        if (task != null) {
            task.cancel();
        }
    }

    private final class Task implements Runnable, Comparable<Task> {
        final int id;
        final DownloadRequest request;
        volatile boolean cancelled;
        volatile Call call;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
        }

        void cancel() {
            cancelled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public void run() {
            DownloadCallback callback = request.downloadCallback;
            File destination = new File(request.destinationFilePath);
            File partial = new File(request.destinationFilePath + ".part");
            for (int attempt = 0; !cancelled; attempt++) {
                try {
                    call = downloader.newCall(request.url);
                    try (Response response = call.execute()) {
                        if (!response.isSuccessful()) {
                            finish(() -> callback.onFailure(id, response.code(), response.message()));
                            return;
                        }
                        transfer(response.body(), partial);
                    }
                    if (cancelled) {
                        break;
                    }
                    if (!partial.renameTo(destination)) {
                        throw new IOException("Cannot write " + destination);
                    }
                    finish(() -> callback.onSuccess(id, destination.getPath()));
                    return;
                } catch (IOException e) {
                    partial.delete();
                    if (cancelled) {
                        break;
                    }
                    if (attempt >= request.retryTime) {
                        finish(() -> callback.onFailure(id, 0, e.getMessage()));
                        return;
                    }
                    post(() -> callback.onRetry(id));
                    try {
                        Thread.sleep(request.retryIntervalMillis);
                    } catch (InterruptedException interrupted) {
                        break;
                    }
                }
            }
            partial.delete();
        }

        private void transfer(ResponseBody body, File partial) throws IOException {
            long total = body.contentLength();
            post(() -> request.downloadCallback.onStart(id, total));
            long written = 0;
            long lastReport = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                for (int read; (read = in.read(buffer)) != -1 && !cancelled; ) {
                    out.write(buffer, 0, read);
                    written += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= request.progressIntervalMillis) {
                        lastReport = now;
                        long soFar = written;
                        post(() -> request.downloadCallback.onProgress(id, soFar, total));
                    }
                }
            }
        }

        private void finish(Runnable report) {
            tasks.remove(id);
            post(report);
        }

        private void post(Runnable report) {
            mainHandler.post(() -> {
                if (!cancelled) {
                    report.run();
                }
            });
        }
    }

    public static final class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;

        /**
         * The context is dropped in this stub, while the library's builder keeps it.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}

/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache): a small working replacement.
 * A proxy on 127.0.0.1 (a ServerSocket served by daemon threads). getProxyUrl() gives the file:// url of a fully
 * cached file, else the proxy url of the remote one. The proxy serves a cached file itself (honouring Range);
 * otherwise it fetches the remote url with the client's headers (Range included) and streams the answer back, and
 * a whole-file GET is also written to "<name>.download" in the cache directory and renamed to the name given by
 * the FileNameGenerator once complete. Least recently used files go when the cache outgrows maxCacheSize.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpProxyCacheServer {
    private static final String[] RESPONSE_HEADERS = {"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"};

    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final ServerSocket serverSocket;
    private final Set<String> caching = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-cache");
            thread.setDaemon(true);
            return thread;
        }
    });

    public HttpProxyCacheServer(Context context) {
        this(new Builder(context));
    }

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
        fileNameGenerator = builder.fileNameGenerator;
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the video cache proxy", e);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = serverSocket.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // Returns the proxy url even after the accept loop has stopped; the library's getProxyUrl
        // first checks that its proxy answers and otherwise returns the original url.
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            String url = URLDecoder.decode(request[1].substring(1), "UTF-8");
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            File file = cacheFile(url);
            if (file.exists()) {
                serveFile(file, request[0], headers.get("Range"), out);
            } else {
                serveRemote(url, request[0], headers, file, out);
            }
            out.flush();
        } catch (IOException | RuntimeException ignored) {
            // a broken or malformed request: the connection is just closed
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("Unexpected end of request");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void serveFile(File file, String method, String range, OutputStream out) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] bounds = range.substring(6).split("-", -1);
            if (bounds[0].isEmpty()) {
                start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
            } else {
                start = Long.parseLong(bounds[0].trim());
                if (!bounds[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(bounds[1].trim()));
                }
            }
            if (start >= length || start > end) {
                write(out, "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
                return;
            }
        }
        write(out, (partial ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + length
                : "HTTP/1.1 200 OK") + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (end - start + 1)
                + "\r\nConnection: close\r\n\r\n");
        if ("HEAD".equals(method)) {
            return;
        }
        RandomAccessFile source = new RandomAccessFile(file, "r");
        try {
            source.seek(start);
            byte[] buffer = new byte[8192];
            long left = end - start + 1;
            int read;
            while (left > 0 && (read = source.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, read);
                left -= read;
            }
        } finally {
            source.close();
        }
    }

    private void serveRemote(String url, String method, Map<String, String> headers, File file, OutputStream out)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);
        // Forwards the player's request headers upstream, except Host, Connection and
        // Accept-Encoding; the library opens its own request rather than passing the player's
        // headers on.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String name = header.getKey();
            if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Connection")
                    && !name.equalsIgnoreCase("Accept-Encoding")) {
                connection.setRequestProperty(name, header.getValue());
            }
        }
        int code = connection.getResponseCode();
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                .append(connection.getResponseMessage() == null ? "" : connection.getResponseMessage()).append("\r\n");
        for (String name : RESPONSE_HEADERS) {
            String value = connection.getHeaderField(name);
            if (value != null) {
                head.append(name).append(": ").append(value).append("\r\n");
            }
        }
        write(out, head.append("Connection: close\r\n\r\n").toString());
        InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if ("HEAD".equals(method) || body == null) {
            return;
        }
        // Only a 200 answer to a GET without Range is written to the cache, and only by the first
        // such request for that url still running; the library fills its cache file from one
        // shared download whatever range the player asks for.
        boolean cache = code == 200 && "GET".equals(method) && !headers.containsKey("Range") && caching.add(url);
        File part = new File(file.getPath() + ".download");
        OutputStream cacheOut = null;
        boolean complete = false;
        try {
            if (cache) {
                cacheRoot.mkdirs();
                cacheOut = new FileOutputStream(part);
            }
            long expected = connection.getContentLengthLong();
            long total = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = body.read(buffer)) != -1) {
                if (cacheOut != null) {
                    cacheOut.write(buffer, 0, read);
                }
                out.write(buffer, 0, read);
                total += read;
            }
            complete = expected < 0 || total == expected;
        } finally {
            body.close();
            if (cacheOut != null) {
                cacheOut.close();
                if (complete && part.renameTo(file)) {
                    trim();
                } else {
                    part.delete();
                }
            }
            if (cache) {
                caching.remove(url);
            }
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("ISO-8859-1"));
    }

    /** Deletes least recently used cache files while the cache is larger than maxCacheSize. */
    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (File file : files) {
            if (size <= maxCacheSize) {
                return;
            }
            if (!file.getName().endsWith(".download")) {
                size -= file.length();
                file.delete();
            }
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;
        /**
         * The default name is the hex MD5 of the url with no extension; the library's
         * Md5FileNameGenerator also appends the extension it finds in the url.
         */
        private FileNameGenerator fileNameGenerator = new FileNameGenerator() {
            @Override
            public String generate(String url) {
                try {
                    byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
                    StringBuilder name = new StringBuilder();
                    for (byte b : digest) {
                        name.append(String.format("%02x", b));
                    }
                    return name.toString();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };

        public Builder(Context context) {
            File dir = context.getExternalCacheDir();
            cacheRoot = new File(dir != null ? dir : context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}

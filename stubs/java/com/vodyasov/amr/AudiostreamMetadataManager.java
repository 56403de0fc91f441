// Stand-in for com.vodyasov.amr.AudiostreamMetadataManager of the audio stream metadata retriever
// library (not served by any registry), written from the app's calls:
// getInstance().setUri(uri).setOnNewMetadataListener(l).setUserAgent(ua).start().
// start() reads the ICY headers and the StreamTitle of the stream on a daemon thread and hands
// them to the listener on the main thread; a new start() replaces the previous read.
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudiostreamMetadataManager {

    private static final String TAG = "AudiostreamMetadata";
    private static AudiostreamMetadataManager instance;

    private Uri uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent = UserAgent.WINDOWS_MEDIA_PLAYER;
    private Reader reader;

    public static synchronized AudiostreamMetadataManager getInstance() {
        if (instance == null) {
            instance = new AudiostreamMetadataManager();
        }
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public synchronized void start() {
        stop();
        if (uri == null) {
            return;
        }
        reader = new Reader(uri.toString(), userAgent.value, listener);
        Thread thread = new Thread(reader, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized void stop() {
        if (reader != null) {
            reader.stop();
            reader = null;
        }
    }

    // Returns the text between StreamTitle=' and the next "';" (or the last quote), or null when
    // the metadata has no StreamTitle.
    static String parseStreamTitle(String metadata) {
        int start = metadata.indexOf("StreamTitle='");
        if (start < 0) {
            return null;
        }
        start += "StreamTitle='".length();
        int end = metadata.indexOf("';", start);
        if (end < 0) {
            end = metadata.lastIndexOf('\'');
        }
        if (end < start) {
            end = metadata.length();
        }
        return metadata.substring(start, end);
    }

    // One read of one stream.
    static class Reader implements Runnable {
        final String url;
        final String userAgent;
        final OnNewMetadataListener listener;
        volatile boolean stopped;
        private HttpURLConnection connection;
        private Handler handler;

        Reader(String url, String userAgent, OnNewMetadataListener listener) {
            this.url = url;
            this.userAgent = userAgent;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                read();
            } catch (IOException | RuntimeException e) {
                if (!stopped) {
                    Log.w(TAG, "metadata read of " + url + " ended", e);
                }
            } finally {
                close(); // not stop(): the titles already posted must still reach the listener
            }
        }

        void read() throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            synchronized (this) {
                if (stopped) {
                    return;
                }
                connection = c;
            }
            c.setRequestProperty("Icy-MetaData", "1");
            c.setRequestProperty("User-Agent", userAgent);
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            InputStream in = c.getInputStream();

            final List<String> name = header(c, "icy-name");
            final List<String> desc = header(c, "icy-description");
            final List<String> br = header(c, "icy-br");
            final List<String> genre = header(c, "icy-genre");
            final List<String> icyUrl = header(c, "icy-url");
            post(() -> {
                if (!stopped && listener != null) {
                    listener.onNewHeaders(url, name, desc, br, genre, icyUrl);
                }
            });

            List<String> metaints = header(c, "icy-metaint");
            int metaint = 0;
            try {
                metaint = metaints.isEmpty() ? 0 : Integer.parseInt(metaints.get(0).trim());
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad icy-metaint " + metaints.get(0));
            }
            if (metaint <= 0) {
                return;
            }

            byte[] audio = new byte[Math.min(metaint, 8192)];
            String lastTitle = null;
            while (!stopped) {
                int left = metaint;
                while (left > 0) {
                    int n = in.read(audio, 0, Math.min(left, audio.length));
                    if (n < 0) {
                        return;
                    }
                    left -= n;
                }
                int length = in.read();
                if (length < 0) {
                    return;
                }
                if (length == 0) {
                    continue;
                }
                byte[] meta = new byte[length * 16];
                int got = 0;
                while (got < meta.length) {
                    int n = in.read(meta, got, meta.length - got);
                    if (n < 0) {
                        return;
                    }
                    got += n;
                }
                final String title = parseStreamTitle(new String(meta, StandardCharsets.UTF_8));
                if (title != null && !title.equals(lastTitle)) {
                    lastTitle = title;
                    post(() -> {
                        if (!stopped && listener != null) {
                            listener.onNewStreamTitle(url, title);
                        }
                    });
                }
            }
        }

        void post(Runnable runnable) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(runnable);
        }

        void stop() {
            synchronized (this) {
                stopped = true;
            }
            close();
        }

        void close() {
            HttpURLConnection c;
            synchronized (this) {
                c = connection;
                connection = null;
            }
            if (c != null) {
                try {
                    c.disconnect();
                } catch (RuntimeException e) {
                    Log.w(TAG, "disconnect failed", e);
                }
            }
        }

        // The values of a response header, its name matched in any case.
        private static List<String> header(HttpURLConnection c, String key) {
            List<String> values = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : c.getHeaderFields().entrySet()) {
                if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
                    values.addAll(entry.getValue());
                }
            }
            return values;
        }
    }
}

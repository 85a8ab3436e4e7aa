/*
 * Each subclass names a document and calls start. start reads the server address from AppPrefs,
 * resolves the document's URL from it, and GETs that URL on a new thread. The body of a 200
 * response is read whole as UTF-8 and posted to the listener on the main looper. Any other status
 * or I/O error is logged with the document's name, and the listener is not called. Each start
 * makes one new request.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one document from the app's server (AppPrefs' server address) on a background thread and hands
 * its body to the listener on the main thread. A failure is logged and hands nothing.
 */
public abstract class DocumentFetcher {
    public interface Listener {
        void onResult(String result);
    }

    private static final String TAG = "DocumentFetcher";
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final String document;
    private final Listener listener;

    DocumentFetcher(Context context, String document, Listener listener) {
        // Only the application context is kept, so a fetch still running on its thread does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        this.document = document;
        this.listener = listener;
    }

    void start() {
        // Points AppPrefs at this context before getPrefs is read.
        new AppPrefs(context);
        // The address is read on the calling thread when start runs, so a later change to it
        // affects only later fetches.
        String address = AppPrefs.getPrefs().getString(AppPrefs.KEY_SERVER_ADDRESS, AppPrefs.DEFAULT_SERVER_ADDRESS);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String body = get(new URL(new URL(address), document));
                main.post(() -> listener.onResult(body));
            } catch (IOException e) {
                Log.w(TAG, document + ": " + e);
            }
        }).start();
    }

    private static String get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 counts as a failure, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return AppUtils.readStream(connection.getInputStream());
        } finally {
            // Runs in finally, so the connection is released whether the body was read or an
            // exception was thrown.
            connection.disconnect();
        }
    }
}

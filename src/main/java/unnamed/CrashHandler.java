/*
 * On an uncaught exception, writes the thread's name and the stack trace to crash.txt in the app's
 * files dir, then passes the exception to the handler that was the default when this one was made.
 * The constructor records that handler and publishes itself in instance; it does not make itself
 * the default.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes an uncaught exception to a file in the app's files dir, then hands it to the handler that was the default before. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    static final String FILE_NAME = "crash.txt";
    private static final String TAG = "CrashHandler";

    public static CrashHandler instance;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        // The application context is kept, so the handler does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        instance = this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // FileWriter without append replaces the file, so only the latest crash is kept.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), FILE_NAME)))) {
            out.println(thread.getName());
            error.printStackTrace(out);
        } catch (IOException e) {
            // A failed write is only logged, so the exception is still passed on.
            Log.e(TAG, "cannot write the crash", e);
        }
        // Passing the exception on after the write lets the usual crash handling still run.
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}

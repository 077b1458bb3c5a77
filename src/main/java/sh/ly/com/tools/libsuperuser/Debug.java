package sh.ly.com.tools.libsuperuser;

import android.util.Log;

/**
 * Log of the lines that shell streams put out.
 */
public class Debug {

    public static void logOutput(String message) {
        Log.d("libsuperuser", message);
    }
}

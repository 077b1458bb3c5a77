/*
 * Drains an input stream on its own thread, logging each line tagged with a shell label and
 * handing it to whichever sink the constructor supplied, a list or a listener. Build it with one
 * sink, then start the thread. Reading stops at end of stream or on an I/O error, and the reader
 * is then closed.
 */
package sh.ly.com.tools.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Background thread that reads a stream line by line, logs each line and forwards it to a list or a listener
 *
 */
public class StreamGobbler extends Thread {

    /**
     * 用来通知逐行读取的输出
     */
    public interface OnLineListener {
        /**
         * Called on the gobbler thread once per line, in stream order, with the line terminator
         * already stripped.
         */
        void onLine(String line);
    }

    private String shell;
    private BufferedReader reader;

    /**
     * Appended to from the gobbler thread while it runs.
     */
    private List<String> writer;
    private OnLineListener listener;

    public StreamGobbler(String shell, InputStream inputStream, List<String> writer) {
        this.shell = shell;
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
        this.writer = writer;
    }

    public StreamGobbler(String shell, InputStream inputStream, OnLineListener listener) {
        this.shell = shell;
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String line;
            // readLine returns null only at end of stream. An IOException jumps to the empty catch
            // and also ends reading.
            while ((line = reader.readLine()) != null) {
                // For example, shell "sh" and line "ok" are logged as "[sh] ok".
                Debug.logOutput(String.format("[%s] %s", shell, line));

                if (writer != null) {
                    writer.add(line);
                }
                if (listener != null) {
                    listener.onLine(line);
                }

            }
        } catch (IOException e) {
        }
        // This sits outside the read loop's try, so the reader is closed whether reading ended
        // normally or by an exception.
        try {
            reader.close();
        } catch (IOException e) {

        }
    }
}

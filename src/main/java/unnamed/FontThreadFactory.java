/*
 * Makes FontLoader's worker thread: named "fonts-androidx" and run at background priority, as the
 * library's own font request executor does.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        }, "fonts-androidx");
    }
}

package aics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one pool that runs the SDK's network and file work. */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    /**
     * A cached pool starts a thread whenever none is idle, so tasks never wait, and the number of
     * threads has no cap.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}

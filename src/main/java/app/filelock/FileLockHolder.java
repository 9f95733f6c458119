/*
 * Ties a lock file inside a directory to an in-process Lock that every holder for the same
 * absolute path shares. Threads in one process can therefore serialize work on that path through
 * the shared lock. release closes the channel if one has been assigned and then unlocks the shared
 * lock, so it must run on a thread that currently holds that lock.
 */
package app.filelock;

import com.google.android.gms.internal.measurement.i2_2;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FileLockHolder {

    // One lock per lock-file path, shared by all holders of that path
    public static final HashMap locksByPath = new HashMap();
    public FileChannel channel;
    public final File lockFile;
    public final Lock lock;
    public final boolean exclusive;

    public FileLockHolder(
        final String id,
        final File lockDir,
        final boolean exclusive
    ) {
        this.lockFile = new File(lockDir, i2_2.g(id, ".lck"));
        final String absPath = this.lockFile.getAbsolutePath();

        // The map is a plain HashMap, so lookup and insert run under its monitor; otherwise two
        // holders created at once for one path could each make their own lock.
        synchronized (locksByPath) {
            final Lock existingLock = (Lock) locksByPath.get(absPath);
            if (existingLock == null) {
                this.lock = new ReentrantLock();
                locksByPath.put(absPath, this.lock);
            } else {
                this.lock = existingLock;
            }
        }

        this.exclusive = exclusive;
    }

    public final void release() {
        if (this.channel != null) {
            // A failed close is swallowed, so the lock is still released.
            try {
                this.channel.close();
            } catch (IOException e) {
            }
        }
        // Runs even when closing failed; a ReentrantLock throws IllegalMonitorStateException if
        // the calling thread does not hold it.
        this.lock.unlock();
    }
}

/*
 * Collects string keys in a mailbox buffer and makes sure at most one dispatch task per mailbox is
 * pending on the worker pool. enqueue adds the key under the mailbox lock and marks the buffer as
 * holding new work. Then it tries to claim the mailbox's pending slot so that only one caller
 * submits a task.
 */
package app.buffer;

import app.config.Configuration;
import app.main.DispatchRunnable;
import app.worker.WorkerPool;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class BufferedDispatcher {
    public BufferedDispatcher(String nickname, Configuration configuration, WorkerPool executor) {
        this.name = nickname;
        this.scheduler = new Scheduler(configuration);
        this.executor = executor;
    }

    /**
     * Pairs a key buffer with a single pending-task slot. The buffer's mark flags that keys were
     * added since it was set.
     */
    public final class Mailbox {
        public final AtomicReference<Runnable> pending;
        public final AtomicMarkableReference<KeyBuffer> buffer;
        public final boolean large;

        public Mailbox(boolean large) {
            this.pending = new AtomicReference<>(null);
            this.large = large;
            // The large mailbox passes 8192 to KeyBuffer and the small one passes 1024.
            KeyBuffer buffer = new KeyBuffer(large ? 8192 : 1024);
            this.buffer = new AtomicMarkableReference<>(buffer, false);
        }
    }

    public final Mailbox smallMailbox = new Mailbox(false);
    public final Mailbox largeMailbox = new Mailbox(true);
    public final AtomicMarkableReference<String> currentKey = new AtomicMarkableReference<>(null, false);
    public final Scheduler scheduler;
    public final WorkerPool executor;
    public String name;

    public final AppUpdateViewModel notifier = new AppUpdateViewModel();

    public final void enqueue(final String key) {
        // Every key goes to the large mailbox.
        Mailbox mailbox = largeMailbox;
        if (shouldSkipEnqueue(key, mailbox)) {
            return;
        }
        scheduleMailbox(mailbox);
    }

    private boolean shouldSkipEnqueue(String key, Mailbox mailbox) {
        // Locking the mailbox keeps the put and the mark update together, so the mark is never set
        // for a key that was rejected.
        synchronized (mailbox) {
            // If put returns false the key is not buffered, and nothing is scheduled for it.
            if (!mailbox.buffer.getReference().put(key))
                return true;
            // The buffer reference stays the same; only the mark turns true to signal pending
            // keys.
            mailbox.buffer.set(mailbox.buffer.getReference(), true);
        }
        return false;
    }

    private void scheduleMailbox(Mailbox mailbox) {
        DispatchRunnable task = new DispatchRunnable(mailbox, 14);
        // Submit the task only if no other task is already pending for this mailbox
        do {
            // If the CAS fails and the slot is still occupied, the loop ends and the task already
            // pending will see the buffered key. If the slot emptied in between, the loop tries
            // again.
            if (mailbox.pending.compareAndSet(null, task)) {
                executor.queue.submit(task);
                return;
            }
        } while (mailbox.pending.get() == null);
    }
}

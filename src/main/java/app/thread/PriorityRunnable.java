/*
 * Sets the Android priority of the current thread before running the wrapped task, so it applies
 * to whichever thread executes it.
 */
package app.thread;

final class PriorityRunnable implements Runnable
{
    private final int priority;
    private final Runnable task;
    
    public PriorityRunnable(final Runnable task, final int priority) {
        this.task = task;
        this.priority = priority;
    }
    
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(this.priority);
        this.task.run();
    }
}

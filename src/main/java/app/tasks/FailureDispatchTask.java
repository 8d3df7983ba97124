/*
 * Runs on the dispatcher's executor and, holding the dispatcher's lock, passes the task's
 * exception to the listener, unless the listener was set to null after posting.
 */
package app.tasks;

/**
 * 失败调度任务
 */
final class FailureDispatchTask implements Runnable {
    private final FailureDispatcher dispatcher;
    private final AsyncValue task;

    FailureDispatchTask(FailureDispatcher dispatcher, AsyncValue task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onFailure(task.getException());
            }
        }
    }
}

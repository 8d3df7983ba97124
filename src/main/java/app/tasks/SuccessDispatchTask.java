/*
 * Runs on the dispatcher's executor and, holding the dispatcher's lock, passes the task's result
 * to the listener, unless the listener was set to null after posting.
 */
package app.tasks;

/**
 * 成功任务调度器
 */
final class SuccessDispatchTask implements Runnable {
    private final SuccessDispatcher dispatcher;
    private final AsyncValue task;

    SuccessDispatchTask(SuccessDispatcher dispatcher, AsyncValue task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                dispatcher.listener.onSuccess(task.getResult());
            }
        }
    }
}

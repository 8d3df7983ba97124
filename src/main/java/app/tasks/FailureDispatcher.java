/*
 * Forwards failed completions to a FailureListener on a given executor. onComplete ignores
 * successes and cancellations, checks the listener under lock, and posts a FailureDispatchTask,
 * which checks it again under the same lock before calling.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * 失败处理者
 *
 * @param <TResult> 结果
 */
final class FailureDispatcher<TResult> implements ResultListener<TResult> {
    private final Executor executor;

    @GuardedBy("mLock")
    FailureListener listener;

    final Object lock = new Object();

    public FailureDispatcher(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(AsyncValue<TResult> task) {
        // 失败情况
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new FailureDispatchTask(this, task));
        }
    }
}

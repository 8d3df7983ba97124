/*
 * Forwards successful completions to a SuccessListener on a given executor. onComplete ignores
 * other outcomes, checks the listener under lock, and posts a SuccessDispatchTask, which checks it
 * again under the same lock before calling.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * 成功 处理者
 *
 * @param <TResult> 结果
 */
final class SuccessDispatcher<TResult> implements ResultListener<TResult> {
    private final Executor executor;

    @GuardedBy("mLock")
    SuccessListener<? super TResult> listener;

    final Object lock = new Object();

    public SuccessDispatcher(Executor executor, SuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(AsyncValue<TResult> task) {
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new SuccessDispatchTask(this, task));
        }
    }
}

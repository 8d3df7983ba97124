package app.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * 续接任务执行器
 */
final class ContinuationRunnable implements Runnable {
    private final Continuation continuation;
    private final AsyncValue task;

    ContinuationRunnable(Continuation continuation, AsyncValue task) {
        this.continuation = continuation;
        this.task = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        AsyncValue next;
        try {
            Continuation then = continuation;
            next = then.function.then(task.getResult());
        } catch (TaskExecutionException e) { // If the user's code throws, then we're done.
            if (e.getCause() instanceof Exception) {
                continuation.setException((Exception) e.getCause());
            } else {
                continuation.setException(e);
            }
            return;
        } catch (CancellationException e) { // If the user cancels the continuation.
            continuation.setCanceled();
            return;
        } catch (Exception e) {
            continuation.setException(e);
            return;
        }

        // A null task fails the continuation.
        if (next == null) {
            continuation.setException(new NullPointerException("Continuation returned null"));
            return;
        }

        Executor executor = TaskExecutors.backgroundExecutor;

        // Forward the outcome of the returned task to the continuation.
        next.addOnSuccessListener(executor, continuation);
        next.addOnFailureListener(executor, continuation);
        next.addOnCompleteListener(executor, continuation);
    }
}

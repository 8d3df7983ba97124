/*
 * Wraps the JDK default thread factory so each thread it creates carries the given name and runs
 * its task through PriorityRunnable at priority 0.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import inputTitleBar.Preconditions;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory delegate;
    private final String threadName;
    private final int threadPriority;
    
    public NamedThreadFactory(String threadName) {
        this(threadName, 0);
    }
    
    private NamedThreadFactory(String threadName, int threadPriority) {
        this.delegate = Executors.defaultThreadFactory();
        this.threadName = Preconditions.checkNotNull(threadName, "Name must not be null");
        this.threadPriority = 0;
    }
    
    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = this.delegate.newThread(new PriorityRunnable(runnable, 0));
        // Every thread from one factory gets the same name; no counter is appended.
        thread.setName(this.threadName);
        return thread;
    }
}

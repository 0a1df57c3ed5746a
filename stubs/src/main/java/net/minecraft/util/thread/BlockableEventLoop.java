// Stand-in for Minecraft 1.20.1's BlockableEventLoop: tasks from other threads wait for the owner thread.
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop<R extends Runnable> implements Executor {
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    /**
     * The owner is whichever thread constructs the loop, and the name passed in is ignored, unlike
     * vanilla.
     */
    private final Thread thread = Thread.currentThread();

    protected BlockableEventLoop(String name) {
    }

    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable task) {
        if (m_18695_()) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = pending.poll()) != null) {
            task.run();
        }
    }
}

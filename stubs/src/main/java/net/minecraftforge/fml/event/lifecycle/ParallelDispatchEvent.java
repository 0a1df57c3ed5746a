// Stand-in for Forge's ParallelDispatchEvent: setup events whose enqueued work runs after the event on the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> results = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> result = new CompletableFuture<>();
        work.add(runnable);
        results.add(result);
        return result;
    }

    /**
     * A throwing runnable escapes here, halting later work; Forge instead completes its future
     * exceptionally.
     */
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            work.get(i).run();
            results.get(i).complete(null);
        }
        work.clear();
        results.clear();
    }
}

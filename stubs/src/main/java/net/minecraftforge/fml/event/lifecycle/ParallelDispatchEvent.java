// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent: a setup event whose enqueued work runs after it is posted.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable r) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(() -> {
            try {
                r.run();
                f.complete(null);
            } catch (RuntimeException e) {
                f.completeExceptionally(e);
                throw e;
            }
        });
        return f;
    }

    public <T> CompletableFuture<T> enqueueWork(Supplier<T> s) {
        CompletableFuture<T> f = new CompletableFuture<>();
        work.add(() -> f.complete(s.get()));
        return f;
    }

    /** Host part: the loader runs the enqueued work (on the main thread) after the event was posted. */
    public void runEnqueuedWork() {
        List<Runnable> copy = new ArrayList<>(work);
        work.clear();
        copy.forEach(Runnable::run);
    }
}

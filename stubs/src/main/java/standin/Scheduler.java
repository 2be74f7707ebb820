/*
 * Ticks become wall-clock time, 50 ms each, and async tasks share a fixed pool of four threads,
 * where Bukkit's async pool grows as needed.
 */
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for a server's scheduler: sync tasks run on the one main thread, which also ticks the
 * worlds 20 times a second; async tasks run on other threads. One tick is 50 ms.
 */
public class Scheduler implements BukkitScheduler {
    public final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
    private final ScheduledExecutorService asyncThreads = Executors.newScheduledThreadPool(4);
    private final List<Task> tasks = new CopyOnWriteArrayList<>();

    record Task(Plugin plugin, Future<?> future) implements BukkitTask {
        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public void cancel() {
            future.cancel(false);
        }
    }

    private BukkitTask schedule(ScheduledExecutorService threads, Plugin plugin, Runnable task, long delay, long period) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Runnable guarded = () -> {
            try {
                task.run();
            } catch (Throwable t) {
                plugin.getLogger().log(Level.WARNING, "Task threw an exception", t);
            }
        };
        // A period of 0 runs the task once here, while Bukkit repeats it every tick.
        Future<?> future = period > 0
                ? threads.scheduleAtFixedRate(guarded, delay * 50, period * 50, TimeUnit.MILLISECONDS)
                : threads.schedule(guarded, delay * 50, TimeUnit.MILLISECONDS);
        Task scheduled = new Task(plugin, future);
        tasks.removeIf(done -> done.future().isDone());
        tasks.add(scheduled);
        return scheduled;
    }

    /** Stops every task of a plug-in, as a server does when it disables the plug-in. */
    public void cancelTasks(Plugin plugin) {
        for (Task task : tasks) {
            if (task.plugin() == plugin) {
                task.cancel();
                tasks.remove(task);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(mainThread, plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(asyncThreads, plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(mainThread, plugin, task, delay, period);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(asyncThreads, plugin, task, delay, period);
    }
}

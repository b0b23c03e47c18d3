/*
 * Runnable that flushes its worker's store each time it runs.
 */
package app.jobs;

public final class FlushTask implements Runnable {

    public final Worker owner;
    public final boolean immediate;

    public FlushTask(final Worker worker, final boolean immediate) {
        this.owner = worker;
        this.immediate = immediate;
    }

    @Override
    public final void run() {
        // The store is read from the worker when run, not at construction.
        this.owner.store.flush();
    }

}

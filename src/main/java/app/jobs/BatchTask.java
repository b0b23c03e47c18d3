/*
 * Runnable that, when run, has its controller's worker prepare and then dispatch the stored
 * request to the stored listener, all set once by the constructor.
 */
package app.jobs;

public final class BatchTask implements Runnable {

    public final Controller owner;

    public final Request request;

    public final Callback listener;

    /**
     * Creates a new task with the passed parameters
     */
    public BatchTask(final Controller controller, final Request request, final Callback listener) {
        this.owner = controller;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Prepare is called before dispatch on each run.
        this.owner.worker.prepare();

        this.owner.worker.dispatch(this.request, this.listener);
    }

}

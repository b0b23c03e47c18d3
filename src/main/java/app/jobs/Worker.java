package app.jobs;

/**
 * Queues requests in its store; FlushTask ends the batch.
 */
public class Worker {

    public RequestStore store;

    /**
     * Makes the store on first use.
     */
    public synchronized void prepare() {
        if (store == null) {
            store = new RequestStore();
        }
    }

    public void dispatch(Request request, Callback callback) {
        int queueSize = store.add(request);
        if (callback != null) {
            callback.onQueued(request, queueSize);
        }
    }
}

package app.jobs;

/**
 * Told when the worker has queued a request.
 */
public interface Callback {

    void onQueued(Request request, int queueSize);
}

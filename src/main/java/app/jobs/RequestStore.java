package app.jobs;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests collected for one batch, until the batch is flushed.
 */
public class RequestStore {

    public final List<Request> requests = new ArrayList<Request>();

    public synchronized int add(Request request) {
        requests.add(request);
        return requests.size();
    }

    /**
     * Ends the batch: returns the requests collected so far and starts an empty one.
     */
    public synchronized List<Request> flush() {
        List<Request> batch = new ArrayList<Request>(requests);
        requests.clear();
        return batch;
    }
}

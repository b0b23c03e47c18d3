package app.jobs;

/**
 * A request queued for a batch: its type and its body.
 */
public class Request {

    public final int type;
    public final String body;

    public Request(int type, String body) {
        this.type = type;
        this.body = body;
    }
}

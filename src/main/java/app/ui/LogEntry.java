package app.ui;

/**
 * One inbox message: its id, the service type it came from, a category title, the message text
 * and when it was received.
 */
public class LogEntry {

    public long id;
    public int type;
    public String category;
    public String message;
    public String timestamp;

    public LogEntry(long id, int type, String category, String message, String timestamp) {
        this.id = id;
        this.type = type;
        this.category = category;
        this.message = message;
        this.timestamp = timestamp;
    }
}

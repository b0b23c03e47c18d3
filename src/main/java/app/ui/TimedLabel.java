/*
 * Pairs a label with a limit and a lastUpdated time. lastUpdated stays 0 until setLastUpdated is
 * called, and nothing here compares it with the limit.
 */
package app.ui;

    public class TimedLabel {
        public long lastUpdated;
        public long limit;
        public String label;

        public TimedLabel(long limit, String label) {
            this.label = label;
            this.limit = limit;
        }

        public void setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
        }
    }

package app.ui;

import java.util.Comparator;

public class ItemComparator implements Comparator<HistoryItem> {
    @Override
    public int compare(HistoryItem histItem1, HistoryItem histItem2) {
        // Sorts descending by status. signum limits the result to -1, 0 or 1.
        return Integer.signum(histItem2.status - histItem1.status);
    }
}

/*
 * Holds one history entry and turns its date string into a relative label such as "5 minutes ago".
 * The parse pattern is chosen by status, and the raw string is returned when parsing fails. Two
 * entries count as equal when status and timestamp match, and hashCode uses the same two fields,
 * so the type works as a key in hash-based collections.
 */
package app.ui;

import android.text.format.DateUtils;

import app.log.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HistoryItem {

    public long timestamp;
    public int status;
    public List<String> columnNames = new ArrayList<>();
    public List<String> columnValues = new ArrayList<>();
    public String reference, title, subtitle, category, code, date, detail, note;

    public HistoryItem() {

    }

    /**
     * The title is trimmed, so a null title throws here; code takes columnValue, and the
     * columnNames and columnValues lists stay empty.
     */
    public HistoryItem(long timestamp, int status, String reference, String title, String date, String detail, String subtitle,
            String note, String category, String columnName, String columnValue) {
        this.timestamp = timestamp;
        this.status = status;
        this.reference = reference;
        this.title = title.trim();
        this.date = date;
        this.detail = detail;
        this.subtitle = subtitle;
        this.note = note;
        this.category = category;
        this.code = columnValue;

    }

    public String getRelativeDate() {

        // status 201 carries UTC ISO timestamps, status 202 local "yyyy-MM-dd HH:mm:ss" timestamps
        if (status == 201) {

            // Parsing as UTC compares the server time correctly with the current clock whatever
            // the device's time zone; a minimum resolution of 0 lets spans under a minute show in
            // seconds.
            long start_time = System.currentTimeMillis();
            String inputTime, convTime = date;
            SimpleDateFormat formatter;
            Date oneWayTripDate = new Date();

            try {
                inputTime = date;
                formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                oneWayTripDate = formatter.parse(inputTime);//catch exception
                convTime = DateUtils.getRelativeTimeSpanString(oneWayTripDate.getTime(), start_time, 0,DateUtils.FORMAT_ABBREV_MONTH).toString();
            } catch (ParseException e) {
                UiHelper.logConcatException(">>>>>>>>>FB: ", e);
            }
            return convTime;
        } else if (status == 202) {
            long start_time = System.currentTimeMillis();
            String inputTime, convTime = date;
            SimpleDateFormat formatter;
            Date oneWayTripDate = new Date();

            try {
                inputTime = date;
                // No time zone is set here, so this pattern is read in the device's default zone.
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                oneWayTripDate = formatter.parse(inputTime);//catch exception

                convTime = DateUtils.getRelativeTimeSpanString(oneWayTripDate.getTime(), start_time, 0,DateUtils.FORMAT_ABBREV_MONTH).toString();
            } catch (ParseException e) {
                UiHelper.logConcatException(">>>>>>>>>", e);
            }
            return convTime;
        }

        // Any other status is formatted by AppUtils.formatRelativeTime from the raw date.
        return AppUtils.formatRelativeTime(date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a HistoryItem.
        if (HistoryItem.class != o.getClass()) {
            return false;
        }
        HistoryItem other = (HistoryItem) o;
        if (this.status != other.status) {
            return false;
        }else if(this.timestamp != other.timestamp){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 31 + this.status;
        long l = this.timestamp;
        // The 64-bit timestamp is folded into 32 bits by XOR of its halves; for status 201 and
        // timestamp 5, result is 232, then 31*232+5 = 7197.
        result = 31 * result + (int) (l ^ (l >>> 32));
        return result;
    }
}

/*
 * Opens a date picker preset to today and writes the chosen date into the standing order
 * fragment's reminder field and startDate.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerClickListener2 implements View.OnClickListener {
    public final StandingOrderFragment2 owner;

    public DatePickerClickListener2(StandingOrderFragment2 outer) {
        owner = outer;
    }

    @Override
    public void onClick(View v) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The dialog is stored on the fragment before it is shown, replacing any earlier one.
        owner.datePickerDialog = new DatePickerDialog(owner.getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Here day holds the one-based month, zero-padded to two digits: monthOfYear 2
                // with dayOfMonth 5 gives the text "5/03/" followed by the year, with the day of
                // month left unpadded.
                String day = String.valueOf(monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    day = '0' + day;
                }
                owner.reminderDateField.setText(dayOfMonth + "/" + day + "/" + String.valueOf(year));
                // startDate is read back from the field, so it always matches the displayed text.
                owner.startDate = owner.reminderDateField.getText().toString();
            }
        }, year, month, day);
        owner.datePickerDialog.show();
    }
}

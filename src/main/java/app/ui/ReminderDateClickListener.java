/*
 * Shows a date picker that opens on today's date. The chosen date is written into
 * reminderDateInput as day/month/year, and the same text is copied into the fragment's startDate.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class ReminderDateClickListener implements View.OnClickListener {
    public final NyumbaYanguFragment fragment;

    public ReminderDateClickListener(NyumbaYanguFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
        // The dialog is kept in fragment.datePicker before it is shown.
        fragment.datePicker = new DatePickerDialog(fragment.getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth,
                                          int selectedday) {
                        // The picker's month is zero-based, so it is incremented and padded: index
                        // 2 becomes "03". The day is not padded, so 5 stays "5".
                        String finalMonth = (++selectedmonth < 10) ? "0" + selectedmonth : selectedmonth + "";
                        fragment.reminderDateInput.setText(selectedday + "/" + finalMonth + "/" + selectedyear);
                        fragment.startDate = fragment.reminderDateInput.getText().toString();
                    }

                }, mYear, mMonth, mDay);

        fragment.datePicker.show();

    }
}

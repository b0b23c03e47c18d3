/*
 * Copies the chosen question's map entries into the activity when a spinner item is picked; a
 * selection that clears changes nothing.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import ke.co.hfgroup.android.SetSecurityQuestionsActivity;

public class SecurityQuestionSelectionListener implements AdapterView.OnItemSelectedListener {
    public final SetSecurityQuestionsActivity activity;

    public SecurityQuestionSelectionListener(SetSecurityQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap<String, String> item = this.activity.questionList.get(position);
        // requestType is static, so the latest choice is shared by every instance of the activity.
        SetSecurityQuestionsActivity.requestType = item.get("4");
        // The sourceId entry must hold an integer string, or Integer.parseInt throws
        // NumberFormatException out of this callback after requestType has already been set.
        this.activity.selectedIndex = Integer.parseInt(item.get(AppConstants.sourceId));
        this.activity.selectedName = item.get(AppConstants.sourceLabel);
        this.activity.selectedCode = item.get("5");
        this.activity.selectedValue = item.get("5");
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

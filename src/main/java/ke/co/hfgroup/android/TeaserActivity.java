/*
 * Declares an activity that adds nothing to AppCompatActivity.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

public class TeaserActivity extends AppCompatActivity {
}

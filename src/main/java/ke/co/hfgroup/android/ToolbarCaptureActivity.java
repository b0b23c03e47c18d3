/*
 * Hosts an embedded barcode scanner under a styled toolbar. onCreate builds a CaptureManager
 * around the DecoratedBarcodeView, configures it from the launching intent and any saved state,
 * and starts decoding. Each later lifecycle callback forwards to the same CaptureManager. capture
 * must therefore exist before onResume, onPause, onSaveInstanceState or onDestroy run, which holds
 * because onCreate always assigns it.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ToolbarCaptureActivity extends AppCompatActivity {
    public CaptureManager capture;
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_color_blue_darker));
        }

        Typeface titleTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");

        setContentView(R.layout.capture_appcompat);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.theme_color_blue);
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setTypeface(titleTypeface);
        titleView.setText("Scan to Pay");
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar, so it sets the title on the toolbar now acting as the
        // action bar; the custom toolbar_title view keeps its own text.
        toolbar.setTitle("Scan Code");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        // Needs barcodeView already found, since the manager drives that view.
        capture = new CaptureManager(this, barcodeView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Android hands this bundle back to onCreate on recreation, where it is passed to
        // capture.initializeFromIntent.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; only when it returns false does the default
        // activity handling run.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key.
        this.onBackPressed();
        return true;
    }
}

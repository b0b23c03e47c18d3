package ke.co.hfgroup.android;

import a.a.k.n;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.bank.helper.e_2;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ToolbarCaptureActivity extends n {
    public e_2 capture;
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 21) {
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
        a(toolbar);
        // Sets the toolbar's own title, separate from the custom toolbar_title view that shows
        // "Scan to Pay".
        toolbar.setTitle("Scan Code");
        o().c(true);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        capture = new e_2(this, barcodeView);
        capture.a(getIntent(), savedInstanceState);
        capture.b_4.a(capture.i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.b();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to capture after the super call.
        capture.d();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.c();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Android hands this bundle back to onCreate on recreation, where it is passed to
        // capture.a.
        outState.putInt("SAVED_ORIENTATION_LOCK", capture.c);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees the key first. Default handling runs only when it does not consume
        // the event.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean r() {
        this.onBackPressed();
        return true;
    }
}

package app.ui;

import b.a.b.d.AppBaseView;

public class BitmapPlaceholder extends AppBaseView {
    protected BitmapPlaceholder() {
		super(null, 0);
	}
}

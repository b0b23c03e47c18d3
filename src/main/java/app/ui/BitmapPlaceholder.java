/*
 * AppBaseView subclass whose constructor passes null and 0 to the parent.
 */
package app.ui;

import app.base.AppBaseView;

public class BitmapPlaceholder extends AppBaseView {
    protected BitmapPlaceholder() {
		super(null, 0);
	}
}

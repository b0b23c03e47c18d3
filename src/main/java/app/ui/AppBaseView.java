/*
 * Thin subclass whose protected constructor passes null and 0 to the base constructor.
 */
package app.ui;

public class AppBaseView extends app.base.AppBaseView {

	protected AppBaseView()
	{
		super(null, 0);
	}

}

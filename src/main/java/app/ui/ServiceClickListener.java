/*
 * Routes a click on a loan repayment service by the session state. Linked users open the service
 * directly. Users who are not filtered get the activation dialog. Everyone else gets a customer
 * lookup on the thread pool.
 */
package app.ui;

import android.os.AsyncTask;
import android.view.View;

public class ServiceClickListener implements View.OnClickListener {
	public final LoanRepayFragment owner;

	public ServiceClickListener(LoanRepayFragment f) {
		owner = f;
	}

    @Override
    public void onClick(View view) {
        if (owner.app.getSession().isLinked) {
            owner.openMkActivity();
        } else if (!owner.app.getSession().isFiltered) {
            AppUtils.showActivateDialog(owner.getActivity());
        } else {
            LoanRepayFragment.LoadCustomerTask task = owner.new LoadCustomerTask();

            // Using THREAD_POOL_EXECUTOR lets this lookup run alongside other AsyncTasks instead
            // of waiting in the default serial queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }
}

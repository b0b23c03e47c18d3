package app.ui;

import android.os.AsyncTask;
import android.view.View;

/**
 * Logged-in users open the service directly, and users who are not activated are prompted to
 * activate. Everyone else starts ServiceTask on the thread pool.
 */
public class ServiceClickListener implements View.OnClickListener {
	public final MobiloanFragment owner;

	public ServiceClickListener(MobiloanFragment f) {
		owner = f;
	}

    @Override
    public void onClick(View view) {
        if (owner.app.getSession().isFiltered) {
            owner.openService();
        } else if (!owner.app.getSession().isLinked) {
            AppUtils.promptActivation(owner.g());
        } else {
            MobiloanFragment.ServiceTask task = owner.new ServiceTask(null);

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }
}

/*
 * ProcessLifecycleOwner's listener for the activity lifecycle reports: a resumed activity counts
 * towards the process-wide resume.
 */
package unnamed;

import androidx.lifecycle.ReportFragment;

public final class ActivityInitListener implements ReportFragment.ActivityInitializationListener {
    public final ProcessLifecycleOwner owner;

    public ActivityInitListener(ProcessLifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        this.owner.activityResumed();
    }
}

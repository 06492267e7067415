// Stand-in for TuSDK's helper component: presents an SDK fragment over the activity.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.app.FragmentTransaction;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent {
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    /**
     * Adds the fragment within this activity; TuSDK's opens a new navigation activity.
     */
    public void presentModalNavigationActivity(TuFragment fragment, boolean animated) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        if (animated) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.add(android.R.id.content, fragment).addToBackStack(null).commit();
    }
}

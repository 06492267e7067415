// Stand-in for TuSDK's base fragment: an android.app.Fragment with a status "hub" line over its view.
package org.lasque.tusdk.impl.activity;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

public class TuFragment extends Fragment {
    protected TextView hub;

    public void hubDismissRightNow() {
        if (hub != null) {
            hub.setVisibility(View.GONE);
        }
    }
}

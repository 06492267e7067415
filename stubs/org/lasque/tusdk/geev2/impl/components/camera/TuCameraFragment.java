// Stand-in for TuSDK's camera fragment: a plain preview placeholder (no camera runs here).
package org.lasque.tusdk.geev2.impl.components.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment {
    private TuCameraFragmentDelegate delegate;

    public interface TuCameraFragmentDelegate {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);

        void onTuAlbumDemand(TuCameraFragment fragment);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);
    }

    /**
     * The delegate is only stored here and never called, since nothing is captured; TuSDK's
     * fragment reports captures and errors through it.
     */
    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        TextView preview = new TextView(getActivity());
        preview.setTag("tu_camera_preview");
        preview.setTextColor(Color.WHITE);
        preview.setText("相机预览");
        root.addView(preview, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        hub = new TextView(getActivity());
        hub.setTag("tu_camera_hub");
        hub.setTextColor(Color.WHITE);
        hub.setText("相机不可用（替身）");
        root.addView(hub, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }
}

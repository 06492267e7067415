/*
 * Sets up and opens the TuSdk camera. The static init configures the SDK with the app's resource
 * class and is separate from the singleton. The single lazily built instance holds one camera
 * option that saves shots to a named album, releases after capture and enables filters. openCamera
 * presents a new fragment built from that option as a modal screen, with this object as its
 * delegate; after a capture the delegate dismisses the fragment's hub and resumes it, so shooting
 * can continue.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import com.cylavel.web_albums.R;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.geev2.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.geev2.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class TuTuUtils implements TuCameraFragment.TuCameraFragmentDelegate {
    private static TuTuUtils instance;
    /**
     * Shared by every openCamera call, so a change here affects all later camera screens.
     */
    TuCameraOption option;

    /**
     * 初始化
     *
     * @param context
     * @param name
     */
    public static void init(Context context, String name) {
        TuSdk.setResourcePackageClazz(R.class);
        TuSdk.enableDebugLog(true);
        TuSdk.init(context, name, "debug");
    }

    public static TuTuUtils getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each building an instance.
            synchronized (TuTuUtils.class) {
                if (instance == null) {
                    instance = new TuTuUtils();
                }
            }
        }
        return instance;
    }

    private TuTuUtils() {
        option = new TuCameraOption();

        option.setSaveToAlbum(true);
        option.setSaveToAlbumName("册多多");
        option.setAutoReleaseAfterCaptured(true);
        option.setEnableFilters(true);
    }

    public void openCamera(Activity activity) {
        // When the helper returns true, nothing is presented.
        if (CameraHelper.showAlertIfNotSupportCamera(activity)) return;
        TuCameraFragment camera = option.fragment();
        camera.setDelegate(this);
        TuSdkHelperComponent component = new TuSdkHelperComponent(activity);
        component.presentModalNavigationActivity(camera, true);
    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {

        // Dismissing the hub and calling onResume puts the fragment back in a state to capture
        // again.
        tuCameraFragment.hubDismissRightNow();
        tuCameraFragment.onResume();
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {

    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        return false;
    }
}

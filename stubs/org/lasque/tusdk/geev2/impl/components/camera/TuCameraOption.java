// Stand-in for TuSDK's camera options: records the settings and makes camera fragments.
package org.lasque.tusdk.geev2.impl.components.camera;

public class TuCameraOption {
    boolean saveToAlbum;
    String saveToAlbumName;
    boolean autoReleaseAfterCaptured;
    boolean enableFilters;

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void setSaveToAlbumName(String saveToAlbumName) {
        this.saveToAlbumName = saveToAlbumName;
    }

    public void setAutoReleaseAfterCaptured(boolean autoReleaseAfterCaptured) {
        this.autoReleaseAfterCaptured = autoReleaseAfterCaptured;
    }

    public void setEnableFilters(boolean enableFilters) {
        this.enableFilters = enableFilters;
    }

    /**
     * fragment() ignores every recorded option; TuSDK's builds the camera from them.
     */
    public TuCameraFragment fragment() {
        return new TuCameraFragment();
    }
}

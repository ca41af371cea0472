/*
 * Carries a CameraFragment into MoreBottomSheet's arguments as its upload listener.
 */
package app.fragments;

public class DialogCallbackHolder implements MoreBottomSheet.UploadListener {
    public final CameraFragment fragment;

    public DialogCallbackHolder(final CameraFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Each click swaps the fragment's recognition task for one rotated 90 degrees more, then restarts
 * recognition with it.
 */
package app.history;

import android.view.View;

public final class RotateClickListener implements View.OnClickListener {

    private final OcrPreviewFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.recognitionTask = fragment.recognitionTask.rotatedBy(90f);
        fragment.startRecognition();
    }

    public RotateClickListener(OcrPreviewFragment fragment) {
        this.fragment = fragment;
    }
}

package app.history;

import android.view.View;

/**
 * Each click rotates the pending recognition by a further 90 degrees and runs it again.
 */
public final class RotateClickListener implements View.OnClickListener {

    private final OcrPreviewFragment sheet;

    @Override
    public final void onClick(View view) {
        OcrPreviewFragment sheet = this.sheet;
        sheet.recognitionTask = sheet.recognitionTask.rotatedBy(90f);
        sheet.startRecognition();
    }

    public RotateClickListener(OcrPreviewFragment sheet) {
        this.sheet = sheet;
    }
}

// Stand-in for ML Kit's on-device text recognizer (a gms-internal class, not served; named here by
// what it does): hands on to Tesseract (tess4j 5.14.0 over Debian's libtesseract5 +
// tesseract-ocr-eng). processImage(image) gives a real Task, run on a background thread, with one
// block per text block Tesseract finds.
package com.google.android.gms.internal.firebase_ml;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

public class OnDeviceTextRecognizer {
    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tesseract");
        t.setDaemon(true);
        return t;
    });

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        final Bitmap bmp = image.bitmap;
        return Tasks.call(EXECUTOR, () -> recognize(bmp));
    }

    private static FirebaseVisionText recognize(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, argb, 0, w);

        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(TESSDATA);
        tesseract.setLanguage("eng");
        tesseract.setPageSegMode(3); // automatic layout (the library default is one single block)
        List<FirebaseVisionText.TextBlock> blocks = new ArrayList<>();
        for (Word word : tesseract.getWords(img, TessPageIteratorLevel.RIL_BLOCK)) {
            String text = word.getText() == null ? "" : word.getText().trim();
            if (text.isEmpty()) {
                continue;
            }
            Rectangle r = word.getBoundingBox();
            blocks.add(new FirebaseVisionText.TextBlock(text, new Rect(r.x, r.y, r.x + r.width, r.y + r.height)));
        }
        return new FirebaseVisionText(blocks);
    }
}

package app.history;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.ml.vision.text.FirebaseVisionText;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class HistItem implements Serializable {
    /**
     * Uses a 12-hour clock with an AM/PM marker, for example "03 14, 2024 09:05PM".
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM dd, yyyy hh:mma", Locale.ROOT);

    public final List<DetectedText> blocks;
    public final Bitmap image;
    public final int minLength;
    public final long timestamp;
    public String title;

    /**
     * Builds an item from recognised blocks; texts no longer than minLength are ignored.
     */
    public static HistItem fromResult(FirebaseVisionText result, Bitmap bitmap, int minLength) {
        final List<DetectedText> blocks = new ArrayList<>(Collections.unmodifiableList(result.textBlocks).size());
        for (final FirebaseVisionText.TextBlock block : Collections.unmodifiableList(result.textBlocks)) {
            blocks.add(new DetectedText(block.getText(), block.boundingBox, minLength));
        }

        // Join neighbouring blocks of text
        if (blocks.size() > 1) {
            // Ensure sorted by increasing top bounds
            Collections.sort(blocks, (b1, b2) -> Integer.compare(b1.bounds.top, b2.bounds.top));
            // The blocks are walked in pairs, (0,1), (2,3) and so on, and a merged block is never
            // compared with the next pair.
            for (Iterator<DetectedText> it = blocks.iterator(); it.hasNext(); ) {
                DetectedText block1 = it.next();
                if (it.hasNext()) {
                    DetectedText block2 = it.next();
                    int bottom = block1.bounds.bottom;
                    int top = block2.bounds.top;
                    // Blocks merge when the first block's bottom and the second's top are at most
                    // 5 px apart and so are their left edges; for example, bottom 100 and top 97
                    // gives 3, so they merge.
                    if (Math.abs(bottom - top) <= 5 && Math.abs(block1.bounds.left - block2.bounds.left) <= 5) {
                        block1.text = block1.text + "\n" + block2.text;
                        block1.ignored = block1.text.length() <= block1.minLength;
                        // This removes block2, the element last returned by the iterator.
                        it.remove();
                    }
                }
            }
        }

        return new HistItem(blocks, bitmap, minLength);
    }

    public List<String> getTexts() {
        final List<String> texts = new LinkedList<>();
        for (final DetectedText item : blocks) {
            if (item.isValid()) {
                texts.add(item.text);
            }
        }
        return texts;
    }

    /**
     * Returns a new item holding only the blocks whose ignored flag equals the given one; the
     * timestamp is refreshed.
     */
    public HistItem filterByIgnored(boolean ignored) {
        final List<DetectedText> filteredBlocks = new ArrayList<>(blocks.size());
        for (final DetectedText item : blocks) {
            if (item.ignored == ignored) {
                filteredBlocks.add(item);
            }
        }
        return new HistItem(filteredBlocks, image, minLength);
    }

    public HistItem(final List<DetectedText> blocks, final Bitmap image, final int minLength) {
        this.blocks = blocks;
        this.image = image;
        this.minLength = minLength;
        Date date = new Date();
        timestamp = date.getTime();
        // If formatting fails, the raw millisecond timestamp is used as the display text.
        try {
            title = dateFormat.format(date);
        } catch (Exception e) {
            Log.e("HistItem", "Date format failed", e);
            title = String.valueOf(timestamp);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True as soon as one block is valid; false for an empty list.
     */
    public boolean hasAnyValid() {
        boolean anyValid = false;
        for (DetectedText block : blocks) {
            if (block.isValid()) {
                anyValid = true;
                break;
            }
        }
        return anyValid;
    }
}

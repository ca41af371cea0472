/*
 * Holds one piece of recognized text with its rectangle on the image and two flags. An item counts
 * as valid only when it is neither deleted by the user nor ignored for being too short.
 */
package app.history;

import android.graphics.Rect;

import java.io.Serializable;
import java.util.Objects;

public final class DetectedText implements Serializable {

    public String text;
    public final Rect bounds;
    public boolean deleted;
    public boolean ignored;
    public final int minLength;


    public DetectedText(String text, Rect bounds, int minLength) {
        this.text = text;
        this.bounds = bounds;
        this.minLength = minLength;
        // Computed once here: text no longer than minLength is ignored, so with minLength 2 "ab"
        // is ignored and "abc" is not. Later edits to text do not update it, and a null text
        // throws.
        ignored = text.length() <= minLength;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isValid() {
        return !deleted && !ignored;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DetectedText that = (DetectedText) o;

        // Equality uses only bounds and text. Two items that differ only in their flags or
        // minLength are equal, and changing text changes the hash code.
        if (!Objects.equals(bounds, that.bounds)) return false;
        return Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bounds, text);
    }
}

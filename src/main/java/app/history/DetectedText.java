package app.history;

import android.graphics.Rect;

import java.io.Serializable;
import java.util.Objects;

public final class DetectedText implements Serializable {

    public String text;
    public final Rect bounds;
    public boolean confirmed;
    public boolean withinLimit;
    public final int maxLength;


    public DetectedText(String text, Rect bounds, int maxLength) {
        this.text = text;
        this.bounds = bounds;
        this.maxLength = maxLength;
        withinLimit = text.length() <= maxLength;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean needsReview() {
        return !confirmed && !withinLimit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DetectedText that = (DetectedText) o;

        if (!Objects.equals(bounds, that.bounds)) return false;
        return Objects.equals(text, that.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bounds, text);
    }
}

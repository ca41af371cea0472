/*
 * Tests the OCR preview that CameraRouterActivity shows after a photo arrives, and the HistItem
 * rules that decide which recognised text counts. preview() puts a BitmapPhoto into the activity's
 * view model, waits for the container to hold an OcrPreviewFragment and then waits for its
 * processing task to finish, leaving the fragment in p. The activity in a is created once per test
 * and reused. The tests press the fragment's buttons and read the dialogs it raises through
 * ShadowDialog. The last three tests call HistItem.fromResult and the HistItem constructor
 * directly with hand-made blocks, without any activity.
 */
package com.example.digiscribe;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.fragments.CameraFragment;
import app.history.*;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.example.digiscribe.camera.CameraRouterActivity;
import com.google.android.material.textfield.TextInputLayout;
import io.fotoapparat.result.BitmapPhoto;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PreviewTest extends AppTest {
    CameraRouterActivity a;
    OcrPreviewFragment p;

    /**
     * Camera permission is granted before the first start; a is then reused, so a second call only
     * publishes a new photo.
     */
    void preview(Bitmap bm, int rotation) {
        if (a == null) {
            shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
            a = start(CameraRouterActivity.class, new Intent(app(), CameraRouterActivity.class));
        }
        // The rotation travels with the bitmap. The first test shows that a bitmap turned by 90
        // with rotation 90 is displayed at its upright width.
        a.viewModel.getPhoto().setValue(new BitmapPhoto(bm, rotation));
        waitFor(() -> frag() instanceof OcrPreviewFragment);
        p = (OcrPreviewFragment) frag();
        // Returns only once recognition has run, so callers can read p.processingTask.get()
        // without blocking.
        waitFor(this::done);
    }

    boolean done() { return p.processingTask.getStatus() == AsyncTask.Status.FINISHED; }
    Fragment frag() { return a.getSupportFragmentManager().findFragmentById(R.id.container); }
    Bitmap shown() { return ((BitmapDrawable) p.imageView.getDrawable()).getBitmap(); }
    static String s(int id) { return app().getString(id); }
    static AlertDialog dlg() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    static String msg(Dialog d) { return ((TextView) d.findViewById(android.R.id.message)).getText().toString(); }
    static String btn(int which) { return dlg().getButton(which).getText().toString(); }
    static void click(int which) {
        dlg().getButton(which).performClick();
        waitFor(() -> true);
    }
    /**
     * Two text blocks separated by blank lines. Only the second is expected among the valid texts,
     * so one block is ignored and one counts.
     */
    static Bitmap twoBlocks() { return textPicture("     Cat", "", "", "Wonderful"); }

    /**
     * Counts pixels exactly equal to the colour resource; edge pixels in other shades are not
     * counted.
     */
    static int count(Bitmap b, int colorId) {
        int n = 0, c = app().getColor(colorId);
        for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == c) n++;
        return n;
    }

    @Test
    public void previewTurnsPhotoRecognisesAndOutlines() throws Exception {
        Bitmap up = twoBlocks();
        Matrix m = new Matrix();
        m.postRotate(90);
        // The bitmap handed in is the upright picture turned a quarter turn, with rotation 90. A
        // shown width equal to the upright width proves the fragment turned it back.
        preview(Bitmap.createBitmap(up, 0, 0, up.getWidth(), up.getHeight(), m, true), 90);
        assertEquals(up.getWidth(), shown().getWidth());
        HistItem r = p.processingTask.get();
        // Both blocks are kept in the item, but only Wonderful passes the length filter.
        assertEquals(2, r.blocks.size());
        assertEquals(Arrays.asList("Wonderful"), r.getTexts());
        assertEquals(View.GONE, p.loadingSpinner.getVisibility());
        assertTrue(p.okButton.isEnabled() && p.rotateButton.isEnabled());
        // Drawing the image view into a bitmap captures the outlines painted over the photo. Valid
        // text is outlined in the primary colour and ignored text in the ignored colour, each
        // needing more than 100 pixels.
        Bitmap v = Bitmap.createBitmap(p.imageView.getWidth(), p.imageView.getHeight(), Bitmap.Config.ARGB_8888);
        p.imageView.draw(new Canvas(v));
        assertTrue(count(v, R.color.primaryColor) > 100 && count(v, R.color.ignored) > 100);
    }

    @Test
    public void okSendsResultRotateTurnsDiscardReturns() throws Exception {
        Bitmap pic = textPicture("Wonderful");
        preview(pic, 0);
        HistItem r = p.processingTask.get();
        // OK hands the very same finished item to the view model and returns to the camera.
        p.okButton.performClick();
        waitFor(() -> frag() instanceof CameraFragment);
        assertSame(r, a.viewModel.getResult().getValue());
        preview(pic, 0);
        // Rotate restarts recognition: the spinner shows and OK stays disabled until the task
        // ends.
        p.rotateButton.performClick();
        assertEquals(View.VISIBLE, p.loadingSpinner.getVisibility());
        assertFalse(p.okButton.isEnabled());
        waitFor(this::done);
        // After a quarter turn the shown height equals the original width.
        assertEquals(pic.getWidth(), shown().getHeight());
        // Discard returns to the camera without publishing a result.
        p.discardButton.performClick();
        waitFor(() -> frag() instanceof CameraFragment);
        assertNull(a.viewModel.getResult().getValue());
    }

    @Test
    public void noTextThenNoValidTextDialogs() {
        // Marks the app as already run, so the first-run hint dialog does not become the latest
        // dialog.
        app().getSharedPreferences("ScribPrefs", 0).edit().putInt("version_code", 1).commit();
        preview(textPicture(), 0);
        // A picture with no text at all. Each of the first three rotations leads to the same
        // no-results dialog, whose positive button rotates again.
        for (int i = 0; i < 3; i++) {
            assertEquals(s(R.string.noResultsDesc), msg(dlg()));
            assertEquals(s(R.string.takeAnotherShot), btn(BUTTON_NEGATIVE));
            assertEquals(s(R.string.rotate), btn(BUTTON_POSITIVE));
            click(BUTTON_POSITIVE);
            waitFor(this::done);
        }
        // After three rotations all four orientations have been tried, so the dialog changes: its
        // negative button is hidden and the positive one returns to the camera.
        assertEquals(s(R.string.noResultsFullRotationsDesc), msg(dlg()));
        assertEquals(View.GONE, dlg().getButton(BUTTON_NEGATIVE).getVisibility());
        assertEquals(s(R.string.takeAnotherShot), btn(BUTTON_POSITIVE));
        click(BUTTON_POSITIVE);
        waitFor(() -> frag() instanceof CameraFragment);
        // Cat has text but none long enough, which gives the no-valid-results dialog with three
        // buttons; its positive button opens the preferences.
        preview(textPicture("Cat"), 0);
        assertEquals(s(R.string.noValidResultsDesc), msg(dlg()));
        assertEquals(s(R.string.takeAnotherShot), btn(BUTTON_NEUTRAL));
        assertEquals(s(R.string.rotate), btn(BUTTON_NEGATIVE));
        click(BUTTON_POSITIVE);
        assertEquals(PreferencesActivity.class.getName(), next().getComponent().getClassName());
    }

    /**
     * Counts every dialog shown so far whose message starts with the hint text, so a repeated hint
     * would be counted.
     */
    long hints() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> msg(d).startsWith("You can view")).count();
    }

    @Test
    public void hintShowsOnlyOnFirstRun() {
        preview(textPicture(), 0);
        assertEquals(1, hints());
        p.rotateButton.performClick();
        waitFor(this::done);
        // Rotating reprocesses the picture without showing the hint again, and the first run
        // stores version code 1.
        assertEquals(1, hints());
        assertEquals(1, app().getSharedPreferences("ScribPrefs", 0).getInt("version_code", 0));
    }

    @Test
    public void reviewDialogEditsConfirmsAndRetitles() throws Exception {
        preview(twoBlocks(), 0);
        HistItem r = p.processingTask.get();
        // Tapping the image opens the review dialog fragment tagged dialog.
        p.imageView.performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View v = a.getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        TextView title = v.findViewById(R.id.title);
        assertEquals(r.title, title.getText().toString());
        RecyclerView list = v.findViewById(R.id.list);
        // Without an item animator, getChildAt returns the current rows rather than views still
        // being animated after a change.
        list.setItemAnimator(null);
        waitFor(() -> true);
        // Only the valid block is listed; Cat does not appear.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Wonderful", ((TextView) row.findViewById(R.id.text)).getText().toString());
        row.findViewById(R.id.edit).performClick();
        waitFor(() -> true);
        // The row is fetched again after each click because the adapter may rebind it as a new
        // view.
        row = list.getChildAt(0);
        TextView edit = row.findViewById(R.id.editText);
        // Five letters are rejected with an error on the field. This matches limitsAndFilters,
        // where a text must be longer than 5 characters to count.
        edit.setText("Short");
        row.findViewById(R.id.save).performClick();
        assertNotNull(((TextInputLayout) row.findViewById(R.id.editTextLayout)).getError());
        edit.setText("Marvellous");
        row.findViewById(R.id.save).performClick();
        waitFor(() -> true);
        assertEquals(Arrays.asList("Marvellous"), r.getTexts());
        row = list.getChildAt(0);
        // Delete marks the block rather than removing the row: the text is struck through, editing
        // is hidden and the item has no valid texts left.
        row.findViewById(R.id.delete).performClick();
        waitFor(() -> true);
        row = list.getChildAt(0);
        assertTrue((((TextView) row.findViewById(R.id.text)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, row.findViewById(R.id.edit).getVisibility());
        assertTrue(r.getTexts().isEmpty());
        // The dialog's own edit button changes the title, which needs at least three characters.
        // Saving updates both the item and the title view.
        v.findViewById(R.id.edit).performClick();
        TextView input = v.findViewById(R.id.editInput);
        input.setText("ab");
        v.findViewById(R.id.save).performClick();
        assertEquals("Minimum title length is 3", ((TextInputLayout) v.findViewById(R.id.editLayout)).getError());
        input.setText("Trip");
        v.findViewById(R.id.save).performClick();
        assertEquals("Trip", r.title);
        assertEquals("Trip", title.getText().toString());
    }

    @Test
    public void reviewDialogEditsOneRowAtATime() {
        preview(textPicture("Wonderful", "", "", "Marvellous"), 0);
        p.imageView.performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        RecyclerView list = a.getSupportFragmentManager().findFragmentByTag("dialog").requireView().findViewById(R.id.list);
        list.setItemAnimator(null);
        waitFor(() -> true);
        list.getChildAt(1).findViewById(R.id.edit).performClick();
        waitFor(() -> true);
        // Opening the editor on the first row closes the one already open on the second, so only
        // one row is edited at a time.
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        waitFor(() -> true);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.editTextLayout).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.editTextLayout).getVisibility());
    }

    /**
     * A 100 by 40 block whose top-left corner is at left, top.
     */
    static FirebaseVisionText.TextBlock d(String text, int left, int top) {
        return new FirebaseVisionText.TextBlock(text, new Rect(left, top, left + 100, top + 40));
    }

    static String texts(FirebaseVisionText.TextBlock... blocks) {
        StringBuilder sb = new StringBuilder();
        // Runs with minimum length 5 and no picture. Each resulting block is followed by a bar, so
        // joins and splits show in one string.
        for (DetectedText t : HistItem.fromResult(new FirebaseVisionText(Arrays.asList(blocks)), null, 5).blocks) sb.append(t.text).append('|');
        return sb.toString();
    }

    @Test
    public void fromResultJoinsNeighbouringPairs() {
        // A ends at 40 and B starts at 42, 3 pixels further right, so they join. C sits the same 2
        // pixels below B yet stays separate, and the output is in vertical order although C was
        // given first.
        assertEquals("A\nB|C|", texts(d("C", 10, 84), d("A", 10, 0), d("B", 13, 42)));
        // B is not joined when it starts 6 pixels left of A, far to the right of A, or far below
        // it.
        assertEquals("A|B|", texts(d("A", 10, 0), d("B", 4, 42)));
        assertEquals("A|B|", texts(d("A", 10, 0), d("B", 200, 30)));
        assertEquals("A|B|", texts(d("A", 10, 0), d("B", 10, 500)));
        // Joined text is measured as a whole: abc and def alone are too short, but abc\ndef
        // counts.
        assertEquals(Arrays.asList("abc\ndef"),
                HistItem.fromResult(new FirebaseVisionText(Arrays.asList(d("abc", 10, 0), d("def", 10, 42))), null, 5).getTexts());
    }

    @Test
    public void limitsAndFilters() {
        // With limit 5, Fives at exactly five characters is ignored and Longer is kept. The
        // deleted block is left out of getTexts.
        DetectedText longer = new DetectedText("Longer", null, 5), five = new DetectedText("Fives", null, 5),
                done = new DetectedText("Deleted", null, 5);
        done.deleted = true;
        HistItem h = new HistItem(Arrays.asList(longer, five, done), null, 5);
        assertEquals(Arrays.asList("Longer"), h.getTexts());
        assertTrue(h.hasAnyValid());
        // filterByIgnored splits by length only, so the deleted but long block is among the
        // non-ignored ones.
        assertEquals(Arrays.asList(longer, done), h.filterByIgnored(false).blocks);
        assertEquals(Arrays.asList(five), h.filterByIgnored(true).blocks);
        longer.deleted = true;
        // Once the only valid block is deleted as well, nothing valid remains.
        assertFalse(h.hasAnyValid());
    }
}

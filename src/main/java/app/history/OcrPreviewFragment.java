/*
 * Shows a captured photo and runs text recognition on it in a background task. onCreate builds the
 * task from the view model's photo and minimum length, wires its three callbacks to this
 * fragment's views, and starts it. The task rotates the bitmap and shows it, then recognizes text
 * and returns a HistItem, and the result callback either marks the areas or opens a dialog. OK,
 * discard and the dialogs end by writing a HistItem or null into the view model, and rotating
 * swaps in a fresh task with 90 more degrees. failedAttempts counts consecutive outcomes with
 * nothing usable.
 */
package app.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;


import app.fragments.DetectedTextsDialog;
import app.orientation.OrientationHelper;
import app.util.ResultCallback;
import app.util.Tasks;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.firebase_ml.OnDeviceTextRecognizer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import com.example.digiscribe.PreferencesActivity;
import com.example.digiscribe.R;
import com.example.digiscribe.camera.view.FotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.NavigationHelper;
import imaging.RotatedBitmap;

import java.util.concurrent.ExecutionException;

/**
 * Shows the captured image, runs text recognition on it in the background (on-device or cloud
 * recognizer) and, once the result is there, marks the detected text areas on the picture.
 **/
public class OcrPreviewFragment extends Fragment {
    public static final String TAG = "OcrPreviewFragment";
    /**
     * Static and shared by all instances; the static block cannot reach Resources, so the color is
     * set on the first onViewCreated.
     */
    public static final Paint rectanglePaint = new Paint();
    static {
        rectanglePaint.setStyle(Paint.Style.STROKE);
        rectanglePaint.setAntiAlias(true);
        rectanglePaint.setStrokeWidth(10.0f);
    }

    public static final Paint ignoredRectanglePaint = new Paint();
    static {
        ignoredRectanglePaint.setStyle(Paint.Style.STROKE);
        ignoredRectanglePaint.setAntiAlias(true);
        ignoredRectanglePaint.setStrokeWidth(10.0f);
    }
    public static boolean colorsApplied = false;

    public HistViewModel viewModel;
    public HistAppViewModel appViewModel;

    /**
     * execute returns the task itself, so after startRecognition this is the same object as
     * recognitionTask.
     */
    public volatile AsyncTask<Void, Bitmap, HistItem> processingTask;

    /**
     * Reset to 0 on a valid result and raised both for empty results and for results with no valid
     * text.
     */
    public int failedAttempts = 0;

    public RecognitionTask recognitionTask;

    public FotoView imageView;
    public ProgressBar loadingSpinner;
    public FloatingActionButton okButton;
    public FloatingActionButton rotateButton;
    public FloatingActionButton discardButton;

    /**
     * The view is null before onViewCreated and has no parent once torn down, so the callbacks
     * skip UI work in both cases.
     */
    public static boolean isAttached(View view) {
        return view != null && view.getParent() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.foto_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageView = view.findViewById(R.id.imageView);
        loadingSpinner = view.findViewById(R.id.loading_spinner);
        // Keeps the spinner drawn above the image.
        loadingSpinner.bringToFront();

        if (!colorsApplied) {
            rectanglePaint.setColor(getResources().getColor(R.color.primaryColor));
            ignoredRectanglePaint.setColor(getResources().getColor(R.color.ignored));
            colorsApplied = true;
        }

        imageView.setRectanglePaint(rectanglePaint);
        imageView.setIgnoredRectanglesPaint(ignoredRectanglePaint);

        discardButton = view.findViewById(R.id.discard);
        discardButton.setOnClickListener(v -> sendResult(null));

        okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(v -> {
            try {
                // get() blocks the main thread until the task finishes; OK is only enabled after
                // the result callback has run, so it normally returns at once.
                sendResult(processingTask.get());
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "Failed to get text from processing task", e);
                sendResult(null);
            }
        });

        rotateButton = view.findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this::rotate);

        // Stays off until the first result arrives.
        setButtonsEnabled(false);
    }

    public final void showNoResultsDialog() {
        failedAttempts++;
        MaterialAlertDialogBuilder builder;
        int buttonTextId;
        DialogInterface.OnClickListener onClickListener;
        // The first call raises the count to 1. Calls 1 to 3 offer a 90 degree rotation, so four
        // tries in a row can cover 0, 90, 180 and 270 degrees. The fourth call offers only a new
        // shot.
        if (failedAttempts >= 4) {
            builder = NavigationHelper.dialogBuilder(getActivity());
            builder.setTitle(R.string.noResults);
            builder.setMessage(R.string.noResultsFullRotationsDesc);
            buttonTextId = R.string.takeAnotherShot;
            onClickListener = (dialog, which) -> sendResult(null);
        } else {
            builder = NavigationHelper.dialogBuilder(getActivity());
            builder.setTitle(R.string.noResults);
            builder.setMessage(R.string.noResultsDesc);
            builder.setNegativeButton(R.string.takeAnotherShot, (dialog, which) -> sendResult(null));
            buttonTextId = R.string.rotate;
            onClickListener = (dialog, which) -> {
                // A task can be executed only once, so rotating creates a new task that carries
                // over the callbacks.
                recognitionTask = recognitionTask.rotatedBy(90.0f);
                startRecognition();
            };
        }
        builder.setPositiveButton(buttonTextId, onClickListener);
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = NavigationHelper.viewModels(getActivity()).get(HistViewModel.class);
        appViewModel = NavigationHelper.viewModels(getActivity()).get(HistAppViewModel.class);
        // The photo must already be in the view model when this fragment is created.
        final RotatedBitmap bitmap = viewModel.getPhoto().getValue();

        recognitionTask = new RecognitionTask(bitmap, appViewModel.getMinLength());

        // Runs on the main thread inside execute(). On the first start from onCreate no views
        // exist yet, so this does nothing, and onViewCreated disables the buttons instead.
        recognitionTask.preExecuteCallback = unused -> {
            if (isAttached(loadingSpinner)) {
                // OK waits on the task, so it stays off until the new result is there.
                setButtonsEnabled(false);
                loadingSpinner.setVisibility(View.VISIBLE);
                loadingSpinner.bringToFront();
            }
        };

        recognitionTask.progressCallback = bm -> {
            if (isAttached(imageView)) {
                imageView.setImageBitmap(bm);
            }
        };

        // Has three outcomes: some valid text is shown; text that was found but is all deleted or
        // ignored leads to a dialog offering settings; no text at all, or a null result, leads to
        // the no-results dialog.
        recognitionTask.resultCallback = result -> {
           if (isAttached(loadingSpinner)) {
               setButtonsEnabled(true);
               if (result != null) {
                   if (result.hasAnyValid()) {
                       failedAttempts = 0;
                       imageView.setDetectionResult(result);
                       imageView.invalidate();

                       // The listener captures this result and hands it to the dialog as a
                       // Serializable under "items". The next valid result replaces the listener.
                       imageView.setOnClickListener(v -> {
                           DetectedTextsDialog dialog = new DetectedTextsDialog();
                           Bundle arguments = new Bundle();
                           arguments.putSerializable("items", result);
                           dialog.setArguments(arguments);
                           dialog.show(getParentFragmentManager(), "dialog");
                       });
                   } else if (!result.blocks.isEmpty()) {
                       failedAttempts++;
                       MaterialAlertDialogBuilder builder = NavigationHelper.dialogBuilder(getActivity());
                       builder.setTitle(R.string.noValidResults);

                       builder.setMessage(R.string.noValidResultsDesc);
                       DialogInterface.OnClickListener onClickListener = (dialog, which) -> sendResult(null);

                       builder.setNeutralButton(R.string.takeAnotherShot, onClickListener);

                       builder.setNegativeButton(R.string.rotate, (dialog, which) -> rotate(null));
                       builder.setPositiveButton(R.string.goToSettings, (dialog, which) -> {
                           Intent intent = new Intent(getContext(), PreferencesActivity.class);
                           getContext().startActivity(intent);
                       });
                       builder.show();
                   } else {
                       showNoResultsDialog();
                   }
                   loadingSpinner.setVisibility(View.GONE);

                   // Shows a one-time hint. The stored value is -1 only before the first result,
                   // so the hint appears once, and storing currentVersion keeps it from showing
                   // again.
                   final SharedPreferences prefs =
                           getActivity().getSharedPreferences("ScribPrefs", Context.MODE_PRIVATE);
                   final int lastVersionCode = prefs.getInt("version_code", -1);
                   final int currentVersion = 1;
                   if (currentVersion != lastVersionCode) {
                       if (lastVersionCode == -1) {
                           MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                                   getContext(),
                                   R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog);

                           builder.setTitle("Hint");
                           builder.setMessage("You can view and edit the detected text by clicking anywhere on the picture, before sending it.");

                           builder.setPositiveButton("Ok",
                           (dialog, which) -> {});
                           builder.show();
                       }
                       prefs.edit().putInt("version_code", currentVersion).apply();
                   }
               } else {
                   loadingSpinner.setVisibility(View.GONE);
                   showNoResultsDialog();
               }
           }
        };
        startRecognition();
    }

    public final void startRecognition() {
        // Cancelling a running task stops its onPostExecute, so a stale result never reaches the
        // callbacks.
        if (processingTask != null && AsyncTask.Status.RUNNING.equals(processingTask.getStatus())) {
            processingTask.cancel(true);
        }
        // execute on a task that has already started throws IllegalStateException, so every
        // restart first replaces recognitionTask through rotatedBy.
        processingTask = recognitionTask.execute();
    }

    @Override
    public void onDestroy() {
        // Cancels a recognition that is still running.
        super.onDestroy();
        // Cancelling recognitionTask stops the running task, because processingTask points to the
        // same object.
        if (AsyncTask.Status.RUNNING.equals(processingTask.getStatus())) {
            recognitionTask.cancel(true);
        }
    }

    public final void sendResult(HistItem result) {
        // setValue must run on the main thread, and every caller here is a click listener.
        viewModel.getResult().setValue(result);
    }

    /**
     * The View parameter is unused; it lets the method serve as a click listener and be called
     * with null from the dialog.
     */
    public final void rotate(View view) {
        recognitionTask = recognitionTask.rotatedBy(90.0f);
        startRecognition();
    }

    public final void setButtonsEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
        rotateButton.setEnabled(enabled);
    }

    /**
     * Turns the image by its rotation, publishes it and runs the text recognition on it.
     */
    static class RecognitionTask extends AsyncTask<Void, Bitmap, HistItem> {
        /**
         * All three callbacks must be set before execute, because the lifecycle methods call them
         * without null checks.
         */
        public final int minLength;
        public ResultCallback<Bitmap> progressCallback;
        public ResultCallback<HistItem> resultCallback;
        public ResultCallback<Void> preExecuteCallback;

        public RotatedBitmap rotatedBitmap;

        public RecognitionTask(RotatedBitmap rotatedBitmap, int minLength) {
            this.rotatedBitmap = rotatedBitmap;
            this.minLength = minLength;
        }

        /**
         * This task's rotatedBitmap is also replaced, so old and new task share the turned image.
         * Rotation accumulates without wrapping: starting at 0, four calls give 360. A rotation of
         * 0 just copies the task.
         */
        public RecognitionTask rotatedBy(float rotation) {
            if (rotation != 0) {
                final Bitmap bitmap = rotatedBitmap.bitmap;
                rotatedBitmap = new RotatedBitmap(bitmap, Math.round(rotatedBitmap.rotation + rotation));
            }

            RecognitionTask task = new RecognitionTask(rotatedBitmap, minLength);
            task.progressCallback = this.progressCallback;
            task.resultCallback = this.resultCallback;
            task.preExecuteCallback = this.preExecuteCallback;
            return task;
        }

        @Override
        public void onPreExecute() {
            preExecuteCallback.accept(null);
        }
        @Override
        public HistItem doInBackground(Void... params) {
            OrientationHelper orientationHelper = OrientationHelper.create();
            Bitmap bitmap = rotatedBitmap.bitmap;
            // Turns the image by the negative of the stored rotation, so a stored 90 rotates the
            // bitmap by -90.
            float rotation = -rotatedBitmap.rotation;

            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // For 90 or 270 degrees the new bitmap swaps width and height; true enables
                // filtering.
                bitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
            }

            // Hands the turned image to the main thread so it is shown before recognition
            // finishes.
            publishProgress(bitmap);

            FirebaseVisionImage image = new FirebaseVisionImage(bitmap);

            FirebaseVisionTextRecognizer recognizer = orientationHelper.textRecognizer;

            // If both on-device and cloud are null no sense to continue.
            Tasks.checkArgument(
                    recognizer.onDeviceRecognizer != null ||
                            recognizer.cloudRecognizer != null,
                    "Either on-device or cloud text recognizer should be enabled.");

            // The on-device recognizer is used whenever it exists, and the cloud one only when it
            // is null.
            OnDeviceTextRecognizer onDeviceRecognizer = recognizer.onDeviceRecognizer;
            // The HistItem is built from the same turned bitmap that was shown, so its rectangles
            // fit the displayed image.
            return HistItem.fromResult(
                    NavigationHelper.await(onDeviceRecognizer != null
                            ? onDeviceRecognizer.processImage(image)
                            : recognizer.cloudRecognizer.processImage(image)),
                    bitmap, minLength);
        }

        @Override
        public void onProgressUpdate(Bitmap... bitmaps) {
             // Each call publishes exactly one bitmap.
             progressCallback.accept(bitmaps[0]);
        }

        @Override
        public void onPostExecute(HistItem histItem) {
            // Not called for a cancelled task.
            resultCallback.accept(histItem);
        }
    }
}

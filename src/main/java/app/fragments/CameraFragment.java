/*
 * Runs the camera screen. It builds a Fotoapparat camera bound to the layout's CameraView, starts
 * it only once CAMERA permission is held, and queues its shutdown in onPause. Each captured or
 * picked image goes into the HistViewModel's photo LiveData. The bottom bar changes the flash mode
 * (stored as an ordinal under "flashState"), switches the resolution aspect ratio and opens
 * MoreBottomSheet. The view model's task map drives an animated send icon and a Snackbar status
 * line. onResume, the picture button and onRequestPermissionsResult share hasPermission and
 * permissionDenied to decide when to start the camera or ask for permission.
 */
package app.fragments;

import common.NavigationHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.history.FlashMode;
import app.history.HistViewModel;
import app.save.task.SaveHistoryTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.fragment.app.Fragment;

import com.example.digiscribe.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import static io.fotoapparat.selector.Selectors.aspectRatio;
import static io.fotoapparat.selector.Selectors.autoFlash;
import static io.fotoapparat.selector.Selectors.autoFocus;
import static io.fotoapparat.selector.Selectors.back;
import static io.fotoapparat.selector.Selectors.continuousFocusPicture;
import static io.fotoapparat.selector.Selectors.firstAvailable;
import static io.fotoapparat.selector.Selectors.fixed;
import static io.fotoapparat.selector.Selectors.highestFps;
import static io.fotoapparat.selector.Selectors.off;
import static io.fotoapparat.selector.Selectors.on;
import static io.fotoapparat.selector.Selectors.standardRatio;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatBuilder;
import io.fotoapparat.ShutDownTask;
import io.fotoapparat.TakePhotoTask;
import io.fotoapparat.concurrent.CameraExecutor;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.error.CameraErrorCallback;
import io.fotoapparat.log.CompositeLogger;
import io.fotoapparat.log.LogcatLogger;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.selector.HighestResolution;
import io.fotoapparat.selector.HighestSensorSensitivity;
import io.fotoapparat.selector.LowestResolution;
import io.fotoapparat.selector.LowestSensorSensitivity;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class CameraFragment extends Fragment {

    public View barLayout;
    public TextView noPermissionText;
    public FloatingActionButton pictureButton;
    public MenuItem sendMenuItem;
    /**
     * Restored from the "flashState" preference in onViewCreated and advanced by the flash menu
     * item. Its ordinal also picks the first flash selector the camera tries.
     */
    public FlashMode flashMode;
    public Fotoapparat camera;
    /**
     * Set by the check in onResume and by a granted request. It guards photo capture and the
     * shutdown in onPause.
     */
    public boolean hasPermission;
    /**
     * Once a request is denied this stays true for the life of this instance. After that onResume
     * stops prompting and only a picture press asks again.
     */
    public boolean permissionDenied;
    public CameraView cameraView;
    public HistViewModel viewModel;
    public CameraPermission permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        viewModel = NavigationHelper.viewModels(getActivity()).get(HistViewModel.class);
        // The send button is updated whenever the task map changes, for as long as this retained
        // fragment lives, whichever activity hosts it.
        viewModel.getTasks().observe(this, this::updateSendButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        permissionHelper = new CameraPermission(this);
        // Keeps this instance across configuration changes, so camera, flashMode and
        // permissionDenied survive while the view is rebuilt.
        setRetainInstance(true);
        return inflater.inflate(R.layout.activity_foto, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BottomAppBar bottomAppBar = view.findViewById(R.id.bottomAppBar);
        MenuItem flashItem = bottomAppBar.getMenu().findItem(R.id.flash);
        sendMenuItem = bottomAppBar.getMenu().findItem(R.id.sending);
        // Syncs the menu item that was just looked up with the current task map right away,
        // without waiting for the next observer call.
        updateSendButton(viewModel.getTasks().getValue());
        // Lives as long as this view and records which aspect ratio the next press applies. It
        // starts false.
        AtomicBoolean transformed = new AtomicBoolean();
        bottomAppBar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.flash:
                    // The new mode updates the icon, the camera configuration and the stored
                    // preference, so the next onViewCreated restores the last choice.
                    flashMode = flashMode.next();
                    flashItem.setIcon(flashMode.iconRes);
                    camera.updateConfiguration(flashMode.buildChipConfig());
                    PreferenceManager.getDefaultSharedPreferences(getContext())
                            .edit()
                            .putInt("flashState", flashMode.ordinal()).apply();
                    break;
                case R.id.sending:
                    showSendingStatus();
                    break;
                case R.id.aspectRatio: {
                    // Preview and photo resolution are switched between 16:9 and the default selection.
                    UpdateConfiguration.Builder update = UpdateConfiguration.builder();
                    // transformed starts false, so the first press applies standardRatio, the same
                    // selection the camera starts with. The second press applies 16:9 with a
                    // tolerance of 0.0, and later presses alternate.
                    if (transformed.get()) {
                        update.photoResolution(aspectRatio(16 / 9.0f,
                                firstAvailable(HighestResolution.INSTANCE, LowestResolution.INSTANCE), 0.0));
                        update.previewResolution(aspectRatio(16 / 9.0f,
                                firstAvailable(HighestResolution.INSTANCE, LowestResolution.INSTANCE), 0.0));
                    } else {
                        update.photoResolution(standardRatio(firstAvailable(HighestResolution.INSTANCE, LowestResolution.INSTANCE)));
                        update.previewResolution(standardRatio(firstAvailable(HighestResolution.INSTANCE, LowestResolution.INSTANCE)));
                    }
                    camera.updateConfiguration(update.configuration);
                    transformed.set(!transformed.get());
                    break;
                }
            }
            // Every menu click is reported as handled, including ids that match no case.
            return true;
        });
        // The fragment is handed to the sheet wrapped in a DialogCallbackHolder under
        // "onuploadkey", so the sheet can reach it through its arguments.
        bottomAppBar.setNavigationOnClickListener(v -> {
            Bundle sheetData = new Bundle();
            sheetData.putSerializable("onuploadkey", new DialogCallbackHolder(this));
            MoreBottomSheet sheet = new MoreBottomSheet();
            sheet.setArguments(sheetData);
            // add the sheet as a dialog under its own tag
            sheet.show(getActivity().getSupportFragmentManager(), sheet.getTag());
        });

        // The stored ordinal indexes FlashMode.values() directly, so it must stay inside that
        // enum's range. 0 is used when nothing has been stored yet.
        this.flashMode = FlashMode.values()[
                PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt("flashState", 0)];

        cameraView = view.findViewById(R.id.cameraView);
        FocusView focusView = view.findViewById(R.id.focusView);

        // The builder's configuration is replaced one field at a time.
        FotoapparatBuilder builder = Fotoapparat.Companion.with(Objects.requireNonNull(getContext()));
        // Each copy$default call takes a list of ten arguments plus a bit mask, and a set bit
        // keeps that position's current value. 767 clears only bit 8, so only the ninth argument,
        // this standardRatio selector, is applied.
        builder.configuration = CameraConfiguration.copy$default(builder.configuration, null, null, null, null, null, null, null, null,
                standardRatio(firstAvailable(HighestResolution.INSTANCE, LowestResolution.INSTANCE)), null, 767);
        // 511 clears only bit 9, so only the tenth argument, the second standardRatio selector,
        // takes effect.
        builder.configuration = CameraConfiguration.copy$default(builder.configuration, null, null, null, null, null, null, null, null, null,
                standardRatio(firstAvailable(HighestResolution.INSTANCE, LowestResolution.INSTANCE)), 511);
        // 1021 clears only bit 1, so only the second argument is applied. It tries continuous
        // picture focus, then autofocus, then fixed focus.
        builder.configuration = CameraConfiguration.copy$default(builder.configuration, null,
                firstAvailable(continuousFocusPicture(), autoFocus(), fixed()),
                null, null, null, null, null, null, null, null, 1021);
        // the stored flash mode comes first, followed by the fallbacks
        int ordinal = flashMode.ordinal();
        // Ordinal 1 selects on() and ordinal 2 selects off(); any other ordinal falls back to autoFlash().
        // The same value is then tried before the autoFlash() and off() fallbacks.
        Function1 preferredFlash = ordinal != 1 ? ordinal != 2 ? autoFlash() : off() : on();
        // 1022 clears only bit 0, so only the first argument, the flash fallback chain, is set.
        builder.configuration = CameraConfiguration.copy$default(builder.configuration,
                firstAvailable(preferredFlash, autoFlash(), off()),
                null, null, null, null, null, null, null, null, null, 1022);
        // 991 clears only bit 5, so only the sixth argument, highestFps(), is applied.
        builder.configuration = CameraConfiguration.copy$default(builder.configuration, null, null, null, null, null, highestFps(),
                null, null, null, null, 991);
        // 895 clears only bit 7, so only the eighth argument is applied. It prefers the highest
        // sensor sensitivity and falls back to the lowest.
        builder.configuration = CameraConfiguration.copy$default(builder.configuration, null, null, null, null, null, null, null,
                firstAvailable(HighestSensorSensitivity.INSTANCE, LowestSensorSensitivity.INSTANCE), null, null, 895);
        builder.renderer = cameraView;
        builder.focusView = focusView;
        builder.scaleType = ScaleType.CenterCrop;
        builder.lensPositionSelector = back();
        builder.logger = new CompositeLogger(CollectionsKt.listOf(new LogcatLogger()));
        // Camera failures reach the user as a short toast rather than as an exception.
        builder.cameraErrorCallback = new CameraErrorCallback(e -> {
            Toast.makeText(getActivity(), "Camera loading failed with " +
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        });
        if (builder.renderer == null) {
            throw new IllegalStateException("CameraRenderer is mandatory.");
        }
        // Mask 128 sets only bit 7, so the eighth argument, passed as null, takes its default. The
        // camera is not started here; onResume or a granted permission request starts it.
        camera = new Fotoapparat(builder.context, builder.renderer, builder.focusView, builder.lensPositionSelector, builder.scaleType, builder.configuration,
                builder.cameraErrorCallback, null, builder.logger, 128);

        barLayout = view.findViewById(R.id.barLayout);
        noPermissionText = view.findViewById(R.id.no_permission_text);

        pictureButton = view.findViewById(R.id.picture);
        pictureButton.setOnClickListener(v -> {
            // Without permission, a press asks for it again. After a denial this is the only place
            // that asks.
            if (hasPermission) {
                // capture a photo and hand the result to the view model
                camera.logger.recordMethod();
                // The capture runs on the camera's executor with true as the first Operation
                // argument, the value that onPause's isCancellable sweep can match. The bitmap
                // callback then publishes the photo to the view model.
                PhotoResult.fromFuture(camera.executor.execute(new CameraExecutor.Operation(true, new TakePhotoTask(camera.device))), camera.logger).toBitmap()
                        .whenAvailable(photo -> {
                            if (photo == null) {
                                Log.e(CameraFragment.class.getSimpleName(),
                                        "Couldn't capture photo.");
                            } else {
                                viewModel.getPhoto().setValue(photo);
                            }
                        });

            } else {
                permissionHelper.requestCameraPermission();
            }
        });
        // When there is no saved state, the arguments are read instead, so the "loggedAnonymous"
        // flag also reaches a first creation.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // The dialog shows only for anonymous logins that haven't seen it; showing it sets
        // "dialogShown".
        if (   savedInstanceState != null
                && savedInstanceState.getBoolean("loggedAnonymous", false)
                && !getActivity().getSharedPreferences("dialogShown", Context.MODE_PRIVATE)
                .getBoolean("dialogShown", false)) {
            MaterialAlertDialogBuilder alert = NavigationHelper.dialogBuilder(getContext());
            alert.setTitle("Hi!");
            alert.setMessage("Since you've logged in anonymously, some features will be disabled until you sign in, such as syncing your scanned documents to the desktop application. \n\nNevertheless, feel free to experience our app and join any time you fell comfortable. Enjoy!");
            alert.setPositiveButton("Ok",
            (dialog, which) -> {
            });
            alert.show();
            // The flag is written as soon as the dialog is shown, so the dialog does not return
            // even if it is dismissed without pressing Ok.
            getActivity().getSharedPreferences("dialogShown", Context.MODE_PRIVATE).edit()
                    .putBoolean("dialogShown", true).apply();
        }
    }

    /**
     * Shows a rotating send icon while the task map holds entries and hides it when the map is
     * empty. Each non-empty call builds a fresh ImageView, which replaces the previous action view
     * and its animation.
     */
    public final void updateSendButton(Map<UUID, SaveHistoryTask> tasks) {
        if (tasks.isEmpty()) {
            sendMenuItem.getActionView().clearAnimation();
            sendMenuItem.setVisible(false);
        } else {
            sendMenuItem.setVisible(true);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.send_circle_outline);
            imageView.setOnClickListener(v -> {
                showSendingStatus();
            });
            sendMenuItem.setActionView(imageView);
            Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            // The rotation loops until an empty map makes the code clear the animation on the
            // action view.
            rotation.setRepeatCount(Animation.INFINITE);
            sendMenuItem.getActionView().setAnimation(rotation);
            sendMenuItem.getActionView().animate();
        }
    }

    /**
     * Builds one line from the current task states and shows it as a long Snackbar. For example,
     * two tasks in states A_B and C give "Sending 2 documents progress: A B, C".
     */
    public final void showSendingStatus() {
        String msg;
        Collection<SaveHistoryTask> currentTasks = viewModel.getTasks().getValue().values();
        if (currentTasks.isEmpty()) {
            msg = "All documents are processed.";
        } else {
            boolean plural = currentTasks.size() > 1;
            StringBuilder status = new StringBuilder(String.format(Locale.ENGLISH,
                    "Sending %d document%s progress: ",
                    currentTasks.size(),
                    plural ? "s" : ""));
            Iterator<SaveHistoryTask> it = currentTasks.iterator();
            // The loop is bounded by size() while the iterator advances, so each state is read
            // once.
            for (int i = 0; i < currentTasks.size(); i++) {
                if (i > 0) {
                    status.append(", ");
                }
                status.append(it.next().state.toString());
            }
            // replaceAll runs over the whole message, so every underscore in the state names
            // becomes a space.
            msg = status.toString().replaceAll("_", " ");
        }
        showMessage(msg, false);
    }

    /**
     * The Snackbar is attached to barLayout and anchored to the picture button, so it shows above
     * the button. shortDuration picks LENGTH_SHORT, otherwise LENGTH_LONG.
     */
    public final void showMessage(String msg, boolean shortDuration) {
        Snackbar snackbar = Snackbar.make(barLayout, msg, shortDuration ?
                Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(pictureButton);
        snackbar.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is checked again on every resume, because the user may have changed it in
        // system settings while away; after a denial it is asked again only by a picture press.
        hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            cameraView.setVisibility(View.VISIBLE);
            noPermissionText.setVisibility(View.GONE);
            // The camera starts only after a successful check, which matches the hasPermission
            // guard that onPause uses before shutting it down.
            camera.start();
        } else {
            noPermissionText.setVisibility(View.VISIBLE);
            if (!permissionDenied) {
                permissionHelper.requestCameraPermission();
            }
        }
    }

    @Override
    public void onPause() {
        // Shutdown is queued only when hasPermission is set, the same condition under which
        // onResume started the camera.
        if (hasPermission) {
            // cancel the pending camera tasks the executor selects, then queue the shutdown work
            camera.logger.recordMethod();
            CameraExecutor executor = camera.executor;
            List<Future<?>> selected = new ArrayList<>();
            // Matching tasks are collected first and cancelled afterwards, so the queue isn't
            // changed while it is iterated. cancel(true) may interrupt a task that is already
            // running.
            for (Future<?> task : executor.cancellableTasksQueue) {
                if (executor.isCancellable(task)) {
                    selected.add(task);
                }
            }
            for (Future<?> task : selected) {
                task.cancel(true);
            }
            // The queue is emptied after the sweep, so no cancelled future stays in it.
            executor.cancellableTasksQueue.clear();
            // Shutdown passes false as the first Operation argument, where the capture passes
            // true.
            executor.execute(new CameraExecutor.Operation(false, new ShutDownTask(camera), 1));
        }
        super.onPause();
    }

    public final void pickImage() {
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("image/*");
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "Select Image");
        // The chooser offers GET_CONTENT first and the gallery pick as an extra choice; request
        // code 1 routes the result back to onActivityResult.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {pickIntent});
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK is handled, and a cancelled pick does nothing. A missing
        // Intent, data that can't be decoded or a read error each end in the short uploadFailed
        // message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The stream is closed by try-with-resources on both the success and the failure
                // path.
                try (InputStream inputStream = getContext().getContentResolver()
                        .openInputStream(data.getData())) {
                    // decodeStream returns null for data it can't decode, and that case falls
                    // through to the failure message.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        // The picked image is wrapped with rotation 0 and enters the same photo
                        // LiveData as a camera capture. Returning here skips the failure message.
                        viewModel.getPhoto().setValue(new BitmapPhoto(bitmap, 0));
                        return;
                    }
                } catch (IOException e) {
                    Log.e("CameraFragment", "Failed to read file", e);
                }
            }
            showMessage(getString(R.string.uploadFailed), true);
        }
    }

    /**
     * Static entry point that runs pickImage on the given fragment.
     */
    public static void launchPicker(CameraFragment cameraFragment) {
        cameraFragment.pickImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // The result is read through the same helper that made the request.
        boolean granted = permissionHelper.handlePermissionResult(requestCode,
                permissions,
                grantResults);
        // On denial the permission is not requested again on its own; the picture button asks.
        if (granted) {
            hasPermission = true;
            // Starting here covers a grant that arrives after onResume has already run without
            // permission.
            camera.start();
            cameraView.setVisibility(View.VISIBLE);
        } else {
            permissionDenied = true;
        }
    }
}

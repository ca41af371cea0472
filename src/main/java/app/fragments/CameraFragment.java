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

import d.b.e_2;
import d.b.h_2;
import d.b.j.g_2;
import d.b.j_2;
import d.b.n.k;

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

public class CameraFragment extends Fragment {

    public View barLayout;
    public TextView noPermissionText;
    public FloatingActionButton pictureButton;
    public MenuItem sendMenuItem;
    public FlashMode flashMode;
    public d.b.b_2 camera;
    public boolean hasPermission;
    public boolean permissionDenied;
    public CameraView cameraView;
    public HistViewModel viewModel;
    public CameraPermission permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setMenuVisibility(true);
        // The view model is scoped to the host activity, so the task map it holds outlives this
        // fragment's view.
        viewModel = NavigationHelper.viewModels(getActivity()).get(HistViewModel.class);
        // The send button is updated whenever the task map changes, for as long as this retained
        // fragment lives, whichever activity hosts it.
        viewModel.getTasks().observe(this, this::updateSendButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        permissionHelper = new CameraPermission(this);
        // The instance is retained across configuration changes, so fields like camera and
        // viewModel survive; the views are still looked up again in onViewCreated.
        setRetainInstance(true);
        return inflater.inflate(R.layout.activity_foto, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BottomAppBar bottomAppBar = view.findViewById(R.id.bottomAppBar);
        MenuItem chipItem = bottomAppBar.getMenu().findItem(R.id.flash);
        sendMenuItem = bottomAppBar.getMenu().findItem(R.id.sending);
        // The first update is made by hand, since the observer may not fire until after the menu
        // item has been found.
        updateSendButton(viewModel.getTasks().getValue());
        // The aspect-ratio state is per view; it starts false on each onViewCreated, so the first
        // press goes to the default selection.
        AtomicBoolean transformed = new AtomicBoolean();
        bottomAppBar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.flash:
                    flashMode = flashMode.next();
                    chipItem.setIcon(flashMode.iconRes);
                    // The new flash choice is pushed to the running camera right away, and its
                    // ordinal is stored so the next launch starts in the same mode.
                    camera.a(flashMode.buildChipConfig());
                    PreferenceManager.getDefaultSharedPreferences(getContext())
                            .edit()
                            .putInt("flashState", flashMode.ordinal()).apply();
                    break;
                case R.id.sending:
                    showSendingStatus();
                    break;
                case R.id.aspectRatio: {
                    // Preview and photo resolution are switched between 16:9 and the default selection.
                    d.b.d.c_2.a_2 update = d.b.d.c_2.i();
                    if (transformed.get()) {
                        update.b(d.b.i.e_2.a(16 / 9.0f,
                                d.b.i.e_2.a(new e.d.a.b_2[]{d.b.n.e_2.b, d.b.n.f_2.b}), 0.0));
                        update.c(d.b.i.e_2.a(16 / 9.0f,
                                d.b.i.e_2.a(new e.d.a.b_2[]{d.b.n.e_2.b, d.b.n.f_2.b}), 0.0));
                    } else {
                        update.b(d.b.i.e_2.a(d.b.i.e_2.a(new e.d.a.b_2[]{d.b.n.e_2.b, d.b.n.f_2.b})));
                        update.c(d.b.i.e_2.a(d.b.i.e_2.a(new e.d.a.b_2[]{d.b.n.e_2.b, d.b.n.f_2.b})));
                    }
                    camera.a(update.a);
                    // The flag only flips after the update is applied, so each press alternates
                    // between the two branches.
                    transformed.set(!transformed.get());
                    break;
                }
            }
            return true;
        });
        bottomAppBar.setNavigationOnClickListener(v -> {
            Bundle sheetData = new Bundle();
            // This key is used to read the callback back out inside the sheet; both sides must use
            // the same string.
            sheetData.putSerializable("onuploadkey", new DialogCallbackHolder(this));
            MoreBottomSheet sheet = new MoreBottomSheet();
            sheet.setArguments(sheetData);
            // add the sheet as a dialog under its own tag
            sheet.show(getActivity().getSupportFragmentManager(), sheet.getTag());
        });

        // The stored ordinal indexes FlashMode.values(), so reordering or removing enum constants
        // changes or breaks what saved preferences restore.
        this.flashMode = FlashMode.values()[
                PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt("flashState", 0)];

        cameraView = view.findViewById(R.id.cameraView);
        FocusView focusView = view.findViewById(R.id.focusView);

        // The builder's configuration is replaced one field at a time.
        j_2 builder = d.b.b_2.c.a(Objects.requireNonNull(getContext()));
        builder.g = d.b.d.a_2.a(builder.g, null, null, null, null, null, null, null, null,
                d.b.i.e_2.a(d.b.i.e_2.a(new e.d.a.b_2[]{d.b.n.e_2.b, d.b.n.f_2.b})), null, 767);
        builder.g = d.b.d.a_2.a(builder.g, null, null, null, null, null, null, null, null, null,
                d.b.i.e_2.a(d.b.i.e_2.a(new e.d.a.b_2[]{d.b.n.e_2.b, d.b.n.f_2.b})), 511);
        builder.g = d.b.d.a_2.a(builder.g, null,
                d.b.i.e_2.a(new e.d.a.b_2[]{d.b.i.e_2.d(), d.b.i.e_2.b(), d.b.i.e_2.f()}),
                null, null, null, null, null, null, null, null, 1021);
        // the stored flash mode comes first, followed by the fallbacks
        int ordinal = flashMode.ordinal();
        // Ordinal 1 selects j() and ordinal 2 selects i(); any other ordinal falls back to a().
        // The same value is then tried before the a() and i() fallbacks.
        e.d.a.b_2 preferredFlash = ordinal != 1 ? ordinal != 2 ? d.b.i.e_2.a() : d.b.i.e_2.i() : d.b.i.e_2.j();
        builder.g = d.b.d.a_2.a(builder.g,
                d.b.i.e_2.a(new e.d.a.b_2[]{preferredFlash, d.b.i.e_2.a(), d.b.i.e_2.i()}),
                null, null, null, null, null, null, null, null, null, 1022);
        builder.g = d.b.d.a_2.a(builder.g, null, null, null, null, null, d.b.i.e_2.g(),
                null, null, null, null, 991);
        builder.g = d.b.d.a_2.a(builder.g, null, null, null, null, null, null, null,
                d.b.i.e_2.a(new e.d.a.b_2[]{d.b.n.j.e_3, k.e_3}), null, null, 895);
        builder.c = cameraView;
        builder.d_4 = focusView;
        builder.e_3 = g_2.CenterCrop;
        builder.a = d.b.i.e_2.c();
        builder.f = new d.b.i.a_2(e.a.c_2.a(new d.b.i.c_2()));
        builder.b = new h_2(e -> {
            Toast.makeText(getActivity(), "Camera loading failed with " +
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        });
        // The camera cannot be built without a view to render into, so construction stops here.
        if (builder.c == null) {
            throw new IllegalStateException("CameraRenderer is mandatory.");
        }
        camera = new d.b.b_2(builder.h, builder.c, builder.d_4, builder.a, builder.e_3, builder.g,
                builder.b, null, builder.f, 128);

        barLayout = view.findViewById(R.id.barLayout);
        noPermissionText = view.findViewById(R.id.no_permission_text);

        pictureButton = view.findViewById(R.id.picture);
        pictureButton.setOnClickListener(v -> {
            // Without permission, a press asks for it again instead of capturing.
            if (hasPermission) {
                // capture a photo and hand the result to the view model
                camera.i.a();
                d.b.l.k.a(camera.h.a(new d.b.c.a_2.a_3(true, new d.b.f_2(camera.f))), camera.i).a()
                        .a(photo -> {
                            // A null result is only logged; the view model receives nothing.
                            if (photo == null) {
                                Log.e(CameraFragment.class.getSimpleName(),
                                        "Couldn't capture photo.");
                            } else {
                                viewModel.getAlerts().setValue(photo);
                            }
                        });

            } else {
                permissionHelper.requestCameraPermission();
            }
        });
        // On a fresh start there is no saved state, so the fragment's own arguments bundle is used
        // to read the anonymous-login flag.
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
            getActivity().getSharedPreferences("dialogShown", Context.MODE_PRIVATE).edit()
                    .putBoolean("dialogShown", true).apply();
        }
    }

    /**
     * The action view is replaced with a new ImageView on every non-empty update, so its click
     * listener and animation are set again each time.
     */
    public final void updateSendButton(Map<UUID, SaveHistoryTask> tasks) {
        // With no pending tasks, the spinner stops and the item is hidden.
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
            rotation.setRepeatCount(Animation.INFINITE);
            sendMenuItem.getActionView().setAnimation(rotation);
            sendMenuItem.getActionView().animate();
        }
    }

    public final void showSendingStatus() {
        String msg;
        Collection<SaveHistoryTask> currentTasks = viewModel.getTasks().getValue().values();
        // Example: two tasks give "Sending 2 documents progress: " followed by their two states,
        // separated by a comma.
        if (currentTasks.isEmpty()) {
            msg = "All documents are processed.";
        } else {
            boolean plural = currentTasks.size() > 1;
            StringBuilder build = new StringBuilder(String.format(Locale.ENGLISH,
                    "Sending %d document%s progress: ",
                    currentTasks.size(),
                    plural ? "s" : ""));
            Iterator<SaveHistoryTask> it = currentTasks.iterator();
            // This loops by size and advances the single iterator once per pass, so each state is
            // listed once and in order.
            for (int i = 0; i < currentTasks.size(); i++) {
                if (i > 0) {
                    build.append(", ");
                }
                build.append(it.next().state.toString());
            }
            // Underscores in the state names become spaces for display.
            msg = build.toString().replaceAll("_", " ");
        }
        showMessage(msg, false);
    }

    /**
     * The flag only chooses the length: true gives a short snackbar, false a long one.
     */
    public final void showMessage(String msg, boolean checkPhotos) {
        Snackbar snackbar = Snackbar.make(barLayout, msg, checkPhotos ?
                Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG);
        // The snackbar is anchored to the picture button so it shows above it.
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
            camera.a();
        } else {
            noPermissionText.setVisibility(View.VISIBLE);
            if (!permissionDenied) {
                permissionHelper.requestCameraPermission();
            }
        }
    }

    @Override
    public void onPause() {
        // Only a camera that was started, which needs the permission, is shut down here.
        if (hasPermission) {
            // cancel the pending camera tasks the executor selects, then queue the shutdown work
            camera.i.a();
            d.b.c.a_2 executor = camera.h;
            List<Future> selected = new ArrayList<>();
            for (Object task : executor.a) {
                if (executor.a((Future) task)) {
                    selected.add((Future) task);
                }
            }
            for (Future task : selected) {
                // Cancel is called with interrupt, so selected tasks that are already running are
                // interrupted too.
                task.cancel(true);
            }
            executor.a.clear();
            // The queue is cleared before the shutdown task is added, so that task is the only one
            // left to run.
            executor.a(new d.b.c.a_2.a_3(false, new e_2(camera), 1));
        }
        super.onPause();
    }

    public final void pickImage() {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
        // The chooser offers GET_CONTENT first and the gallery pick as an extra choice; result
        // code 1 routes the result back to onActivityResult.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {pickIntent});
        startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's picker request is handled; cancelled or other results are ignored
        // without a message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try (InputStream inputStream = getContext().getContentResolver()
                        .openInputStream(data.getData())) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    // A successful decode returns early; every failure path below ends with the
                    // upload-failed message.
                    if (bitmap != null) {
                        viewModel.getAlerts().setValue(new d.b.l.a_2(bitmap, 0));
                        return;
                    }
                } catch (IOException e) {
                    Log.e("CameraFragment", "Failed to read file", e);
                }
            }
            showMessage(getString(R.string.uploadFailed), true);
        }
    }

    public static void launchPicker(CameraFragment cameraFragment) {
        cameraFragment.pickImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        boolean granted = permissionHelper.handlePermissionResult(requestCode,
                permissions,
                grantResults);
        // On denial the permission is not requested again on its own; the picture button asks.
        if (granted) {
            hasPermission = true;
            camera.a();
            cameraView.setVisibility(View.VISIBLE);
        } else {
            permissionDenied = true;
        }
    }
}

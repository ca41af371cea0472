// Stand-in for Fotoapparat's io.fotoapparat.FotoapparatBuilder (camera library, not served): its
// fields lensPositionSelector, cameraErrorCallback, renderer, focusView, scaleType, logger,
// configuration and context, with the library's defaults.
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.error.CameraErrorCallback;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.selector.Selectors;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import kotlin.jvm.functions.Function1;

public final class FotoapparatBuilder {
    public Function1 lensPositionSelector = Selectors.back();
    public CameraErrorCallback cameraErrorCallback = new CameraErrorCallback(error -> { });
    public CameraView renderer;
    public FocusView focusView;
    public ScaleType scaleType = ScaleType.CenterCrop;
    public Logger logger = message -> { };
    public CameraConfiguration configuration = CameraConfiguration.standard();
    public Context context;

    FotoapparatBuilder(Context context) {
        this.context = context;
    }
}

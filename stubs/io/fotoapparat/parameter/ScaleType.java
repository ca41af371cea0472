// Stand-in for Fotoapparat's io.fotoapparat.parameter.ScaleType (camera library, not served).
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop, CenterInside
}

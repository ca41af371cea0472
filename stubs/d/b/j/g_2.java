// Stand-in for Fotoapparat's io.fotoapparat.parameter.ScaleType (camera library, not served).
package d.b.j;

public enum g_2 {
    CenterCrop, CenterInside
}

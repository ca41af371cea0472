// Adapter (GUIDE): androidx.fragment.app.DialogFragment under the short names the app calls;
// f(Bundle) is the app's onCreateDialog hook.
package b.l.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class e_2 extends DialogFragment {
    public final Context n() { return getContext(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) { return f(savedInstanceState); }
    public Dialog f(Bundle savedInstanceState) { return super.onCreateDialog(savedInstanceState); }
}

// Adapter (GUIDE): Material's BottomSheetDialogFragment under the short names the app calls.
// Each real lifecycle method runs first, then the app's short-named hook.
package c.f.a.b.e;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class l extends BottomSheetDialogFragment {
    public final Context n() { return getContext(); }
    public final String b(int resId) { return getString(resId); }
    public final void e(Bundle args) { setArguments(args); }
    public final void R() { dismiss(); }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); b(savedInstanceState); }
    public void b(Bundle savedInstanceState) { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); a(view, savedInstanceState); }
    public void a(View view, Bundle savedInstanceState) { }
}

// Adapter (GUIDE): androidx.fragment.app.Fragment under the short names the app calls.
// Each real lifecycle method runs first, then the app's short-named hook.
package b.l.a;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class i extends Fragment {
    public final FragmentActivity j() { return getActivity(); }
    public final Context n() { return getContext(); }
    public final Resources u() { return getResources(); }
    public final FragmentManager m() { return getChildFragmentManager(); }
    public final String b(int resId) { return getString(resId); }
    public final void e(Bundle args) { setArguments(args); }
    public final void a(String[] permissions, int requestCode) { requestPermissions(permissions, requestCode); }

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

    @Override
    public void onResume() { super.onResume(); I(); }
    public void I() { }

    @Override
    public void onPause() { super.onPause(); H(); }
    public void H() { }

    @Override
    public void onDestroy() { super.onDestroy(); D(); }
    public void D() { }
}

// Adapter (GUIDE): Material's MaterialAlertDialogBuilder under the short names the app calls.
package c.f.a.b.l;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class b_2 extends MaterialAlertDialogBuilder {
    public b_2(Context context) { super(context); }
    public b_2(Context context, int overrideThemeResId) { super(context, overrideThemeResId); }

    public b_2 a_7(int titleId) { setTitle(titleId); return this; }
    public b_2 b(int messageId) { setMessage(messageId); return this; }
    public b_2 a_6(int textId, DialogInterface.OnClickListener listener) { setPositiveButton(textId, listener); return this; }
    public b_2 b(int textId, DialogInterface.OnClickListener listener) { setNegativeButton(textId, listener); return this; }
    public AlertDialog a() { return create(); }
    public AlertDialog b() { return show(); }
}

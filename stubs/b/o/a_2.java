// Adapter (GUIDE): androidx.lifecycle.AndroidViewModel with c() = getApplication().
package b.o;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class a_2 extends AndroidViewModel {
    public a_2(Application application) { super(application); }
    public final Application c() { return getApplication(); }
}

// Adapter (GUIDE): androidx.lifecycle.MutableLiveData under the short names the app calls.
package b.o;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class q<T> extends MutableLiveData<T> {
    public T a() { return getValue(); }
    public void b(T value) { setValue(value); }
    public void a(LifecycleOwner owner, Observer<? super T> observer) { observe(owner, observer); }
}

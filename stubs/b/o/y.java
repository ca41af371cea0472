// Adapter (GUIDE): androidx.lifecycle.ViewModel under its short name.
package b.o;

import androidx.lifecycle.ViewModel;

public class y extends ViewModel {
}

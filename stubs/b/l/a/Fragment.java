// Adapter (GUIDE): the app's second name for androidx.fragment.app.Fragment; same short names as b.l.a.i.
package b.l.a;

public class Fragment extends i {
}

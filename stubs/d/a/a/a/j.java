// Stand-in for the Fabric SDK's InitializationCallback<T> (not served): a(T) = success(T),
// b(Exception) = failure(Exception).
package d.a.a.a;

public interface j<T> {
    void a(T result);

    void b(Exception e);
}

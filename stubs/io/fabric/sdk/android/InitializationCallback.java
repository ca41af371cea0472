// Stand-in for the Fabric SDK's InitializationCallback<T> (io.fabric.sdk.android, not served): a
// kit's outcome, success(T) or failure(Exception).
package io.fabric.sdk.android;

public interface InitializationCallback<T> {
    void success(T result);

    void failure(Exception e);
}

/*
 * Static wrappers: two precondition checks that throw with the message's string form, and
 * pass-throughs to Gson's writer adapter, Play Services' completed task and a new credentials
 * client.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.Streams;

import java.io.Writer;

/**
 * Argument checks and task helpers shared by the app.
 */
public final class Tasks {
    /**
     * The private constructor stops instances; everything here is static.
     */
    private Tasks() {
    }

    public static Writer asWriter(Appendable appendable) {
        return Streams.writerForAppendable(appendable);
    }

    /**
     * Returns its argument unchanged, so the check fits inside an assignment; a null message
     * becomes the text "null".
     */
    public static <T> T checkNotNull(T object, Object message) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static <T> Task<T> forResult(T result) {
        // Qualified in full because this class has the same simple name.
        return com.google.android.gms.tasks.Tasks.forResult(result);
    }

    public static CredentialsClient getCredentialsClient(Context context) {
        return new CredentialsClient(context);
    }
}

// Stand-in for FirebaseUI's IdpResponse (not served): the sign-in result carried in the result Intent.
package c.e.a.a;

import android.content.Intent;

import java.io.Serializable;

public class k implements Serializable {
    static final String EXTRA = "extra_idp_response";

    /** provider id the user signed in with */
    public final String a;
    /** getError(): null on success */
    public final Exception f;

    public k(String providerId, Exception error) {
        this.a = providerId;
        this.f = error;
    }

    /** fromResultIntent(Intent): null when there is no response in the intent. */
    public static k a(Intent intent) {
        return intent == null ? null : (k) intent.getSerializableExtra(EXTRA);
    }

    /** toIntent(): a result Intent carrying this response. */
    public Intent toIntent() {
        return new Intent().putExtra(EXTRA, this);
    }
}

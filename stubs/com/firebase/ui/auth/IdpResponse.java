// Stand-in for FirebaseUI's IdpResponse (not served): the sign-in result carried in the result Intent.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    static final String EXTRA = "extra_idp_response";

    /** getProviderType(): the provider id the user signed in with */
    public final String mProviderType;
    /** getError(): null on success */
    public final Exception mException;

    public IdpResponse(String providerType, Exception error) {
        this.mProviderType = providerType;
        this.mException = error;
    }

    /** Null when there is no response in the intent. */
    public static IdpResponse fromResultIntent(Intent intent) {
        return intent == null ? null : (IdpResponse) intent.getSerializableExtra(EXTRA);
    }

    /** A result Intent carrying this response. */
    public Intent toIntent() {
        return new Intent().putExtra(EXTRA, this);
    }
}

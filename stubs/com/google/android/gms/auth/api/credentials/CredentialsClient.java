// Stand-in for play-services-auth's CredentialsClient (Smart Lock, not served): no saved credentials
// exist here, so disabling auto sign-in always succeeds.
package com.google.android.gms.auth.api.credentials;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CredentialsClient {
    public CredentialsClient(Context context) {
    }

    public Task<Void> disableAutoSignIn() {
        return Tasks.forResult(null);
    }
}

// Stand-in for FirebaseUI's AuthUI.signOut continuation after disableAutoSignIn() (an anonymous class
// there, not served): passes on the result of disabling auto sign-in, treating a cancelled request as
// success.
package com.firebase.ui.auth;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class DisableAutoSignInContinuation implements Continuation<Void, Void> {
    public final AuthUI authUi;

    public DisableAutoSignInContinuation(AuthUI authUi) {
        this.authUi = authUi;
    }

    @Override
    public Void then(Task<Void> task) {
        Exception e = task.getException();
        if (task.isCanceled() || (e instanceof ApiException
                && ((ApiException) e).getStatusCode() == CommonStatusCodes.CANCELED)) {
            return null;
        }
        return task.getResult();
    }
}

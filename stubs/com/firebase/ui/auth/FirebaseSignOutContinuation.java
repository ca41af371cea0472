// Stand-in for FirebaseUI's AuthUI.signOut final continuation (an anonymous class there, not served):
// once the sign-out steps have finished (their failure propagates), signs the user out of FirebaseAuth.
package com.firebase.ui.auth;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class FirebaseSignOutContinuation implements Continuation<Void, Void> {
    public final AuthUI authUi;

    public FirebaseSignOutContinuation(AuthUI authUi) {
        this.authUi = authUi;
    }

    @Override
    public Void then(Task<Void> task) {
        task.getResult();
        authUi.mAuth.signOut();
        return null;
    }
}

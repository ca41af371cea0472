// Stand-in for FirebaseUI's AuthUI.signOut final continuation (not served): once the sign-out steps
// have finished (their failure propagates), signs the user out of FirebaseAuth.
package c.e.a.a;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class e_2 implements Continuation<Void, Void> {
    public final f_2 authUi;

    public e_2(f_2 authUi) {
        this.authUi = authUi;
    }

    @Override
    public Void then(Task<Void> task) {
        task.getResult();
        authUi.auth.signOut();
        return null;
    }
}

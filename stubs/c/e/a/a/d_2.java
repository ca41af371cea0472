// Stand-in for FirebaseUI's AuthUI.signOut continuation (not served): passes on the result of
// disabling auto sign-in, treating a cancelled request as success.
package c.e.a.a;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class d_2 implements Continuation<Void, Void> {
    public final f_2 authUi;

    public d_2(f_2 authUi) {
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

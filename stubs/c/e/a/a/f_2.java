// Stand-in for FirebaseUI's AuthUI (not served): IdP configs, the sign-in intent builder and the
// sign-out of the (local) identity providers, over the in-memory c.f.c.a.FirebaseAuth.
package c.e.a.a;

import android.content.Context;

import c.f.c.a.FirebaseAuth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private static f_2 instance;

    final FirebaseAuth auth = FirebaseAuth.getInstance();

    /** getInstance() */
    public static synchronized f_2 b() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** signOutIdps(Context): the local providers keep no session of their own, so nothing is left to end. */
    public Task<Void> b(Context context) {
        return Tasks.forResult(null);
    }

    /** The mApp accessor: the default FirebaseApp as AuthUI uses it. */
    public static App b(f_2 authUi) {
        return new App(FirebaseApp.getInstance());
    }

    /** Wraps FirebaseApp's getApplicationContext() and getName(). */
    public static class App {
        private final FirebaseApp app;

        App(FirebaseApp app) {
            this.app = app;
        }

        public Context c() {
            return app.getApplicationContext();
        }

        public String d() {
            return app.getName();
        }
    }

    /** IdpConfig: one sign-in provider. */
    public static class b_2 implements Serializable {
        /** getProviderId() */
        public final String a;

        b_2(String providerId) {
            this.a = providerId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof b_2 && a.equals(((b_2) o).a);
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }

        /** EmailBuilder */
        public static class b_3 {
            public b_2 a() {
                return new b_2("password");
            }
        }

        /** GoogleBuilder */
        public static class c_2 {
            public b_2 a() {
                return new b_2("google.com");
            }
        }
    }

    /** SignInIntentBuilder, with AuthUI's defaults. */
    public class c_2 {
        /** mProviders */
        public final List<b_2> a = new ArrayList<>();
        /** mTheme */
        public int c_4 = 0;
        /** mLogo (NO_LOGO) */
        public int b = -1;
        /** mTosUrl */
        public String d;
        /** mPrivacyPolicyUrl */
        public String e;
        /** mEnableCredentials */
        public boolean g = true;
        /** mEnableHints */
        public boolean h = true;
        /** mEnableAnonymousUpgrade */
        public boolean l;
        /** mAlwaysShowProviderChoice */
        public boolean f;
        /** mEmailLink */
        public String k;
        /** mAuthMethodPickerLayout */
        public Serializable i;

        public c_2(Object unused) {
        }
    }
}

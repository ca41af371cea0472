// Stand-in for FirebaseUI's AuthUI (not served): IdP configs, the sign-in intent builder and the
// sign-out of the (local) identity providers, over the in-memory com.google.firebase.auth.FirebaseAuth.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static AuthUI instance;

    final FirebaseAuth mAuth = FirebaseAuth.getInstance();

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    /** The local providers keep no session of their own, so nothing is left to end. */
    public Task<Void> signOutIdps(Context context) {
        return Tasks.forResult(null);
    }

    /** The accessor for AuthUI's mApp: the default FirebaseApp. */
    public static FirebaseApp appOf(AuthUI authUi) {
        // The argument is ignored, so every AuthUI maps to the default app, unlike FirebaseUI,
        // where an AuthUI can belong to any FirebaseApp.
        return FirebaseApp.getInstance();
    }

    /** One sign-in provider. */
    public static class IdpConfig implements Serializable {
        /** getProviderId() */
        public final String mProviderId;

        IdpConfig(String providerId) {
            this.mProviderId = providerId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IdpConfig && mProviderId.equals(((IdpConfig) o).mProviderId);
        }

        @Override
        public int hashCode() {
            return mProviderId.hashCode();
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    /** createSignInIntentBuilder()'s builder, with AuthUI's defaults. */
    public class SignInIntentBuilder {
        public final List<IdpConfig> mProviders = new ArrayList<>();
        public int mTheme = 0;
        /** NO_LOGO */
        public int mLogo = -1;
        public String mTosUrl;
        public String mPrivacyPolicyUrl;
        public boolean mEnableCredentials = true;
        public boolean mEnableHints = true;
        public boolean mEnableAnonymousUpgrade;
        public boolean mAlwaysShowProviderChoice;
        public String mEmailLink;
        public Serializable mAuthMethodPickerLayout;

        public SignInIntentBuilder(Object unused) {
        }
    }
}

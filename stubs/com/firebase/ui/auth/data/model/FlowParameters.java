// Stand-in for FirebaseUI's FlowParameters (not served): the sign-in flow settings passed to
// KickoffActivity in its Intent.
package com.firebase.ui.auth.data.model;

import com.firebase.ui.auth.AuthUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable in this stub, while FirebaseUI's FlowParameters is Parcelable.
 */
public class FlowParameters implements Serializable {
    public final String appName;
    public final List<AuthUI.IdpConfig> providers;
    public final int themeId;
    public final int logoId;
    public final String termsOfServiceUrl;
    public final String privacyPolicyUrl;
    public final boolean enableCredentials;
    public final boolean enableHints;
    public final boolean enableAnonymousUpgrade;
    public final boolean alwaysShowProviderChoice;
    public final String emailLink;
    public final Serializable authMethodPickerLayout;

    public FlowParameters(String appName, List<AuthUI.IdpConfig> providers, int themeId, int logoId,
               String termsOfServiceUrl, String privacyPolicyUrl, boolean enableCredentials,
               boolean enableHints, boolean enableAnonymousUpgrade, boolean alwaysShowProviderChoice,
               String emailLink, Serializable authMethodPickerLayout) {
        this.appName = appName;
        // Copies providers into a modifiable list without a null check, unlike FirebaseUI, which
        // checks for null and stores the list unmodifiable.
        this.providers = new ArrayList<>(providers);
        this.themeId = themeId;
        this.logoId = logoId;
        this.termsOfServiceUrl = termsOfServiceUrl;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.enableCredentials = enableCredentials;
        this.enableHints = enableHints;
        this.enableAnonymousUpgrade = enableAnonymousUpgrade;
        this.alwaysShowProviderChoice = alwaysShowProviderChoice;
        this.emailLink = emailLink;
        this.authMethodPickerLayout = authMethodPickerLayout;
    }
}

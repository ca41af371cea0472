// Stand-in for FirebaseUI's KickoffActivity (not served): no provider UI or server here, so it
// signs in a new local user with the first offered provider and returns RESULT_OK with the response.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.UUID;

public class KickoffActivity extends Activity {
    static final String EXTRA_FLOW_PARAMS = "extra_flow_params";

    public static Intent createIntent(Context context, FlowParameters params) {
        return new Intent(context, KickoffActivity.class).putExtra(EXTRA_FLOW_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlowParameters params = (FlowParameters) getIntent().getSerializableExtra(EXTRA_FLOW_PARAMS);
        String provider = params == null || params.providers.isEmpty() ? "password" : params.providers.get(0).mProviderId;
        FirebaseAuth.getInstance().signIn(new FirebaseUser(UUID.randomUUID().toString(), "Local user"));
        setResult(RESULT_OK, new IdpResponse(provider, null).toIntent());
        finish();
    }
}

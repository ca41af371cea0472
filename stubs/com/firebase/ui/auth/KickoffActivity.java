// Stand-in for FirebaseUI's KickoffActivity (not served): no provider UI or server here, so it
// signs in a new local user with the first offered provider and returns RESULT_OK with the response.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import c.e.a.a.a.a.d_2;
import c.e.a.a.k;
import c.f.c.a.FirebaseAuth;
import c.f.c.a.p;

import java.util.UUID;

public class KickoffActivity extends Activity {
    static final String EXTRA_FLOW_PARAMS = "extra_flow_params";

    /** createIntent(Context, FlowParameters) */
    public static Intent a(Context context, d_2 params) {
        return new Intent(context, KickoffActivity.class).putExtra(EXTRA_FLOW_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2 params = (d_2) getIntent().getSerializableExtra(EXTRA_FLOW_PARAMS);
        String provider = params == null || params.providers.isEmpty() ? "password" : params.providers.get(0).a;
        FirebaseAuth.getInstance().signIn(new p(UUID.randomUUID().toString(), "Local user"));
        setResult(RESULT_OK, new k(provider, null).toIntent());
        finish();
    }
}

package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Meiqia customer-service SDK's intent builder, which no registry serves here:
 * build gives the Intent of MQUnavailableActivity, the plain screen that says the service is not
 * reachable here.
 */
public class MQIntentBuilder {

    private final Context context;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        return new Intent(context, MQUnavailableActivity.class);
    }
}

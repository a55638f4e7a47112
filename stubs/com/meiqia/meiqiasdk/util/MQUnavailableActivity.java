package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Meiqia customer-service SDK's chat screen, which no registry serves here: a
 * plain screen (its view made in code, no resources) that says the service is not reachable in
 * this environment. Opened by MQIntentBuilder.build(); it must be declared in the manifest.
 */
public class MQUnavailableActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线客服");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setText("客服服务在此环境不可用");
        setContentView(textView);
    }
}

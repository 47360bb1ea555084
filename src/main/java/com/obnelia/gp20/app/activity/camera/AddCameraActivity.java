/*
 * First screen of the camera-adding flow, and it only navigates. Back closes it, and next opens
 * AddCameraActivity02 and closes this screen, so back from the next step does not return here.
 */
package com.obnelia.gp20.app.activity.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;

/**
 * First step of adding a camera: tells the user to power on and reset the camera, then leads to
 * AddCameraActivity02.
 */
public class AddCameraActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_camera);
        // No SMS is sent from this screen, so BaseActivity registers no sent-report receiver for
        // it.
        isMain = true;
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_next = (TextView) findViewById(R.id.tv_next);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
                break;
            case R.id.tv_next:
                // The next screen is started before finish so the forward animation plays in place
                // of the back one.
                startActivity(new Intent(this, AddCameraActivity02.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                finish();
                break;
        }
    }
}

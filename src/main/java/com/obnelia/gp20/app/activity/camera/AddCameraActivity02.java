/*
 * Shows the camera-setup instruction screen: it asks for manifest permissions, plays the camera
 * frame animation in a loop, and moves back or on to AddCameraActivity03. Going forward finishes
 * this screen, so it is not left on the back stack.
 */
package com.obnelia.gp20.app.activity.camera;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.activity.camera.runtimepermissions.PermissionsManager;
import com.obnelia.gp20.app.activity.camera.runtimepermissions.PermissionsResultAction;
import com.obnelia.gp20.app.utils.MyAnimationDrawable;

public class AddCameraActivity02 extends BaseActivity implements View.OnClickListener {


    private AnimationDrawable an;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_camera03);
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
        // isMain is set here as on the other screens.
        isMain=true;
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_next = (TextView) findViewById(R.id.tv_next);
        ImageView animationIV= (ImageView) findViewById(R.id.animationIV);
        starAn(animationIV);
        tv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);

    }

    /**
     * Each call plays the animation_camera frames once on the given view through
     * MyAnimationDrawable, which runs the first callback at start and the second at the end.
     */
    private void starAn(final ImageView animationIV) {
        Runnable newAnimationRunnable = new Runnable() {
            // Nothing needs to happen when a run starts.
            @Override
            public void run() {
            }
        };

        // Restarts the animation when it ends, so it loops until the screen is finishing
        Runnable endAnimationRunnable = new Runnable() {
            public void run() {
                // Checking isFinishing stops the loop once the screen is closing, so no new run
                // starts on a dead view.
                if (!isFinishing()) {
                    starAn(animationIV);
                }
            }
        };

        MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.animation_camera,
                animationIV, newAnimationRunnable, endAnimationRunnable);

    }


    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                overridePendingTransition(R.anim.anim_back_in,R.anim.anim_back_out);
                break;
            case R.id.tv_next:
                it = new Intent(this, AddCameraActivity03.class);
                startActivity(it);
                overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                // finish() comes after startActivity and the transition, so going back from the
                // next step skips this screen.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

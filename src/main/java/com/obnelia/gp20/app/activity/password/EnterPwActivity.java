/*
 * Checks a drawn gesture pattern against the one saved under "password" in sph. The listener
 * registered in setData receives each finished drawing. A mismatch marks the view and posts a
 * delayed message that handler uses to restore the prompt. The "Module" extra sets the exit: with
 * 1 the close button is hidden, Back is swallowed and a match just finishes; any other value opens
 * SetPwActivity in reset mode after a match.
 */
package com.obnelia.gp20.app.activity.password;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.utils.FastBlurUtil;

public class EnterPwActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_desc;
    private LocusPassWordView mPassWordView;
    private String pwd;
    private int module;

    @Override
    public void openEntryPw(){};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pw);
        // 0代表：点击按钮跳转，１代表：离开页面重新打开
        module = getIntent().getIntExtra("Module", -1);
        // Read once here, so this instance never sees a pattern saved after it was created.
        pwd = sph.getString("password", "");
        initView();
        setData();
    }

    private void setData() {
        mPassWordView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // After 1000 ms, message 0 puts the normal prompt back in white.
                if (!TextUtils.equals(pwd, mPassword)) {
                    tv_desc.setText(getString(R.string.entry_error));
                    tv_desc.setTextColor(getResources().getColor(R.color.red));
                    mPassWordView.markError();
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    tv_desc.setText(getString(R.string.entry_success));
                    // 验证通过后，重新设置密码
                    if (module != 1) {
                        Intent intent = new Intent(EnterPwActivity.this, SetPwActivity.class);
                        intent.putExtra("Module", 1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_y_back_in, R.anim.anim_y_back_out);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Message 0, posted by the mismatch branch, is the only one handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tv_desc.setText(getString(R.string.entry_desc));
                    tv_desc.setTextColor(getResources().getColor(R.color.white));
                    break;

            }
        }
    };

    private void initView() {
        FrameLayout fm_bg = (FrameLayout) findViewById(R.id.fm_bg);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        mPassWordView = (LocusPassWordView) findViewById(R.id.mPassWordView);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        // With Module 1 there is neither a close button nor Back, so only a correct pattern leaves
        // this screen.
        if (module == 1) {
            iv_close.setVisibility(View.GONE);
        }
        // The root frame gets the zone_back drawable, blurred by FastBlurUtil, as its background.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.zone_back);
        Bitmap blur = FastBlurUtil.toBlur(bitmap, 20);
        Drawable drawable = new BitmapDrawable(blur);
        fm_bg.setBackground(drawable);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

        }
    }

    @Override
    public void finish() {
        // Overridden so the close and success paths both play the same slide-out animation.
        super.finish();
        overridePendingTransition(R.anim.anim_y_back_in, R.anim.anim_y_back_out);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back; other keys and modes get the default handling.
        if (module == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Single-field editor started for a result. Save and back both go through onClick, which sets a
 * result only for save and then finishes with the back animation.
 */
package com.obnelia.gp20.app.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;

/**
 * Edits a zone alias: "alias" in, the edited text back as "Rename" with RESULT_OK on save. Back
 * returns nothing.
 */
public class SetZoneAliasActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_alias;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_zone_alias);
        // Sends no SMS, so BaseActivity registers no sent-report receiver here.
        isMain = true;
        et_alias = (EditText) findViewById(R.id.et_alias);
        et_alias.setText(getIntent().getStringExtra("alias"));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                Intent intent = new Intent();
                // The trimmed text is returned as is, so an empty alias comes back as an empty
                // string.
                intent.putExtra("Rename", et_alias.getText().toString().trim());
                setResult(RESULT_OK, intent);
                break;
        }
        // Back reaches this without setResult, so the caller gets RESULT_CANCELED and no data.
        finish();
        overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
    }
}

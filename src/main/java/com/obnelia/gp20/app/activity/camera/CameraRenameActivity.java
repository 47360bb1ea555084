/*
 * Lets the user rename the camera passed in the intent extra "Camera", whose current name titles
 * the page, or "IPC" when the name is empty. Tapping save opens the inherited progress dialog and
 * writes the edited text through DeviceDao.updateValue. The handler then closes the dialog and
 * shows a toast, with a two-second delay on success and at once on failure.
 */
package com.obnelia.gp20.app.activity.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.bean.Camera;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.ToastUtil;

/**
 * Camera-rename page.
 */
public class CameraRenameActivity extends BaseActivity {

	private Camera camera;
	private DeviceDao dao;
	private EditText et_rename;
	/**
	 * Built during construction, so it posts to the thread that creates the activity. The save
	 * listener's messages therefore reach handleMessage on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both message codes come only from the save listener, and each one closes the dialog
			// that listener opened.
			progressDialog.cancel();
			switch (msg.what){
				case 0:
					ToastUtil.showToast(CameraRenameActivity.this, getString(R.string.rename_successful));
					break;
				case 1:
					ToastUtil.showToast(CameraRenameActivity.this, getString(R.string.rename_failed));
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename);
		isMain = true;
		dao = new DeviceDao(CameraRenameActivity.this);
		// The extra must be present, since its name is read a few lines below.
		camera = getIntent().getParcelableExtra("Camera");
		TextView tittle = (TextView) findViewById(R.id.tittle);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		TextView tv_save = (TextView) findViewById(R.id.tv_save);
		et_rename = (EditText) findViewById(R.id.et_rename);
		if (TextUtils.isEmpty(camera.getName())){
			tittle.setText("IPC");
		}else {
			tittle.setText(camera.getName());
		}

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.anim_back_in, R.anim.anim_back_out);
			}

		});

		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the handler cancels this dialog: message 0 when updateValue returns a
				// positive count, message 1 when no row was renamed.
				progressDialog.show();
				// The field's text is sent as it stands, so an empty entry is passed to the DAO as
				// well.
				int i = dao.updateValue(camera.getID(), "contactId", et_rename.getText().toString(), "name","newCamera");
				if (i > 0){
					handler.sendEmptyMessageDelayed(0, 2000);
				} else {
					handler.sendEmptyMessage(1);
				}
			}

		});
	}
}

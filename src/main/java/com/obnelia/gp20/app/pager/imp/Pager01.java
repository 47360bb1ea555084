/*
 * Page of four tiles that each send a text command to the host's phone number. initData reads the
 * number and password from host, fills the grid and sizes the controls. A click at positions 0 to
 * 3 builds a command and passes it to sendSMS. sendSMS shows a toast and sends one text message,
 * with broadcast intents for the sent and delivered reports.
 */
package com.obnelia.gp20.app.pager.imp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.adapter.MyGridViewAdapter01;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.pager.BasePager;
import com.obnelia.gp20.app.utils.ToastUtil;

public class Pager01 extends BasePager {


    private GridView gv_pager01;
    private LinearLayout pg_control;
    /**
     * Action strings for the broadcasts fired when the message is sent and when it is delivered;
     * they differ so a receiver can tell the two reports apart.
     */
    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private String DELIVERED_SMS_ACTION = "SENT_SMS_ACTION_RCV";
    private String number;
    private String pw;

    /**
     * 4个图片
     */
    private static int[] images = new int[]{
            R.drawable.pager01_item01,
            R.drawable.pager01_item02,
            R.drawable.pager01_item03,
            R.drawable.pager01_item04,

    };
    /**
     * 4个标题
     */
    private static int[] strings = new int[]{
            R.string.pager01_strings01,
            R.string.pager01_strings02,
            R.string.pager01_strings03,
            R.string.pager01_strings04
    };

    public Pager01(Activity activity, int screenWidth, int screenHeigh, Host host, DeviceDao dao, String id) {
        super(activity, screenWidth, screenHeigh, host, dao, id);
    }

    @Override
    public View initView() {

        View view = View.inflate(activity, R.layout.layout_pager01, null);
        gv_pager01 = (GridView) view.findViewById(R.id.gv_pager01);
        pg_control = (LinearLayout) view.findViewById(R.id.pg_control);
        iv_shadow = (ImageView) view.findViewById(R.id.iv_shadow);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    /**
     * 初始化数据：设置GridView的adapter、控件尺寸，点击条目时发送对应的短信指令
     */
    @Override
    public void initData() {

        // Number and password are read once here, so the click handler keeps using these values
        // even if host changes later.
        number = host.getNumber();
        pw = host.getPw();
        gv_pager01.setAdapter(new MyGridViewAdapter01(activity, images, strings));

        setViewHeight(pg_control, screenWidth, screenWidth);
        // With screenWidth 1080 the shadow becomes 864 wide, and the name becomes 648 wide by 64
        // high.
        setViewWidth(iv_shadow, (int) (screenWidth * 0.8), false);
        setViewWidth(tv_name, (int) (screenWidth * 0.6), true);

        gv_pager01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:
                        // Each command is PW, then the password, then a keyword; with pw 1234 this
                        // sends PW1234disarm. Positions outside 0 to 3 send nothing.
                        sendSMS(number, "PW" + pw + "disarm");
                        break;
                    case 1:
                        sendSMS(number, "PW" + pw + "status");
                        break;
                    case 2:
                        sendSMS(number, "PW" + pw + "armstay");
                        break;
                    case 3:
                        sendSMS(number, "PW" + pw + "armaway");
                        break;

                }
            }
        });

    }

    public void sendSMS(String number, String content) {
        ToastUtil.showToast(activity, activity.getString(R.string.sending));
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(activity, 0, deliverIntent, 0);
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // The sent report uses the application context and FLAG_ONE_SHOT, so this PendingIntent
        // can fire only once; both PendingIntents use request code 0.
        PendingIntent sentPI = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, sentIntent, PendingIntent.FLAG_ONE_SHOT);
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(number, null, content, sentPI, deliverPI);
    }
}

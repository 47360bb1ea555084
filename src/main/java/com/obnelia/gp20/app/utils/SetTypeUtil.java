package com.obnelia.gp20.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.obnelia.gp20.app.R;

/**
 * Shows stored type and flag strings on the screens.
 */
public class SetTypeUtil {

    /**
     * The eight zone types, in the order of SetZoneTypeActivity's choices.
     */
    private static final int[] ZONE_TYPES = {
            R.string.zone_type00, R.string.zone_type01, R.string.zone_type02,
            R.string.zone_type03, R.string.zone_type04, R.string.zone_type05,
            R.string.zone_type06, R.string.zone_type07
    };

    /**
     * Name of the zone type "0".."7"; anything else gives "".
     */
    public static String setZoneType(String type, Context context) {
        for (int i = 0; i < ZONE_TYPES.length; i++) {
            if (String.valueOf(i).equals(type)) {
                return context.getString(ZONE_TYPES[i]);
            }
        }
        return "";
    }

    /**
     * Checks each switch whose character in status is '1', in order sw01, sw02, ...; only the
     * first three switches when isSix is false (the others may then be null).
     */
    public static void setSwitches(String status, Switch sw01, Switch sw02, Switch sw03,
                                   Switch sw04, Switch sw05, Switch sw06, boolean isSix) {
        Switch[] switches = {sw01, sw02, sw03, sw04, sw05, sw06};
        int n = Math.min(isSix ? 6 : 3, status.length());
        for (int i = 0; i < n; i++) {
            switches[i].setChecked(status.charAt(i) == '1');
        }
    }

    /**
     * Shows the label of each relay whose character in status is '1', e.g. "101" shows R1 and R3.
     */
    public static void setSmsStatus(String status, TextView tv01, TextView tv02, TextView tv03) {
        TextView[] tvs = {tv01, tv02, tv03};
        for (int i = 0; i < tvs.length; i++) {
            boolean on = i < status.length() && status.charAt(i) == '1';
            tvs[i].setText(tvs[i].getContext().getString(R.string.relay, i + 1));
            tvs[i].setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }
}

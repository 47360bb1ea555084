/*
 * Base screen for choosing alarm zones of one host: it shows zones in a two-column grid, offers a
 * bottom dialog for ticking zones, and records and saves the edits. onCreate loads the Host from
 * the intent and a DeviceDao, then runs initView before initData, because initData configures
 * rlv_grid, which initView looks up. show and hide scale the add_more button in and out, and they
 * share the isAnimate flag with the scroll listener from addIV. Edited zones are gathered by rank
 * with listAddZone and written through the DAO by updataDB or updataDB02. editSb turns the type01,
 * type02 and type03 flags of changeZones into three '#'-separated runs of six bitmask groups.
 */
package com.obnelia.gp20.app.activity.zone;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnelia.gp20.app.R;
import com.obnelia.gp20.app.activity.BaseActivity;
import com.obnelia.gp20.app.adapter.AddZoneLvAdapter;
import com.obnelia.gp20.app.adapter.GridSpacingItemDecoration;
import com.obnelia.gp20.app.adapter.RvGridAdapter;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.db.dao.DeviceDao;
import com.obnelia.gp20.app.utils.FastBlurUtil;
import com.obnelia.gp20.app.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 所有有关选择防区页面的基类
 */
public class BaseChooseZoneActivity extends BaseActivity implements View.OnClickListener {
    public TextView tv_tittle;
    public TextView tv_back;
    public RecyclerView rlv_grid;
    public ImageView add_more;
    public ListView lv_zone;
    public Dialog dialog;
    public RvGridAdapter mRvGridAdapter;//主控的防区界面
    public GridLayoutManager layoutManager;
    public static final int COLUMN = 2;//表格列数
    public List<Zone> zones;//所有的防区信息
    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();//显示隐藏按钮动画的插值器
    /**
     * True while show or hide is animating; the scroll listener makes no change while it is set,
     * so a running scale animation is never restarted halfway.
     */
    public boolean isAnimate;
    //处理recycleview,当前时刻滑动到第一位的下标
    public HashSet<Integer> record;
    public int position;//滑动到的位置
    public EditText tv_hours;
    public LinearLayout ll_time;
    public View inflate;
    public TextView dg_tittle;
    public List<Zone> selectZones;//选择的防区列表
    public List<Zone> allZones;//所有的防区列表
    /**
     * Zones edited on this screen, at most one entry per rank (see listAddZone); editSb reads this
     * field, not its argument.
     */
    public List<Zone> changeZones;
    public HashSet<Zone> hsZones;
    public DeviceDao dao;
    public Host host;
    public AddZoneLvAdapter adapter;
    public boolean changeNum = false;//有关于命令的变化
    public static final int SET = 0X01;

    /**
     * Runs the shared setup in order: layout, then the DAO, then the host, then the views, then
     * the data. initData needs both the host and the views to exist first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_zone);
        dao=new DeviceDao(BaseChooseZoneActivity.this);
        host = getIntent().getParcelableExtra("Host");
        initView();
        initData();
    }


    /**
     * 初始化数据
     */
    public void initData() {
        // Sets up the grid and the zone lists; needs rlv_grid from initView and a non-null host,
        // or findAllZone's argument throws.
        record = new HashSet<>();
        layoutManager = new GridLayoutManager(this, COLUMN, LinearLayoutManager.VERTICAL, false);
        rlv_grid.setLayoutManager(layoutManager);
        // The spacing is the dp20 dimension and uses the same COLUMN count as the layout manager,
        // so the gaps line up with the two columns.
        rlv_grid.addItemDecoration(new GridSpacingItemDecoration(COLUMN, getResources().getDimensionPixelSize(R.dimen.dp20), true));
        rlv_grid.setHasFixedSize(true);
        selectZones=new ArrayList<>();
        allZones=new ArrayList<>();
        // Replaces the empty list made just above with the zones the DAO returns for this host's
        // id.
        allZones=dao.findAllZone(host.getId());
        changeZones=new ArrayList<>();
        hsZones=new HashSet<>();
    }

    /**
     * 实现界面滑动时添加按钮的渐显和消失
     */
    public void addIV() {
        // Hides add_more while the grid is dragged or settling and shows it again once scrolling
        // stops; setOnScrollListener replaces any listener set earlier.
        rlv_grid.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (recyclerView.getScrollState()) {
                    case RecyclerView.SCROLL_STATE_IDLE://滑动停止时显示
                        // Each state acts only when no animation runs and the button is in the
                        // opposite visibility, so repeated state events start no duplicate
                        // animations.
                        if (!isAnimate) {
                            if (add_more.getVisibility() == View.GONE) {
                                show(add_more);
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://用户主动拖动滑动时隐藏
                        if (!isAnimate) {
                            if (add_more.getVisibility() == View.VISIBLE) {
                                hide(add_more);
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://手指离开后的惯性滚动时隐藏
                        if (!isAnimate) {
                            if (add_more.getVisibility() == View.VISIBLE) {
                                hide(add_more);
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * 初始化控件
     */
    public void initView() {
        // Looks up the views, gives ll_back a blurred background and sends add_more, back and save
        // clicks to this activity's onClick; tv_back and tv_save here are local variables.
        tv_tittle=findViewById(R.id.tv_tittle);
        TextView tv_back = findViewById(R.id.tv_back);
        rlv_grid = findViewById(R.id.rlv_grid);
        add_more = findViewById(R.id.add_more);
        TextView tv_save = findViewById(R.id.tv_save);
        ll_time = findViewById(R.id.ll_time);
        LinearLayout ll_back=findViewById(R.id.ll_back);
        tv_hours = findViewById(R.id.tv_hours);
        // Decodes the zone_back drawable and passes it to FastBlurUtil.toBlur with 20; the
        // resulting bitmap becomes ll_back's background.
        Bitmap bitmap= FastBlurUtil.toBlur(BitmapFactory.decodeResource(getResources(), R.drawable.zone_back), 20);
        ll_back.setBackground(new BitmapDrawable(bitmap));
        add_more.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

    }

    public void showDg() {
        // Builds a new bottom dialog on each call. The caller must have set adapter first, since
        // the list is bound to it here. The dialog title is set through setDgTittle.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        lv_zone = inflate.findViewById(R.id.lv_zone);
        dg_tittle = inflate.findViewById(R.id.dg_tittle);
        TextView cancel = inflate.findViewById(R.id.cancel);
        TextView ok = inflate.findViewById(R.id.ok);
        setDgTittle();
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        // The item click listener below assumes that zones holds the same items as adapter, in the
        // same positions, because it mirrors the toggle into zones.get(position).
        lv_zone.setAdapter(adapter);
        lv_zone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//listview的选中的修改
                Object obj = lv_zone.getItemAtPosition(position);
                if (obj != null) {
                    Zone zone = (Zone) obj;
                    CheckBox cb = view.findViewById(R.id.cb);
                    // Flips the selection of the tapped item, then updates the row's CheckBox, the
                    // adapter item and the entry in zones to match.
                    if (zone.isSelect()) {
                        cb.setChecked(false);
                        zone.setSelect(false);
                        zones.get(position).setSelect(false);
                    } else {
                        cb.setChecked(true);
                        zone.setSelect(true);
                        zones.get(position).setSelect(true);
                    }
                }
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // The window is as wide as the screen and 60% of its height, e.g. 1920 px high gives
        // (int)(1920 * 0.6) = 1152 px.
        lp.width = screenWidth;
        lp.height = (int) (screenHeigh * 0.6);
        dialogWindow.setAttributes(lp);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//dialog消失时，所有区域变成false
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, the first zones.size() list items are reset to unselected, so the
                // next dialog starts with nothing ticked.
                if (zones != null) {
                    for (int i = 0; i < zones.size(); i++) {
                        Object obj = lv_zone.getItemAtPosition(i);
                        ((Zone) obj).setSelect(false);
                    }
                }
            }
        });
    }

    /**
     * Does nothing here; showDg calls it after dg_tittle has been looked up and before the dialog
     * is shown, so an override can set the title.
     */
    public void setDgTittle() {
    }

    /**
     * list集合元素排序
     */
    public void listCollections(List<Zone> selectZones) {
        // Sorts in place by rank read as an integer, ascending, so "9" comes before "10", which a
        // string comparison would not give. A non-numeric rank throws NumberFormatException.
        Collections.sort(selectZones, new Comparator<Zone>() {
            @Override
            public int compare(Zone o1, Zone o2) {
                // Returns 1, 0 or -1 after comparing the two parsed ranks directly, so no
                // subtraction is done that could overflow.
                return Integer.parseInt(o1.getRank()) > Integer.parseInt(o2.getRank()) ? 1 : (Integer.parseInt(o1.getRank()) == Integer.parseInt(o2.getRank()) ? 0 : -1);
            }
        });
    }


    /**
     * 渐隐
     */
    public void hide(final View v) {
        // Shrinks the view to scale 0 over 200 ms with the shared interpolator and marks isAnimate
        // for the duration.
        ViewPropertyAnimator animator = v.animate().scaleX(0).scaleY(0).setInterpolator(INTERPOLATOR).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only at the end does the view become GONE and the flag clear. If the grid is
                // idle by then, the button is shown again, because the idle event fell inside the
                // animation and was ignored.
                v.setVisibility(View.GONE);
                isAnimate = false;
                // A grid that stopped scrolling while this ran gets the button back.
                if (rlv_grid.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    show(v);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide falls back to showing the view, so the button does not stay
                // half-shrunk.
                show(v);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 渐显
     */
    public void show(final View v) {
        // Grows the view back to scale 1 over 200 ms; it mirrors hide.
        ViewPropertyAnimator animator = v.animate().scaleX(1).scaleY(1).setInterpolator(INTERPOLATOR).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made VISIBLE at the start, so the growth from scale 0 can be seen.
                v.setVisibility(View.VISIBLE);
                isAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimate = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show hands over to hide.
                hide(v);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * After the base behaviour runs, both dialog buttons are routed to this activity's onClick;
     * setOnClickListener replaces any listener set on these views earlier.
     */
    @Override
    public void setDgClick(TextView tv_dg_ok, TextView tv_dg_cancel) {
        super.setDgClick(tv_dg_ok, tv_dg_cancel);
        tv_dg_ok.setOnClickListener(this);
        tv_dg_cancel.setOnClickListener(this);
    }



    public void updataDB(List<Zone> changeZones) {
        // For each zone, makes five updateValue calls on the table "zone" plus the host id. Each
        // call passes the zone's rank with the "rank" column name, plus one value and its column:
        // name to alias, then leixing, type01, type02 and type03.
        for (int i=0;i<changeZones.size();i++){
            dao.updateValue(changeZones.get(i).getRank(),"rank",changeZones.get(i).getName(),"alias","zone"+host.getId());
            dao.updateValue(changeZones.get(i).getRank(),"rank",changeZones.get(i).getLeixing(),"leixing","zone"+host.getId());
            dao.updateValue(changeZones.get(i).getRank(),"rank",changeZones.get(i).getType01(),"type01","zone"+host.getId());
            dao.updateValue(changeZones.get(i).getRank(),"rank",changeZones.get(i).getType02(),"type02","zone"+host.getId());
            dao.updateValue(changeZones.get(i).getRank(),"rank",changeZones.get(i).getType03(),"type03","zone"+host.getId());
        }
    }
    public void updataDB02(List<Zone> hsZones) {
        // Same five updates as updataDB, run for each zone of the given list in iteration order.
        for (Zone t:hsZones){
            dao.updateValue(t.getRank(),"rank",t.getName(),"alias","zone"+host.getId());
            dao.updateValue(t.getRank(),"rank",t.getLeixing(),"leixing","zone"+host.getId());
            dao.updateValue(t.getRank(),"rank",t.getType01(),"type01","zone"+host.getId());
            dao.updateValue(t.getRank(),"rank",t.getType02(),"type02","zone"+host.getId());
            dao.updateValue(t.getRank(),"rank",t.getType03(),"type03","zone"+host.getId());
        }
    }

    /**
     * 向当前的list集合里面添加zone 如果已有相同下标的防区，替换
     * @param changeZones
     * @param z
     */
    public void listAddZone(List<Zone> changeZones,Zone z){
        // Keeps one entry per rank: a zone whose rank string equals an existing entry's replaces
        // it in place, otherwise it is appended. For example, adding rank "5" twice leaves one
        // entry, the later zone. "05" and "5" count as different ranks.
        boolean isRepeat=false;//是否重复
        for(int i=0;i<changeZones.size();i++) {
            if (changeZones.get(i).getRank().equals(z.getRank())) {
                isRepeat = true;
                changeZones.set(i,z);
                break;
            }
        }
        if (!isRepeat){
            changeZones.add(z);
        }
    }

    /**
     * 修改sb
     * @param sb
     */
    public void editSb(StringBuilder sb){
        // Appends '#', then three blocks, each followed by '#'. The blocks come from type01,
        // type02 and type03 in that order, and each holds six 8-character binary strings converted
        // by StringUtil.binaryStringToHex02. A zone sets its bit when its type string contains
        // "2".
        sb.append("#");
        StringBuilder sb01 = new StringBuilder("00000000");
        StringBuilder sb02 = new StringBuilder("00000000");
        StringBuilder sb03 = new StringBuilder("00000000");
        StringBuilder sb04 = new StringBuilder("00000000");
        StringBuilder sb05 = new StringBuilder("00000000");
        StringBuilder sb06 = new StringBuilder("00000000");
        // Ranks are parsed as integers, so a non-numeric rank throws. Ranks outside 1–17, 21–22
        // and 30–46 set no bit anywhere.
        for (Zone z:changeZones){
            int index = Integer.parseInt(z.getRank());
            // Ranks 1–8 fill the first group from the right: rank 1 is character 7 and rank 8 is
            // character 0. For example, ranks 1 and 3 flagged give "00000101".
            if (index >= 1 && index <= 8) {
                if (z.getType01().contains("2")) {
                    sb01.replace(8-index,9-index, "1");
                }
            }
            // Ranks 9–16 use the same right-to-left layout in the second group, shifted by 8; rank
            // 9 goes to character 7.
            if (index >= 9 && index <= 16) {
                if (z.getType01().contains("2")) {
                    sb02.replace(8-(index-8),9-(index-8), "1");
                }
            }
            // Ranks 31–38 go to the third group, shifted by 30; rank 31 goes to character 7 and
            // rank 38 to character 0.
            if (index >= 31 && index <= 38) {
                if (z.getType01().contains("2")) {
                    sb03.replace(8-(index-30),9-(index-30), "1");
                }
            }
            // Ranks 39–46 go to the fourth group, shifted by 38.
            if (index >= 39 && index <= 46) {
                if (z.getType01().contains("2")) {
                    sb04.replace(8-(index-38),9-(index-38), "1");
                }
            }
            // Only ranks 21 and 22 use the fifth group, at characters 7 and 6; its other six
            // characters stay '0'.
            if (index >= 21 && index <= 22) {
                switch (index) {
                    case 21:
                        if (z.getType01().contains("2")) {
                            sb05.replace(7,8, "1");
                        }
                        break;
                    case 22:
                        if (z.getType01().contains("2")) {
                            sb05.replace(6,7, "1");
                        }
                        break;
                }
            }
            // Only ranks 17 and 30 use the sixth group, at characters 3 and 0 respectively.
            if (index == 17 || index == 30) {
                switch (index) {
                    case 17:
                        if (z.getType01().contains("2")) {
                            sb06.replace(3,4, "1");
                        }
                        break;
                    case 30:
                        if (z.getType01().contains("2")) {
                            sb06.replace(0,1, "1");
                        }
                        break;
                }
            }
        }
        // Group order in the output is ranks 1–8, 9–16, 31–38, 39–46, 21–22 and then 17/30, which
        // is not the numeric order of the ranks.
        sb.append(StringUtil.binaryStringToHex02(sb01.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb02.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb03.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb04.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb05.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb06.toString()));
        sb.append("#");
        StringBuilder sb7 = new StringBuilder("00000000");
        StringBuilder sb8 = new StringBuilder("00000000");
        StringBuilder sb9 = new StringBuilder("00000000");
        StringBuilder sb10 = new StringBuilder("00000000");
        StringBuilder sb11 = new StringBuilder("00000000");
        StringBuilder sb12 = new StringBuilder("00000000");
        // Second block: the same rank-to-bit layout as the first, but tested on type02.
        for (Zone z:changeZones){
            int index = Integer.parseInt(z.getRank());
            if (index >= 1 && index <= 8) {
                if (z.getType02().contains("2")) {
                    sb7.replace(8-index,9-index, "1");
                }
            }
            if (index >= 9 && index <= 16) {
                if (z.getType02().contains("2")) {
                    sb8.replace(8-(index-8),9-(index-8), "1");
                }
            }
            if (index >= 31 && index <= 38) {
                if (z.getType02().contains("2")) {
                    sb9.replace(8-(index-30),9-(index-30), "1");
                }
            }
            if (index >= 39 && index <= 46) {
                if (z.getType02().contains("2")) {
                    sb10.replace(8-(index-38),9-(index-38), "1");
                }
            }
            if (index >= 21 && index <= 22) {
                switch (index) {
                    case 21:
                        if (z.getType02().contains("2")) {
                            sb11.replace(7,8, "1");
                        }
                        break;
                    case 22:
                        if (z.getType02().contains("2")) {
                            sb11.replace(6,7, "1");
                        }
                        break;
                }
            }
            if (index == 17 || index == 30) {
                switch (index) {
                    case 17:
                        if (z.getType02().contains("2")) {
                            sb12.replace(3,4, "1");
                        }
                        break;
                    case 30:
                        if (z.getType02().contains("2")) {
                            sb12.replace(0,1, "1");
                        }
                        break;
                }
            }
        }
        sb.append(StringUtil.binaryStringToHex02(sb7.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb8.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb9.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb10.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb11.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb12.toString()));
        sb.append("#");
        StringBuilder sb13 = new StringBuilder("00000000");
        StringBuilder sb14 = new StringBuilder("00000000");
        StringBuilder sb15 = new StringBuilder("00000000");
        StringBuilder sb16 = new StringBuilder("00000000");
        StringBuilder sb17 = new StringBuilder("00000000");
        StringBuilder sb18 = new StringBuilder("00000000");
        // Third block: the same layout again, tested on type03.
        for (Zone z:changeZones){
            int index = Integer.parseInt(z.getRank());
            if (index >= 1 && index <= 8) {
                if (z.getType03().contains("2")) {
                    sb13.replace(8-index,9-index, "1");
                }
            }
            if (index >= 9 && index <= 16) {
                if (z.getType03().contains("2")) {
                    sb14.replace(8-(index-8),9-(index-8), "1");
                }
            }
            if (index >= 31 && index <= 38) {
                if (z.getType03().contains("2")) {
                    sb15.replace(8-(index-30),9-(index-30), "1");
                }
            }
            if (index >= 39 && index <= 46) {
                if (z.getType03().contains("2")) {
                    sb16.replace(8-(index-38),9-(index-38), "1");
                }
            }
            if (index >= 21 && index <= 22) {
                switch (index) {
                    case 21:
                        if (z.getType03().contains("2")) {
                            sb17.replace(7,8, "1");
                        }
                        break;
                    case 22:
                        if (z.getType03().contains("2")) {
                            sb17.replace(6,7, "1");
                        }
                        break;
                }
            }
            if (index == 17 || index == 30) {
                switch (index) {
                    case 17:
                        if (z.getType03().contains("2")) {
                            sb18.replace(3,4, "1");
                        }
                        break;
                    case 30:
                        if (z.getType03().contains("2")) {
                            sb18.replace(0,1, "1");
                        }
                        break;
                }
            }
        }
        sb.append(StringUtil.binaryStringToHex02(sb13.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb14.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb15.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb16.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb17.toString()));
        sb.append(StringUtil.binaryStringToHex02(sb18.toString()));
        // Closing '#', so the appended text has four '#' marks around three six-group blocks, even
        // when changeZones is empty and every group is all zeros.
        sb.append("#");
    }
}

/*
 * Binds a list of device records to RecyclerView rows and turns taps on those rows into commands
 * passed to the OnItemClickLitener. Every row in one list uses the same layout, chosen from
 * typeCode: light, curtain, air, TV, DVD, music or floor heating. Binding reads each device's cmd
 * value, which may be an integer list, a byte array or JSON text, to draw state, and caches
 * per-device command beans that the click handlers later index by position. A bus subscription
 * opened in the constructor delivers TV key presses and music updates tagged with a position kept
 * in rxPosition. A ticker thread then advances the music time bar until play is cleared, and
 * unSubRx closes both.
 */
package com.vallavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallavel.entity.HDLAirHWBean;
import com.vallavel.entity.HDLCurtainBean;
import com.vallavel.entity.HDLDVDBean;
import com.vallavel.entity.HDLDevicesBean;
import com.vallavel.entity.HDLTVBean;
import com.vallavel.entity.HWAirCmd;
import com.vallavel.listener.OnItemClickLitener;
import com.vallavel.ui.TVDetailActivity;
import com.vallavel.utils.HDLJsonUtil;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForHDLMainAdapter;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 显示各种HDL设备item的适配器
 */

public class HdlMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RxImpl {

    private static final String TAG = "HdlMainAdapter";
    /**
     * Drives getItemViewType for every row at once. The default 2 gives light rows until setList
     * or setItemChanged stores another code.
     */
    private int typeCode = 2;
    /**
     * Each view-type id equals the typeCode that getItemViewType maps to it. For example, code 6
     * yields CURTAIN_VIEW (6) and code 17 yields FLOOR_HEATING (17).
     */
    private static final int LIGHT_VIEW = 0x2;
    private static final int CURTAIN_VIEW = 0x6;
    private static final int AIR_VIEW = 0x3;
    private static final int TV_VIEW = 0x1;
    private static final int DVD_VIEW = 0x5;
    private static final int MUSIC_VIEW = 0x7;
    private static final int FLOOR_HEATING = 17;

    /**
     * Holds TV command beans parsed from each TV device's cmd text, appended the first time a
     * device key is bound. tvTags keeps the keys in the same order, so contains() blocks
     * duplicates. The tv* helpers look beans up by adapter position or rxPosition.
     */
    private List<HDLTVBean> TVBeans = new ArrayList<>();
    private List<String> tvTags = new ArrayList<>();
    /**
     * Holds curtain beans and keys, built the same way as the TV cache. clickListener reads
     * HDLCurtainBeans by the curtain row's adapter position.
     */
    private List<HDLCurtainBean> HDLCurtainBeans = new ArrayList<>();
    private List<String> curtainTags = new ArrayList<>();
    /**
     * Holds DVD beans and keys, built the same way as the TV cache. dvdOnClickListener reads
     * HDLDVDBeans by the DVD row's adapter position.
     */
    private List<HDLDVDBean> HDLDVDBeans = new ArrayList<>();
    private List<String> dvdTags = new ArrayList<>();
    /**
     * Holds the records shown as rows; null is reported as zero rows by getItemCount. Bind code,
     * click handlers and send* methods index it directly, so every stored tag or rxPosition must
     * stay within the current list.
     */
    private List<HDLDevicesBean> devices = null;

    /**
     * This static flag is read by the curtain, TV and DVD bind branches. When it is true, the
     * first of those branches to run clears its own bean cache and key list, then resets the flag,
     * so only one cache is cleared per setting.
     */
    public static boolean is_button_type_change = false;//标记是否刷新
    private Context context;
    private OnItemClickLitener listener;
    /**
     * Holds music row holders, looked up by rxPosition from bus events, popups and the ticker
     * thread. A slot with no bound holder holds null.
     */
    private List<RecyclerView.ViewHolder> rxViewHolders;

    /**
     * Static; the music power button compares it with PowOn. A match sends "*S1PLAY" and any other
     * value sends "*S1STOP".
     */
    public static int MusicPowStatus = 0;//标记音乐按钮状态 0 开启 1 关闭

    /**
     * These power values are stored in TVPowStatus, DVDPowStatus and MusicPowStatus.
     */
    public static final int PowOn = 0;
    public static final int PowOff = 1;
    /**
     * Created lazily in the TV bind branch, which appends one PowOff entry on each bind. tvPower
     * and the tv_detail intent read the entry at the row position.
     */
    private List<Integer> TVPowStatus;//标记TV按钮状态 0 开启 1 关闭

    /**
     * Holds TV power icons appended on each TV bind. tvPower uses them to redraw the row icon when
     * the toggle comes from the tv_on_off_detail button.
     */
    private List<ImageView> TVPowViews;

    /**
     * Created lazily in the DVD bind branch, which appends one PowOff entry per bind. The
     * dvd_on_off click reads and flips the entry at the row position.
     */
    private List<Integer> DVDPowStatus;//标记DVD按钮状态 0 开启 1 关闭
    /**
     * Holds DVD power icons appended on each DVD bind. The dvd_on_off handler only checks that
     * this list is non-empty before toggling.
     */
    private List<ImageView> DVDPowViews;

    /**
     * Holds the single ticker for the music time bar. It is created in timeBarThread() under a
     * lock, and the thread sets it back to null once play turns false.
     */
    private Thread timeBarThread;

    /**
     * Keeps the given list object itself rather than a copy and subscribes to the bus immediately.
     * The owner must call unSubRx when done, to release the subscription and stop the ticker loop.
     */
    public HdlMainAdapter(Context context, List<HDLDevicesBean> list, OnItemClickLitener listener) {
        this.context = context;
        this.devices = list;
        this.listener = listener;
        this.initRx();
    }

    //更新数据
    public void setList(List<HDLDevicesBean> list, int typeCode) {
        // Swaps the list and the type code, then redraws every row. Because the view type comes
        // only from typeCode, all rows switch layout together.
        this.devices = list;
        this.typeCode = typeCode;
        notifyDataSetChanged();
    }

    //更新指定位置的设备
    public void setItemChanged(int position, int itemCount, int code, HDLDevicesBean devicesBean) {
        // Also changes typeCode for all rows, then replaces one record in place, so the list must
        // be mutable and the position in range. It redraws itemCount rows starting at that
        // position.
        this.typeCode = code;
        devices.set(position, devicesBean);
        notifyItemRangeChanged(position, itemCount);
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder. Any other view
     * type, such as the 0 that getItemViewType returns for unlisted codes, reaches the final
     * return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (LIGHT_VIEW == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_light, null);
            return new LightViewHodler(view);
        } else if (CURTAIN_VIEW == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_curtain, null);
            return new CurtainViewHodler(view);
        } else if (AIR_VIEW == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_air, null);
            return new AirViewHodler(view);
        } else if (TV_VIEW == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_tv, null);
            return new TVViewHodler(view);
        } else if (DVD_VIEW == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_dvd, null);
            return new DVDViewHodler(view);
        } else if (MUSIC_VIEW == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_music, null);
            return new MusicViewHodler(view);
        } else if (FLOOR_HEATING == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_floor_heating, null);
            return new FLOORHodler(view);
        }

        return null;
    }

    /**
     * Dispatches on the holder's class. Each branch fills labels and state from devices and tags
     * every control with an index, so the shared listeners can find the device again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof LightViewHodler) {

            LightViewHodler viewHodler = (LightViewHodler) holder;

            // Light rows show the list in reverse. With 5 devices, position 0 binds device 4 and
            // position 4 binds device 0; the tags set below store this reversed index, not the
            // adapter position.
            int myPosition = devices.size() - 1 - position;
            String name = devices.get(myPosition).getName();
            ((LightViewHodler) viewHodler).lightName.setText(name);
            if (devices != null && devices.size() > 0) {
                // Light cmd is read as an integer list, and element 4 is the level. A level of 0
                // shows the off image; any other level shows the on image.
                List<Integer> model = (List<Integer>) devices.get(myPosition).getCmd();
                if (model != null && model.size() > 0) {
                    if (model.get(4) == 0) {
                        ((LightViewHodler) viewHodler).lightImg.setImageResource(R.drawable.jy_airco_close);
                    } else {
                        ((LightViewHodler) viewHodler).lightImg.setImageResource(R.mipmap.hdl_on);
                    }
                    // When the last element is 1 the bar is hidden; otherwise it shows level
                    // element 4. For example, [.., .., .., .., 60, 0] shows the bar at 60. A list
                    // shorter than 5 elements throws here.
                    if (model.get(model.size() - 1) == 1) {
                        ((LightViewHodler) viewHodler).lightBar.setVisibility(View.GONE);
                    } else {
                        ((LightViewHodler) viewHodler).lightBar.setProgress(model.get(4));
                        ((LightViewHodler) viewHodler).lightBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            ((LightViewHodler) viewHodler).lightImg.setTag(myPosition);
            ((LightViewHodler) viewHodler).lightImg.setOnClickListener(clickListener);
            ((LightViewHodler) viewHodler).lightBar.setTag(myPosition);
            ((LightViewHodler) viewHodler).lightBar.setOnSeekBarChangeListener(seekBarChangeListener);

        } else if (holder instanceof CurtainViewHodler) {

            // A pending type-change flag empties the curtain cache before the key check, so the
            // current device is parsed again.
            if (is_button_type_change) {
                HDLCurtainBeans.clear();
                curtainTags.clear();
                is_button_type_change = false;
            }
            // The key joins module id and device id as text. The first bind of a key parses that
            // device's cmd text into a curtain bean, appended in bind order.
            String curid = "" + devices.get(position).getModuleId() + devices.get(position).getId();
            if (!curtainTags.contains(curid)) {
                curtainTags.add(curid);
                HDLCurtainBeans.add(HDLJsonUtil.getInstance().CurtainJsonChanger(devices.get(position).getCmd().toString()));
            }

            // The on, off and stop layouts are tagged with the adapter position. clickListener
            // uses it to pick the open, close or stop command from HDLCurtainBeans.
            CurtainViewHodler viewHodler = (CurtainViewHodler) holder;
            ((CurtainViewHodler) viewHodler).curtainName.setText(devices.get(position).getName());

            ((CurtainViewHodler) viewHodler).layoutOn.setTag(position);
            ((CurtainViewHodler) viewHodler).layoutOn.setOnClickListener(clickListener);
            ((CurtainViewHodler) viewHodler).layoutOff.setTag(position);
            ((CurtainViewHodler) viewHodler).layoutOff.setOnClickListener(clickListener);
            ((CurtainViewHodler) viewHodler).layoutStop.setTag(position);
            ((CurtainViewHodler) viewHodler).layoutStop.setOnClickListener(clickListener);

        } else if (holder instanceof TVViewHodler) {

            // Created on the first TV bind. It is only ever appended to, and tvPower reads from it
            // by position.
            if (TVPowViews == null)
                TVPowViews = new ArrayList<>();

            // A pending type-change flag empties the TV cache and key list, then clears the flag
            // so later TV binds keep their beans.
            if (is_button_type_change) {
                TVBeans.clear();
                tvTags.clear();
                is_button_type_change = false;
            }
            // Uses the same module-id-plus-id text key as the curtain branch. Only the first bind
            // of a key parses the TV bean.
            String id = "" + devices.get(position).getModuleId() + devices.get(position).getId();
            if (!tvTags.contains(id)) {
                tvTags.add(id);
                TVBeans.add(HDLJsonUtil.getInstance().TVJsonChanger(devices.get(position).getCmd().toString()));
            }

            // Appends PowOff (1) on every TV bind. A freshly bound TV therefore starts as off, and
            // its first power tap sends the power-on command.
            if (TVPowStatus == null)
                TVPowStatus = new ArrayList<>();
            TVPowStatus.add(1);

            // Every TV control gets the adapter position as its tag and routes to
            // tvOnClickListener, which maps the view id to one tv* helper.
            TVViewHodler viewHodler = (TVViewHodler) holder;
            ((TVViewHodler) viewHodler).TVName.setText(devices.get(position).getName());

            ((TVViewHodler) viewHodler).imgOnOff.setTag(position);
            ((TVViewHodler) viewHodler).imgOnOff.setOnClickListener(tvOnClickListener);
            // Keeps this row's power icon so tvPower can switch it when the tv_on_off_detail
            // button toggles power through the bus.
            TVPowViews.add(viewHodler.imgOnOff);

            ((TVViewHodler) viewHodler).tv_addvol.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_addvol.setTag(position);
            ((TVViewHodler) viewHodler).tv_decreasevol.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_decreasevol.setTag(position);

            ((TVViewHodler) viewHodler).TVDetail.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).TVDetail.setTag(position);

            ((TVViewHodler) viewHodler).tv_last.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_last.setTag(position);
            ((TVViewHodler) viewHodler).tv_next.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_next.setTag(position);
            ((TVViewHodler) viewHodler).tv_up.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_up.setTag(position);
            ((TVViewHodler) viewHodler).tv_down.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_down.setTag(position);
            ((TVViewHodler) viewHodler).tv_left.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_left.setTag(position);
            ((TVViewHodler) viewHodler).tv_right.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_right.setTag(position);
            ((TVViewHodler) viewHodler).tv_ok.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_ok.setTag(position);

            ((TVViewHodler) viewHodler).tv_menu.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_menu.setTag(position);
            ((TVViewHodler) viewHodler).tv_back.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_back.setTag(position);
            ((TVViewHodler) viewHodler).tv_exit.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_exit.setTag(position);
            ((TVViewHodler) viewHodler).tv_mute.setOnClickListener(tvOnClickListener);
            ((TVViewHodler) viewHodler).tv_mute.setTag(position);

        } else if (holder instanceof DVDViewHodler) {

            // Created on the first DVD bind. It only gates the power handler on being non-empty.
            if (DVDPowViews == null)
                DVDPowViews = new ArrayList<>();

            // A pending type-change flag empties the DVD cache and key list, then clears the flag.
            if (is_button_type_change) {
                HDLDVDBeans.clear();
                dvdTags.clear();
                is_button_type_change = false;
            }
            // Uses the same module-id-plus-id key as the other cached device types. A DVD bean is
            // parsed only on a key's first bind.
            String id = "" + devices.get(position).getModuleId() + devices.get(position).getId();
            if (!dvdTags.contains(id)) {
                dvdTags.add(id);
                HDLDVDBeans.add(HDLJsonUtil.getInstance().DVDJsonChanger(devices.get(position).getCmd().toString()));
            }

            // Appends PowOff (1) on every DVD bind, so the first power tap on a row sends the
            // bean's power-on command.
            if (DVDPowStatus == null)
                DVDPowStatus = new ArrayList<>();
            DVDPowStatus.add(1);

            // Every DVD control is tagged with the adapter position and handled by
            // dvdOnClickListener, which sends one fixed command per control.
            DVDViewHodler viewHodler = (DVDViewHodler) holder;
            ((DVDViewHodler) viewHodler).DVDName.setText(devices.get(position).getName());

            ((DVDViewHodler) viewHodler).imgOnOff.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).imgOnOff.setTag(position);
            // Keeps this row's power icon. The DVD handler only checks that the list is non-empty.
            DVDPowViews.add(viewHodler.imgOnOff);

            ((DVDViewHodler) viewHodler).dvdAddVol.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdAddVol.setTag(position);
            ((DVDViewHodler) viewHodler).dvdDecreasevol.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdDecreasevol.setTag(position);

            ((DVDViewHodler) viewHodler).dvdMenu.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdMenu.setTag(position);
            ((DVDViewHodler) viewHodler).dvdSDX.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdSDX.setTag(position);

            ((DVDViewHodler) viewHodler).dvdUp.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdUp.setTag(position);
            ((DVDViewHodler) viewHodler).dvdDown.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdDown.setTag(position);
            ((DVDViewHodler) viewHodler).dvdOK.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdOK.setTag(position);
            ((DVDViewHodler) viewHodler).dvdLeft.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdLeft.setTag(position);
            ((DVDViewHodler) viewHodler).dvdRight.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdRight.setTag(position);
            ((DVDViewHodler) viewHodler).dvdZimu.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdZimu.setTag(position);
            ((DVDViewHodler) viewHodler).dvdBack.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdBack.setTag(position);

            ((DVDViewHodler) viewHodler).dvdLast.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdLast.setTag(position);
            ((DVDViewHodler) viewHodler).dvdBoFang.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdBoFang.setTag(position);
            ((DVDViewHodler) viewHodler).dvdNext.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdNext.setTag(position);

            ((DVDViewHodler) viewHodler).dvdLRVol.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdLRVol.setTag(position);
            ((DVDViewHodler) viewHodler).dvdMute.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdMute.setTag(position);

            ((DVDViewHodler) viewHodler).dvdKuaiTui.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdKuaiTui.setTag(position);
            ((DVDViewHodler) viewHodler).dvdStop.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdStop.setTag(position);
            ((DVDViewHodler) viewHodler).dvdKuaiJin.setOnClickListener(dvdOnClickListener);
            ((DVDViewHodler) viewHodler).dvdKuaiJin.setTag(position);


        } else if (holder instanceof FLOORHodler) {

            // The floor-heating cmd arrives either as an integer list or as a byte array, and both
            // forms use the same 14-slot layout.
            FLOORHodler viewHodler = (FLOORHodler) holder;
            ((FLOORHodler) viewHodler).floor_name.setText(devices.get(position).getName());

            // Only one form matches. The other keeps its default, an empty list or null, so
            // exactly one of the two blocks below can run.
            boolean isList = devices.get(position).getCmd() instanceof List;
            boolean isArray = devices.get(position).getCmd() instanceof byte[];
            List<Integer> model = new ArrayList<>();
            byte[] model2 = null;
            if (isList) {
                model = (List<Integer>) devices.get(position).getCmd();
            }
            if (isArray) {
                model2 = (byte[]) devices.get(position).getCmd();
            }

            // In list form, index 10 picks the on or off image, and index 3 picks which of indices
            // 4 to 8 is shown as the temperature.
            if (model != null && model.size() == 14) {

                if (model.get(10) == 0) {
                    ((FLOORHodler) viewHodler).floor_switch.setImageResource(R.drawable.jy_airco_close);
                } else {
                    ((FLOORHodler) viewHodler).floor_switch.setImageResource(R.mipmap.hdl_on);
                }


                // Index 3 selects the slot: 1 shows index 4, 2 shows 5, 3 shows 6, 4 shows 7 and 5
                // shows 8. For example, [3]=3 and [6]=21 display "21℃". Any other value leaves the
                // previous text on a reused holder.
                if (model.get(3) == 1) {
                    ((FLOORHodler) viewHodler).now_temp.setText(String.valueOf(model.get(4)) + "℃");
                } else if (model.get(3) == 2) {
                    ((FLOORHodler) viewHodler).now_temp.setText(String.valueOf(model.get(5)) + "℃");
                } else if (model.get(3) == 3) {
                    ((FLOORHodler) viewHodler).now_temp.setText(String.valueOf(model.get(6)) + "℃");
                } else if (model.get(3) == 4) {
                    ((FLOORHodler) viewHodler).now_temp.setText(String.valueOf(model.get(7)) + "℃");
                } else if (model.get(3) == 5) {
                    ((FLOORHodler) viewHodler).now_temp.setText(String.valueOf(model.get(8)) + "℃");
                }
            }

            // The byte form uses the same slots as the list form. Java bytes are signed, so a
            // stored 200 would read as -56.
            if (model2 != null && model2.length == 14) {
                if (model2[10] == 0) {
                    ((FLOORHodler) viewHodler).floor_switch.setImageResource(R.drawable.jy_airco_close);
                } else {
                    ((FLOORHodler) viewHodler).floor_switch.setImageResource(R.mipmap.hdl_on);
                }

                // Widens the selector byte to int so the comparisons below test the same 1 to 5
                // values as the list branch.
                int s = model2[3];

                if (s == 1) {
                    ((FLOORHodler) viewHodler).now_temp.setText(model2[4] + "℃");
                } else if (s == 2) {
                    ((FLOORHodler) viewHodler).now_temp.setText(model2[5] + "℃");
                } else if (s == 3) {
                    ((FLOORHodler) viewHodler).now_temp.setText(model2[6] + "℃");
                } else if (s == 4) {
                    ((FLOORHodler) viewHodler).now_temp.setText(model2[7] + "℃");
                } else if (s == 5) {
                    ((FLOORHodler) viewHodler).now_temp.setText(model2[8] + "℃");
                }
            }

            ((FLOORHodler) viewHodler).floor_switch.setTag(position);
            ((FLOORHodler) viewHodler).floor_switch.setOnClickListener(floorOnClickListener);
            ((FLOORHodler) viewHodler).floor_up.setTag(position);
            ((FLOORHodler) viewHodler).floor_up.setOnClickListener(floorOnClickListener);
            ((FLOORHodler) viewHodler).floor_down.setTag(position);
            ((FLOORHodler) viewHodler).floor_down.setOnClickListener(floorOnClickListener);

        } else if (holder instanceof AirViewHodler) {
            // Every air row gets its name, visibility and listeners. Drawn state comes only from
            // type 4 devices.
            AirViewHodler viewHodler = (AirViewHodler) holder;
            ((AirViewHodler) viewHodler).airName.setText(devices.get(position).getName());

            // Type 4 devices carry capability or status in cmd. Any other type skips the state
            // drawing below.
            if (devices.get(position).getType() == 4) {
                // Detects the cmd form the same way as the floor-heating branch. The list form
                // carries which buttons exist, and the byte form carries live status.
                boolean isList = devices.get(position).getCmd() instanceof List;
                boolean isArray = devices.get(position).getCmd() instanceof byte[];
                List<Integer> model = new ArrayList<>();
                byte[] model2 = null;
                if (isList) {
                    model = (List<Integer>) devices.get(position).getCmd();
                }
                if (isArray) {
                    model2 = (byte[]) devices.get(position).getCmd();
                }

                // An 8-entry list hides buttons the device lacks: a zero at index 3 hides airZl, 4
                // hides airZr, 5 hides airSf, 6 hides airCs and 7 hides airZd. This block only
                // hides buttons and never shows them again.
                if (model != null && model.size() == 8) {

                    if (model.get(3) == 0) {
                        ((AirViewHodler) viewHodler).airZl.setVisibility(View.GONE);
                    }
                    if (model.get(4) == 0) {
                        ((AirViewHodler) viewHodler).airZr.setVisibility(View.GONE);
                    }
                    if (model.get(5) == 0) {
                        ((AirViewHodler) viewHodler).airSf.setVisibility(View.GONE);
                    }
                    if (model.get(6) == 0) {
                        ((AirViewHodler) viewHodler).airCs.setVisibility(View.GONE);
                    }
                    if (model.get(7) == 0) {
                        ((AirViewHodler) viewHodler).airZd.setVisibility(View.GONE);
                    }

                }

                // In a 13-byte status, index 2 is shown as the room temperature, 8 is power, 9 is
                // mode and 10 is fan speed.
                if (model2 != null && model2.length == 13) {
                    ((AirViewHodler) viewHodler).indoorTemp.setText("室温：" + model2[2] + "℃");

                    // When power is 0, the off image is shown and every mode, speed and
                    // temperature button is dimmed to 0.4 alpha and disabled. airSwitch stays
                    // enabled so the unit can be turned back on; power 1 restores full alpha and
                    // enabled state.
                    if (model2[8] == 0) {
                        ((AirViewHodler) viewHodler).airSwitch.setImageResource(R.drawable.jy_airco_close);
                        ((AirViewHodler) viewHodler).airZr.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airZr.setEnabled(false);
                        ((AirViewHodler) viewHodler).airSf.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airSf.setEnabled(false);
                        ((AirViewHodler) viewHodler).airZdm.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airZdm.setEnabled(false);
                        ((AirViewHodler) viewHodler).airCs.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airCs.setEnabled(false);
                        ((AirViewHodler) viewHodler).airZl.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airZl.setEnabled(false);
                        ((AirViewHodler) viewHodler).airGf.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airGf.setEnabled(false);
                        ((AirViewHodler) viewHodler).airZf.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airZf.setEnabled(false);
                        ((AirViewHodler) viewHodler).airDf.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airDf.setEnabled(false);
                        ((AirViewHodler) viewHodler).airZd.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airZd.setEnabled(false);
                        ((AirViewHodler) viewHodler).airDown.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airDown.setEnabled(false);
                        ((AirViewHodler) viewHodler).airUp.setAlpha(0.4f);
                        ((AirViewHodler) viewHodler).airUp.setEnabled(false);
                    } else {
                        ((AirViewHodler) viewHodler).airSwitch.setImageResource(R.mipmap.hdl_on);
                        ((AirViewHodler) viewHodler).airZr.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airZr.setEnabled(true);
                        ((AirViewHodler) viewHodler).airSf.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airSf.setEnabled(true);
                        ((AirViewHodler) viewHodler).airZdm.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airZdm.setEnabled(true);
                        ((AirViewHodler) viewHodler).airCs.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airCs.setEnabled(true);
                        ((AirViewHodler) viewHodler).airZl.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airZl.setEnabled(true);
                        ((AirViewHodler) viewHodler).airGf.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airGf.setEnabled(true);
                        ((AirViewHodler) viewHodler).airZf.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airZf.setEnabled(true);
                        ((AirViewHodler) viewHodler).airDf.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airDf.setEnabled(true);
                        ((AirViewHodler) viewHodler).airZd.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airZd.setEnabled(true);
                        ((AirViewHodler) viewHodler).airDown.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airDown.setEnabled(true);
                        ((AirViewHodler) viewHodler).airUp.setAlpha(1f);
                        ((AirViewHodler) viewHodler).airUp.setEnabled(true);
                    }

                    // The mode picks which status slot is shown as the setpoint: 1 uses [4], 2
                    // uses [2], 3 uses [5], 4 uses [6], and anything else uses [3]. For example,
                    // mode 3 with [5]=24 shows "24℃" and highlights airZdm.
                    int mode = model2[9];
                    if (mode == 1) {
                        setAirMode(mode, viewHodler, model2[4] + "℃");
                    } else if (mode == 2) {
                        setAirMode(mode, viewHodler, model2[2] + "℃");
                    } else if (mode == 3) {
                        setAirMode(mode, viewHodler, model2[5] + "℃");
                    } else if (mode == 4) {
                        setAirMode(mode, viewHodler, model2[6] + "℃");
                    } else {
                        setAirMode(mode, viewHodler, model2[3] + "℃");
                    }

                    // The fan speed byte goes to setAirSpeed. Speed 0, as written by the airZd
                    // click, falls to the default and highlights airZd.
                    int speed = model2[10];
                    setAirSpeed(viewHodler, speed);

                }
            }

            // Names containing 新风 hide the temperature and mode rows. Every other name sets them
            // visible again, which resets holders that were reused from such a row.
            if (devices.get(position).getName().contains("新风")) {
                ((AirViewHodler) viewHodler).ll_temp.setVisibility(View.GONE);
                ((AirViewHodler) viewHodler).tv_mode.setVisibility(View.GONE);
                ((AirViewHodler) viewHodler).ll_mode.setVisibility(View.GONE);
            } else {
                ((AirViewHodler) viewHodler).ll_temp.setVisibility(View.VISIBLE);
                ((AirViewHodler) viewHodler).tv_mode.setVisibility(View.VISIBLE);
                ((AirViewHodler) viewHodler).ll_mode.setVisibility(View.VISIBLE);
            }

            ((AirViewHodler) viewHodler).airSwitch.setTag(position);
            ((AirViewHodler) viewHodler).airSwitch.setOnClickListener(airOnClickListener);

            ((AirViewHodler) viewHodler).airDown.setTag(position);
            ((AirViewHodler) viewHodler).airDown.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airUp.setTag(position);
            ((AirViewHodler) viewHodler).airUp.setOnClickListener(airOnClickListener);

            ((AirViewHodler) viewHodler).airZd.setTag(position);
            ((AirViewHodler) viewHodler).airZd.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airGf.setTag(position);
            ((AirViewHodler) viewHodler).airGf.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airZf.setTag(position);
            ((AirViewHodler) viewHodler).airZf.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airDf.setTag(position);
            ((AirViewHodler) viewHodler).airDf.setOnClickListener(airOnClickListener);

            ((AirViewHodler) viewHodler).airZl.setTag(position);
            ((AirViewHodler) viewHodler).airZl.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airZr.setTag(position);
            ((AirViewHodler) viewHodler).airZr.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airSf.setTag(position);
            ((AirViewHodler) viewHodler).airSf.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airZdm.setTag(position);
            ((AirViewHodler) viewHodler).airZdm.setOnClickListener(airOnClickListener);
            ((AirViewHodler) viewHodler).airCs.setTag(position);
            ((AirViewHodler) viewHodler).airCs.setOnClickListener(airOnClickListener);

        } else if (holder instanceof MusicViewHodler) {

            // Created on the first music bind. The code just below keeps each holder in exactly
            // one slot.
            if (rxViewHolders == null) {
                rxViewHolders = new ArrayList<>();
            }
            MusicViewHodler viewHodler = (MusicViewHodler) holder;
            // Each holder is stored at its adapter position, and cleared from any slot it held
            // before being recycled. The Rx handlers and popups index this list with rxPosition.
            int oldSlot = rxViewHolders.indexOf(viewHodler);
            if (oldSlot >= 0) {
                rxViewHolders.set(oldSlot, null);
            }
            while (rxViewHolders.size() <= position) {
                rxViewHolders.add(null);
            }
            rxViewHolders.set(position, viewHodler);
            ((MusicViewHodler) viewHodler).MusicName.setText(devices.get(position).getName());

            // The music cmd is read as an object list. Element 2 is the value placed after "*Z" in
            // every zone command built here, in the volume bar handler and in the send* methods.
            List<Object> model = (List<Object>) devices.get(position).getCmd();

            // A status query is sent on every bind. For example, element 2 = 3 gives "*Z3STATUS?",
            // sent with HDL_SWITCH_TYPE[15].
            String cmd = "*Z" + model.get(2) + "STATUS?";
            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15], model, cmd);

            // One tags list is set on all six controls and cleared before each refill. After the
            // last refill every control shares the same [position, element 2] list, so handlers
            // read index 0 as the position and index 1 as element 2.
            List<Object> tags = new ArrayList<>();

            ((MusicViewHodler) viewHodler).MusicPrev.setOnClickListener(musicOnClickListener);
            tags.clear();
            tags.add(position);
            ((MusicViewHodler) viewHodler).MusicPrev.setTag(tags);
            ((MusicViewHodler) viewHodler).MusicPlay_Pause.setOnClickListener(musicOnClickListener);
            tags.clear();
            tags.add(position);
            ((MusicViewHodler) viewHodler).MusicPlay_Pause.setTag(tags);
            ((MusicViewHodler) viewHodler).MusicNext.setOnClickListener(musicOnClickListener);
            tags.clear();
            tags.add(position);
            ((MusicViewHodler) viewHodler).MusicNext.setTag(tags);
            ((MusicViewHodler) viewHodler).MusicPow.setOnClickListener(musicOnClickListener);
            tags.clear();
            tags.add(position);
            ((MusicViewHodler) viewHodler).MusicPow.setTag(tags);

            ((MusicViewHodler) viewHodler).MusicVolSeekBar.setOnSeekBarChangeListener(musicSeekBarChangeListener);
            tags.clear();
            tags.add(position);
            tags.add(model.get(2));
            ((MusicViewHodler) viewHodler).MusicVolSeekBar.setTag(tags);

            ((MusicViewHodler) viewHodler).MusicList.setOnClickListener(musicOnClickListener);
            tags.clear();
            tags.add(position);
            tags.add(model.get(2));
            ((MusicViewHodler) viewHodler).MusicList.setTag(tags);

        }
    }

    /**
     * Resets all four speed icons to their plain images, then highlights one: 1 highlights airGf,
     * 2 airZf, 3 airDf, and any other value, including 0, highlights airZd.
     */
    private void setAirSpeed(AirViewHodler viewHodler, int speed) {
        ((AirViewHodler) viewHodler).airGf.setImageResource(R.drawable.jy_airco_gaofeng);
        ((AirViewHodler) viewHodler).airZf.setImageResource(R.drawable.jy_airco_zhongfeng);
        ((AirViewHodler) viewHodler).airDf.setImageResource(R.drawable.jy_airco_difeng);
        ((AirViewHodler) viewHodler).airZd.setImageResource(R.drawable.jy_airco_zidong);
        switch (speed) {
            case 1:
                ((AirViewHodler) viewHodler).airGf.setImageResource(R.mipmap.hdl_air_gfon);
                break;
            case 2:
                ((AirViewHodler) viewHodler).airZf.setImageResource(R.mipmap.hdl_air_zfon);
                break;
            case 3:
                ((AirViewHodler) viewHodler).airDf.setImageResource(R.mipmap.hdl_air_dfon);
                break;
            default:
                ((AirViewHodler) viewHodler).airZd.setImageResource(R.mipmap.hdl_air_zdon);
                break;
        }
    }

    /**
     * Resets the five mode icons and writes the setpoint text, then highlights one: 1 highlights
     * airZr, 2 airSf, 3 airZdm, 4 airCs, and anything else, including mode 0 written by the airZl
     * click, highlights airZl.
     */
    private void setAirMode(int mode, AirViewHodler viewHodler, String s) {
        ((AirViewHodler) viewHodler).airZr.setImageResource(R.drawable.jy_airco_zhire);
        ((AirViewHodler) viewHodler).airSf.setImageResource(R.drawable.jy_airco_songfeng);
        ((AirViewHodler) viewHodler).airZdm.setImageResource(R.drawable.jy_airco_zidong);
        ((AirViewHodler) viewHodler).airCs.setImageResource(R.drawable.jy_airco_choushi);
        ((AirViewHodler) viewHodler).airZl.setImageResource(R.drawable.jy_airco_zhileng);

        ((AirViewHodler) viewHodler).nowTemp.setText(s);
        // A Java switch matches case values regardless of their order, so this leading default
        // still runs only for values other than 1 to 4.
        switch (mode) {
            default:
                ((AirViewHodler) viewHodler).airZl.setImageResource(R.mipmap.hdl_air_zlon);
                break;
            case 1:
                ((AirViewHodler) viewHodler).airZr.setImageResource(R.mipmap.hdl_air_zron);
                break;
            case 2:
                ((AirViewHodler) viewHodler).airSf.setImageResource(R.mipmap.hdl_air_sfon);
                break;
            case 3:
                ((AirViewHodler) viewHodler).airZdm.setImageResource(R.mipmap.hdl_air_zdon);
                break;
            case 4:
                ((AirViewHodler) viewHodler).airCs.setImageResource(R.mipmap.hdl_air_cson);
                break;
        }
    }

    /**
     * Ignores the position, so every row gets the view type for typeCode. Unlisted codes such as 4
     * return 0.
     */
    @Override
    public int getItemViewType(int position) {

        switch (typeCode) {
            case 1:
                return TV_VIEW;
            case 2:
                return LIGHT_VIEW;
            case 3:
                return AIR_VIEW;
            case 5:
                return DVD_VIEW;
            case 6:
                return CURTAIN_VIEW;
            case 7:
                return MUSIC_VIEW;
            case 17:                 //地热
                return FLOOR_HEATING;
            default:
                return 0;
        }
    }

    /**
     * A null or empty list both report zero rows, so no bind runs before setList supplies data.
     */
    @Override
    public int getItemCount() {
        if (devices != null && devices.size() > 0)
            return devices.size();
        else
            return 0;
    }

    /**
     * Holds the light row's views. Their tags carry the reversed device index set in
     * onBindViewHolder.
     */
    class LightViewHodler extends RecyclerView.ViewHolder {

        private TextView lightName;
        private ImageView lightImg;
        private SeekBar lightBar;

        public LightViewHodler(View itemView) {
            super(itemView);
            lightName = (TextView) itemView.findViewById(R.id.light_name);
            lightImg = (ImageView) itemView.findViewById(R.id.light_img);
            lightBar = (SeekBar) itemView.findViewById(R.id.light_bar);
        }
    }

    /**
     * Holds the curtain row's name label and three tapable layouts, each tagged with the row
     * position.
     */
    class CurtainViewHodler extends RecyclerView.ViewHolder {
        private TextView curtainName;
        private LinearLayout layoutOn;
        private LinearLayout layoutOff;
        private LinearLayout layoutStop;

        public CurtainViewHodler(View itemView) {
            super(itemView);
            curtainName = (TextView) itemView.findViewById(R.id.curtain_name);
            layoutOn = (LinearLayout) itemView.findViewById(R.id.layout_on);
            layoutOff = (LinearLayout) itemView.findViewById(R.id.layout_off);
            layoutStop = (LinearLayout) itemView.findViewById(R.id.layout_stop);
        }
    }

    /**
     * airGf, airZf, airDf and airZd are the speed buttons setAirSpeed highlights. airZl, airZr,
     * airSf, airZdm and airCs are the mode buttons setAirMode highlights. ll_temp, ll_mode and
     * tv_mode are the rows hidden for 新风 names.
     */
    class AirViewHodler extends RecyclerView.ViewHolder {

        private TextView airName;
        private TextView indoorTemp;
        private TextView nowTemp;

        public LinearLayout ll_temp;
        public LinearLayout ll_mode;
        public TextView tv_mode;

        private ImageView airDown, airUp;
        private ImageView airSwitch;

        private ImageView airZd;
        private ImageView airGf;
        private ImageView airZf;
        private ImageView airDf;

        private ImageView airZl;
        private ImageView airZr;
        private ImageView airSf;
        private ImageView airZdm;
        private ImageView airCs;


        public AirViewHodler(View itemView) {
            super(itemView);
            airName = (TextView) itemView.findViewById(R.id.air_name);
            indoorTemp = (TextView) itemView.findViewById(R.id.air_indoor_temp);
            nowTemp = (TextView) itemView.findViewById(R.id.air_now_temp);

            ll_temp = (LinearLayout) itemView.findViewById(R.id.ll_temp);
            ll_mode = (LinearLayout) itemView.findViewById(R.id.ll_mode);
            tv_mode = (TextView) itemView.findViewById(R.id.tv_mode);

            airDown = (ImageView) itemView.findViewById(R.id.air_down);
            airUp = (ImageView) itemView.findViewById(R.id.air_up);

            airSwitch = (ImageView) itemView.findViewById(R.id.air_switch);

            airZd = (ImageView) itemView.findViewById(R.id.air_zd);
            airGf = (ImageView) itemView.findViewById(R.id.air_gf);
            airZf = (ImageView) itemView.findViewById(R.id.air_zf);
            airDf = (ImageView) itemView.findViewById(R.id.air_df);

            airZl = (ImageView) itemView.findViewById(R.id.air_zl);
            airZr = (ImageView) itemView.findViewById(R.id.air_zr);
            airSf = (ImageView) itemView.findViewById(R.id.air_sf);
            airZdm = (ImageView) itemView.findViewById(R.id.air_zdm);
            airCs = (ImageView) itemView.findViewById(R.id.air_cs);

        }
    }

    /**
     * Holds the floor-heating row's views. All three image buttons go to floorOnClickListener with
     * the row position as their tag.
     */
    class FLOORHodler extends RecyclerView.ViewHolder {

        private TextView floor_name;
        private TextView now_temp;

        private ImageView floor_down, floor_up;
        private ImageView floor_switch;

        public FLOORHodler(View itemView) {
            super(itemView);
            floor_name = (TextView) itemView.findViewById(R.id.floor_name);
            now_temp = (TextView) itemView.findViewById(R.id.floor_now_temp);

            floor_down = (ImageView) itemView.findViewById(R.id.floor_down);
            floor_up = (ImageView) itemView.findViewById(R.id.floor_up);
            floor_switch = (ImageView) itemView.findViewById(R.id.floor_switch);
        }
    }

    /**
     * Holds the TV row's views; every clickable view here is tagged with the row position and
     * handled by tvOnClickListener.
     */
    class TVViewHodler extends RecyclerView.ViewHolder {

        private TextView TVName;
        private LinearLayout TVDetail;

        private ImageView imgOnOff;

        private LinearLayout tv_addvol;
        private LinearLayout tv_decreasevol;

        private LinearLayout tv_last;
        private LinearLayout tv_next;

        private LinearLayout tv_up;
        private LinearLayout tv_down;
        private LinearLayout tv_left;
        private LinearLayout tv_right;
        private LinearLayout tv_ok;

        private LinearLayout tv_menu;
        private LinearLayout tv_back;
        private LinearLayout tv_exit;
        private LinearLayout tv_mute;


        public TVViewHodler(View itemView) {
            super(itemView);
            TVName = (TextView) itemView.findViewById(R.id.tv_name);
            TVDetail = (LinearLayout) itemView.findViewById(R.id.tv_detail);

            imgOnOff = (ImageView) itemView.findViewById(R.id.tv_on_off);

            tv_addvol = (LinearLayout) itemView.findViewById(R.id.tv_addvol);
            tv_decreasevol = (LinearLayout) itemView.findViewById(R.id.tv_decreasevol);

            tv_last = (LinearLayout) itemView.findViewById(R.id.tv_last);
            tv_next = (LinearLayout) itemView.findViewById(R.id.tv_next);

            tv_up = (LinearLayout) itemView.findViewById(R.id.tv_up);
            tv_down = (LinearLayout) itemView.findViewById(R.id.tv_down);
            tv_left = (LinearLayout) itemView.findViewById(R.id.tv_left);
            tv_right = (LinearLayout) itemView.findViewById(R.id.tv_right);
            tv_ok = (LinearLayout) itemView.findViewById(R.id.tv_ok);

            tv_menu = (LinearLayout) itemView.findViewById(R.id.tv_menu);
            tv_back = (LinearLayout) itemView.findViewById(R.id.tv_back);
            tv_exit = (LinearLayout) itemView.findViewById(R.id.tv_exit);
            tv_mute = (LinearLayout) itemView.findViewById(R.id.tv_mute);
        }
    }

    /**
     * Holds the DVD row's views; every clickable view here is tagged with the row position and
     * handled by dvdOnClickListener.
     */
    class DVDViewHodler extends RecyclerView.ViewHolder {

        private TextView DVDName;

        private ImageView imgOnOff;
        private LinearLayout dvdAddVol;
        private LinearLayout dvdDecreasevol;
        private LinearLayout dvdMenu;
        private LinearLayout dvdSDX;

        private LinearLayout dvdUp;
        private LinearLayout dvdDown;
        private LinearLayout dvdOK;
        private LinearLayout dvdLeft;
        private LinearLayout dvdRight;

        private LinearLayout dvdZimu;
        private LinearLayout dvdBack;
        private LinearLayout dvdLast;
        private LinearLayout dvdBoFang;
        private LinearLayout dvdNext;

        private LinearLayout dvdLRVol;
        private LinearLayout dvdMute;

        private LinearLayout dvdKuaiTui;
        private LinearLayout dvdStop;
        private LinearLayout dvdKuaiJin;

        public DVDViewHodler(View itemView) {
            super(itemView);
            DVDName = (TextView) itemView.findViewById(R.id.dvd_name);

            imgOnOff = (ImageView) itemView.findViewById(R.id.dvd_on_off);
            dvdAddVol = (LinearLayout) itemView.findViewById(R.id.dvd_addvol);
            dvdDecreasevol = (LinearLayout) itemView.findViewById(R.id.dvd_decreasevol);
            dvdMenu = (LinearLayout) itemView.findViewById(R.id.dvd_menu);
            dvdSDX = (LinearLayout) itemView.findViewById(R.id.dvd_sdx);

            dvdUp = (LinearLayout) itemView.findViewById(R.id.dvd_up);
            dvdDown = (LinearLayout) itemView.findViewById(R.id.dvd_down);
            dvdOK = (LinearLayout) itemView.findViewById(R.id.dvd_ok);
            dvdLeft = (LinearLayout) itemView.findViewById(R.id.dvd_left);
            dvdRight = (LinearLayout) itemView.findViewById(R.id.dvd_right);

            dvdZimu = (LinearLayout) itemView.findViewById(R.id.dvd_zimu);
            dvdBack = (LinearLayout) itemView.findViewById(R.id.dvd_back);
            dvdLast = (LinearLayout) itemView.findViewById(R.id.dvd_last);
            dvdBoFang = (LinearLayout) itemView.findViewById(R.id.dvd_bofang);
            dvdNext = (LinearLayout) itemView.findViewById(R.id.dvd_next);

            dvdLRVol = (LinearLayout) itemView.findViewById(R.id.dvd_lrvol);
            dvdMute = (LinearLayout) itemView.findViewById(R.id.dvd_mute);

            dvdKuaiTui = (LinearLayout) itemView.findViewById(R.id.dvd_kuaitui);
            dvdStop = (LinearLayout) itemView.findViewById(R.id.dvd_stop);
            dvdKuaiJin = (LinearLayout) itemView.findViewById(R.id.dvd_kuaijin);
        }
    }

    /**
     * Bind only sets the name and listeners here. MusicSong, both seek bars, MusicTime and posTime
     * are written later by bus events and the ticker thread, reached through rxViewHolders.
     */
    class MusicViewHodler extends RecyclerView.ViewHolder {

        private TextView MusicName;
        private TextView MusicSong;

        private ImageView MusicList;

        private ImageView MusicPrev;
        private ImageView MusicPlay_Pause;
        private ImageView MusicNext;
        private ImageView MusicPow;

        private SeekBar MusicVolSeekBar;
        private SeekBar MusicTimeSeekBar;
        private TextView MusicTime;
        private TextView posTime;         //当前播放歌曲播放位置时间

        public MusicViewHodler(View itemView) {
            super(itemView);
            MusicName = (TextView) itemView.findViewById(R.id.music_name);
            MusicSong = (TextView) itemView.findViewById(R.id.music_song);
            MusicList = (ImageView) itemView.findViewById(R.id.music_list);

            MusicPrev = (ImageView) itemView.findViewById(R.id.music_prev);
            MusicPlay_Pause = (ImageView) itemView.findViewById(R.id.music_play);
            MusicNext = (ImageView) itemView.findViewById(R.id.music_next);
            MusicPow = (ImageView) itemView.findViewById(R.id.music_on_off);

            MusicVolSeekBar = (SeekBar) itemView.findViewById(R.id.music_vol_bar);
            MusicTimeSeekBar = (SeekBar) itemView.findViewById(R.id.music_time_bar);
            MusicTime = (TextView) itemView.findViewById(R.id.music_time);
            posTime = (TextView) itemView.findViewById(R.id.pos_time);
        }

    }


    /**
     * Shared by light images and curtain layouts. For lights the tag is the reversed device index;
     * for curtains it is the adapter position into HDLCurtainBeans.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // The tag is an Integer set during bind; this cast unboxes it and would throw on a
            // view without one.
            int position = (int) v.getTag();
            switch (id) {
                case R.id.light_img:
                    // Passes the light's cmd list unchanged to the listener; the level sent from
                    // the bar goes through seekBarChangeListener instead.
                    listener.onItemClickSwitchLight((List) devices.get(position).getCmd());
                    break;
                case R.id.layout_on:
                    // Curtain commands come from the cached bean at this position; a position with
                    // no cached bean throws IndexOutOfBoundsException.
                    listener.onItemClickCurtain(HDLCurtainBeans.get(position).getOpen());
                    break;
                case R.id.layout_off:
                    listener.onItemClickCurtain(HDLCurtainBeans.get(position).getCloss());
                    break;
                case R.id.layout_stop:
                    listener.onItemClickCurtain(HDLCurtainBeans.get(position).getStop());
                    break;
            }
        }
    };

    /**
     * Maps each TV control to one helper. Each helper sends a single command from TVBeans at the
     * tagged position.
     */
    View.OnClickListener tvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = (int) v.getTag();
            switch (id) {
                case R.id.tv_on_off:
                // tv_on_off_detail presses also reach tvPower through the bus handler in initRx,
                // which then passes that view.
                case R.id.tv_on_off_detail:
                    tvPower(v, position);
                    break;
                case R.id.tv_addvol:
                    tvAddvol(position);
                    break;
                case R.id.tv_decreasevol:
                    tvDecreasevol(position);
                    break;
                case R.id.tv_last:
                    tvLastCH(position);
                    break;
                case R.id.tv_next:
                    tvNextCH(position);
                    break;
                case R.id.tv_up:
                    tvUp(position);
                    break;
                case R.id.tv_down:
                    tvDown(position);
                    break;
                case R.id.tv_left:
                    tvLeft(position);
                    break;
                case R.id.tv_right:
                    tvRight(position);
                    break;
                case R.id.tv_ok:
                    tvOK(position);
                    break;
                case R.id.tv_menu:
                    tvMenu(position);
                    break;
                case R.id.tv_back:
                    tvBack(position);
                    break;
                case R.id.tv_exit:
                    tvExit(position);
                    break;
                case R.id.tv_mute:
                    tvMute(position);
                    break;
                // Opens TVDetailActivity. FLAG_ACTIVITY_NEW_TASK lets startActivity work when
                // context is not an Activity. The extras carry this row's power status, its
                // position and the serialized device record.
                case R.id.tv_detail:
                    if (devices.get((int) v.getTag()) != null) {
                        Intent toIntent = new Intent(context, TVDetailActivity.class);
                        toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // TVPowStatus must already hold an entry at this index. One is appended on
                        // each TV bind, so a bound row always has one.
                        toIntent.putExtra("TVStatu", (Serializable) TVPowStatus.get((int) v.getTag()));
                        toIntent.putExtra("position", (int) v.getTag());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("devicedata", (Serializable) devices.get((int) v.getTag()));
                        toIntent.putExtras(bundle);
                        context.startActivity(toIntent);
                    }
                    break;
            }
        }
    };

    /**
     * Sends DVD commands from the cached bean at the tagged position. Only the power button keeps
     * local state.
     */
    View.OnClickListener dvdOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = (int) v.getTag();
            switch (id) {
                case R.id.dvd_on_off:
                    // Does nothing until a DVD row has been bound and its power icon recorded.
                    if (DVDPowViews == null || DVDPowViews.size() == 0)
                        return;
                    // Toggles power. Status PowOff shows the on image, stores PowOn and sends
                    // getPowOn; otherwise it shows the off image, stores PowOff and sends
                    // getPowOff. A fresh row holds 1, so its first tap powers on.
                    if (DVDPowStatus.get(position) == PowOff) {
                        ((ImageView) v).setImageResource(R.mipmap.hdl_on);
                        DVDPowStatus.set(position, PowOn);
                        listener.onItemClickDVD(HDLDVDBeans.get(position).getPowOn());
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.jy_airco_close);
                        DVDPowStatus.set(position, PowOff);
                        listener.onItemClickDVD(HDLDVDBeans.get(position).getPowOff());
                    }
                    break;
                case R.id.dvd_addvol:
                    // Every other DVD control sends one fixed command from the bean and keeps no
                    // local state.
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getAddVol());
                    break;
                case R.id.dvd_decreasevol:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getDesVol());
                    break;
                case R.id.dvd_menu:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getMenu());
                    break;
                case R.id.dvd_sdx:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getOut());
                    break;
                case R.id.dvd_up:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getUp());
                    break;
                case R.id.dvd_down:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getDown());
                    break;
                case R.id.dvd_left:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getLeft());
                    break;
                case R.id.dvd_right:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getRight());
                    break;
                case R.id.dvd_ok:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getOK());
                    break;
                case R.id.dvd_zimu:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getSubtitle());
                    break;
                case R.id.dvd_back:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getReturn());
                    break;
                case R.id.dvd_last:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getLast());
                    break;
                case R.id.dvd_bofang:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getPlay());
                    break;
                case R.id.dvd_next:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getNext());
                    break;
                case R.id.dvd_lrvol:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getSound());
                    break;
                case R.id.dvd_mute:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getMute());
                    break;
                case R.id.dvd_kuaitui:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getRewind());
                    break;
                case R.id.dvd_stop:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getStop());
                    break;
                case R.id.dvd_kuaijin:
                    listener.onItemClickDVD(HDLDVDBeans.get(position).getFast());
                    break;
            }

        }
    };

    /**
     * Builds a 10-byte request from the 14-byte floor status with one change applied, then sends
     * it through onItemClickFloor.
     */
    View.OnClickListener floorOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = (int) v.getTag();
            int type = devices.get(position).getType();

            // Bytes 0 to 8 come from status bytes 0 to 8, except for the edits below, and byte 9
            // comes from status byte 13.
            byte[] sendArry = new byte[10];
            byte[] model2;
            // A request can only be built from a byte status. For the list form,
            // onItemClickFloorStatus is called instead and nothing is sent.
            if (devices.get(position).getCmd() instanceof byte[]) {
                model2 = (byte[]) devices.get(position).getCmd();
            } else {
                listener.onItemClickFloorStatus();
                return;
            }

            // sendArry is filled from the status with the change applied, and is what gets sent
            switch (id) {
                // Power byte 8 is toggled, 0 becoming 1 and any other value becoming 0, and also
                // copied into byte 1. For example, status [8]=0 sends [8]=1 and [1]=1, with the
                // other slots unchanged.
                case R.id.floor_switch:
                    sendArry[0] = model2[0];
                    sendArry[8] = (byte) (model2[8] == 0 ? 1 : 0);
                    sendArry[1] = sendArry[8];
                    sendArry[2] = model2[2];
                    sendArry[3] = model2[3];
                    sendArry[4] = model2[4];
                    sendArry[5] = model2[5];
                    sendArry[6] = model2[6];
                    sendArry[7] = model2[7];
                    sendArry[9] = model2[13];
                    listener.onItemClickFloor(sendArry);
                    break;
                // Raises by one the setpoint chosen by status byte 3: 1 changes byte 4, 2 byte 5,
                // 3 byte 6, 4 byte 7. The guard reads status byte 4 < 95 in every mode. For
                // example, mode 1 with [4]=24 sends 25; mode 5 sends the status unchanged.
                case R.id.floor_up:
                    sendArry[0] = model2[0];
                    sendArry[1] = model2[1];
                    sendArry[2] = model2[2];
                    sendArry[3] = model2[3];
                    sendArry[4] = model2[4];
                    sendArry[5] = model2[5];
                    sendArry[6] = model2[6];
                    sendArry[7] = model2[7];
                    sendArry[8] = model2[8];
                    sendArry[9] = model2[13];
                    if (sendArry[3] == 1) {
                        if (model2[4] < 95) {
                            sendArry[4] = (byte) (model2[4] + 1);
                        }
                    } else if (sendArry[3] == 2) {
                        if (model2[4] < 95) {
                            sendArry[5] = (byte) (model2[5] + 1);
                        }
                    } else if (sendArry[3] == 3) {
                        if (model2[4] < 95) {
                            sendArry[6] = (byte) (model2[6] + 1);
                        }
                    } else if (sendArry[3] == 4) {
                        if (model2[4] < 95) {
                            sendArry[7] = (byte) (model2[7] + 1);
                        }
                    }
                    listener.onItemClickFloor(sendArry);
                    break;
                // Lowers the chosen setpoint by one, mirroring the up case. The guard reads status
                // byte 4 > 5 in every mode; when it fails, the unchanged copy is still sent.
                case R.id.floor_down:
                    sendArry[0] = model2[0];
                    sendArry[1] = model2[1];
                    sendArry[2] = model2[2];
                    sendArry[3] = model2[3];
                    sendArry[4] = model2[4];
                    sendArry[5] = model2[5];
                    sendArry[6] = model2[6];
                    sendArry[7] = model2[7];
                    sendArry[8] = model2[8];
                    sendArry[9] = model2[13];
                    if (sendArry[3] == 1) {
                        if (model2[4] > 5) {
                            sendArry[4] = (byte) (model2[4] - 1);
                        }
                    } else if (sendArry[3] == 2) {
                        if (model2[4] > 5) {
                            sendArry[5] = (byte) (model2[5] - 1);
                        }
                    } else if (sendArry[3] == 3) {
                        if (model2[4] > 5) {
                            sendArry[6] = (byte) (model2[6] - 1);
                        }
                    } else if (sendArry[3] == 4) {
                        if (model2[4] > 5) {
                            sendArry[7] = (byte) (model2[7] - 1);
                        }
                    }
                    listener.onItemClickFloor(sendArry);
                    break;
            }
        }
    };

    /**
     * Type 4 devices edit their byte status and send it through onItemClickAir. Type 2 devices
     * send stored commands for power only, and other types send nothing.
     */
    View.OnClickListener airOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = (int) v.getTag();
            int type = devices.get(position).getType();

            byte[] model2 = null;
            List<HDLAirHWBean> airCmds = null;
            // Any type other than 4 or 2 leaves both model2 and airCmds null, so each case below
            // checks type before using them.
            if (type == 4) {
                // A type 4 device whose cmd is not yet a byte array calls onItemClickAirStatus and
                // stops before any button is handled.
                if (devices.get(position).getCmd() instanceof byte[]) {
                    model2 = (byte[]) devices.get(position).getCmd();
                } else {
                    listener.onItemClickAirStatus();
                    return;
                }
            } else if (type == 2) {
                // A parse failure is printed and airCmds stays null, so the type 2 power case
                // returns without sending.
                try {
                    airCmds = JSON.parseArray(devices.get(position).getCmd().toString(), HDLAirHWBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            switch (id) {
                case R.id.air_switch:
                    if (type == 4) {
                        // Edits the array returned by getCmd, toggling power byte 8. It copies the
                        // active mode's setpoint into byte 11: mode 0 from [3], 1 from [4], 3 from
                        // [5], 4 from [6]. Mode 2 leaves byte 11 as it was, and the whole array is
                        // sent.
                        model2[8] = (byte) (model2[8] == 0 ? 1 : 0);
                        if (model2[9] == 0) {
                            model2[11] = model2[3];
                        } else if (model2[9] == 1) {
                            model2[11] = model2[4];
                        } else if (model2[9] == 3) {
                            model2[11] = model2[5];
                        } else if (model2[9] == 4) {
                            model2[11] = model2[6];
                        }
                        listener.onItemClickAir(model2);
                    } else if (type == 2) {
                        if (airCmds == null)
                            return;
                        // Type 2 power state is stored in SharedPreferences "SP_AirHWPowerStatus"
                        // under the device name, defaulting to false. Each tap sends the opposite
                        // command ("关" when on, "开" when off) through onItemClickTV, then updates
                        // the icon and the stored flag.
                        boolean isOpen = (boolean) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(), "SP_AirHWPowerStatus", devices.get(position).getName(), false);
                        if (isOpen) {
                            listener.onItemClickTV(getAirHWCmd(airCmds, "关"));
                            ((ImageView) v).setImageResource(R.drawable.jy_airco_close);
                            SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), "SP_AirHWPowerStatus", devices.get(position).getName(), false);
                        } else {
                            listener.onItemClickTV(getAirHWCmd(airCmds, "开"));
                            ((ImageView) v).setImageResource(R.mipmap.hdl_on);
                            SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), "SP_AirHWPowerStatus", devices.get(position).getName(), true);
                        }
                    }
                    break;
                case R.id.air_up:
                    // For modes 0, 1, 3 and 4, raises that mode's setpoint slot by one up to 30.
                    // It then copies the new value into the other slots 3 to 6 and byte 11 so all
                    // stay equal, and sends only when a change was made. For example, mode 1 with
                    // [4]=25 sets [3..6] and [11] to 26; mode 2 does nothing.
                    if (type == 4) {
                        if (model2[9] == 0) {
                            if (model2[3] < 30) {
                                model2[3] = (byte) (model2[3] + 1);
                                model2[4] = model2[3];
                                model2[5] = model2[3];
                                model2[6] = model2[3];
                                model2[11] = model2[3];
                                listener.onItemClickAir(model2);
                            }
                        } else if (model2[9] == 1) {
                            if (model2[4] < 30) {
                                model2[4] = (byte) (model2[4] + 1);
                                model2[3] = model2[4];
                                model2[5] = model2[4];
                                model2[6] = model2[4];
                                model2[11] = model2[4];
                                listener.onItemClickAir(model2);
                            }
                        } else if (model2[9] == 3) {
                            if (model2[5] < 30) {
                                model2[5] = (byte) (model2[5] + 1);
                                model2[3] = model2[5];
                                model2[4] = model2[5];
                                model2[6] = model2[5];
                                model2[11] = model2[5];
                                listener.onItemClickAir(model2);
                            }
                        } else if (model2[9] == 4) {
                            if (model2[6] < 30) {
                                model2[6] = (byte) (model2[6] + 1);
                                model2[3] = model2[6];
                                model2[4] = model2[6];
                                model2[5] = model2[6];
                                model2[11] = model2[6];
                                listener.onItemClickAir(model2);
                            }
                        }

                    }
                    break;
                case R.id.air_down:
                    // Mirrors the up case with a lower bound of 16. For example, mode 0 with
                    // [3]=16 sends nothing, and [3]=20 writes 19 to [3..6] and [11].
                    if (type == 4) {
                        if (model2[9] == 0) {
                            if (model2[3] > 16) {
                                model2[3] = (byte) (model2[3] - 1);
                                model2[4] = model2[3];
                                model2[5] = model2[3];
                                model2[6] = model2[3];
                                model2[11] = model2[3];
                                listener.onItemClickAir(model2);
                            }
                        } else if (model2[9] == 1) {
                            if (model2[4] > 16) {
                                model2[4] = (byte) (model2[4] - 1);
                                model2[3] = model2[4];
                                model2[5] = model2[4];
                                model2[6] = model2[4];
                                model2[11] = model2[4];
                                listener.onItemClickAir(model2);
                            }
                        } else if (model2[9] == 3) {
                            if (model2[5] > 16) {
                                model2[5] = (byte) (model2[5] - 1);
                                model2[3] = model2[5];
                                model2[4] = model2[5];
                                model2[6] = model2[5];
                                model2[11] = model2[5];
                                listener.onItemClickAir(model2);
                            }
                        } else if (model2[9] == 4) {
                            if (model2[6] > 16) {
                                model2[6] = (byte) (model2[6] - 1);
                                model2[3] = model2[6];
                                model2[4] = model2[6];
                                model2[5] = model2[6];
                                model2[11] = model2[6];
                                listener.onItemClickAir(model2);
                            }
                        }
                    }
                    break;
                case R.id.air_zd:
                    // Speed buttons write byte 10: airZd writes 0, airGf 1, airZf 2, airDf 3.
                    // These match setAirSpeed's highlight on the next bind of a returned status.
                    if (type == 4) {
                        model2[10] = 0;
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_gf:
                    if (type == 4) {
                        model2[10] = 1;
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_zf:
                    if (type == 4) {
                        model2[10] = 2;
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_df:
                    if (type == 4) {
                        model2[10] = 3;
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_zl:
                    // Mode buttons write byte 9 and copy that mode's setpoint into byte 11: airZl
                    // 0 from [3], airZr 1 from [4], airSf 2 from [2], airZdm 3 from [5], airCs 4
                    // from [6]. These match the slots the bind code displays.
                    if (type == 4) {
                        model2[9] = 0;
                        model2[11] = model2[3];
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_zr:
                    if (type == 4) {
                        model2[9] = 1;
                        model2[11] = model2[4];
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_sf:
                    if (type == 4) {
                        model2[9] = 2;
                        model2[11] = model2[2];
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_zdm:
                    if (type == 4) {
                        model2[9] = 3;
                        model2[11] = model2[5];
                        listener.onItemClickAir(model2);
                    }
                    break;
                case R.id.air_cs:
                    if (type == 4) {
                        model2[9] = 4;
                        model2[11] = model2[6];
                        listener.onItemClickAir(model2);
                    }

                    break;
            }
        }
    };

    /**
     * Holds playlist numbers and names, kept parallel by index and filled from bus list events.
     * Once both are non-empty, the list button reopens the popup instead of sending another list
     * query.
     */
    private List<String> listNames = new ArrayList<>();//默认歌单的名称
    private List<String> listNums = new ArrayList<>();//默认歌单的编号
    /**
     * Holds song names and numbers, cleared and refilled on each song event. The song popup's
     * click reads songNums by the picked row index.
     */
    private List<String> songNames = new ArrayList<String>();//歌曲名称
    private List<String> songNums = new ArrayList<String>();//歌曲编号
    /**
     * Holds popup rows, each a map with the single key "name". They are rebuilt whenever the
     * matching popup is recreated.
     */
    private List<Map<String, String>> list;
    private ChooseVillagePopupWindow listPopupWindow;
    private List<Map<String, String>> songs;
    private ChooseVillagePopupWindow songPopupWindow;

    /**
     * Holds the position from the latest bus event. It indexes devices and rxViewHolders in the
     * popups, the send* methods and the ticker, so every music action targets that row.
     */
    private int rxPosition = 0;
    /**
     * These store the index picked in each popup, which indexes listnums or songnums when the
     * matching command is built.
     */
    private int listPopPosition = 0;
    private int songPopPosition = 0;

    /**
     * Any exception in this handler, such as a bad tag, a short cmd list or a format error, is
     * swallowed, so the tap simply does nothing.
     */
    View.OnClickListener musicOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                List<Object> tags = (List<Object>) v.getTag();
                // All music controls share one tags list, whose index 0 is the adapter position
                // set during bind.
                int position = (int) tags.get(0);

                List<Object> model = (List<Object>) devices.get(position).getCmd();
                switch (v.getId()) {
                    case R.id.music_prev:
                        // Previous, play/pause and next send fixed command strings with the
                        // device's cmd list under HDL_SWITCH_TYPE[15].
                        listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15], model, "*S1PREV");
                        break;
                    case R.id.music_play:
                        listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15], model, "*S1PLAYPAUSE");
                        break;
                    case R.id.music_next:
                        listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15], model, "*S1NEXT");
                        break;
                    case R.id.music_on_off:
                        // The power button reads MusicPowStatus and does not change it. The play
                        // or stop command it sends depends only on that static value.
                        if (MusicPowStatus == PowOn) {
                            ((ImageView) v).setImageResource(R.mipmap.hdl_on);
                            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15], model, "*S1PLAY");
                        } else {
                            ((ImageView) v).setImageResource(R.drawable.jy_airco_close);
                            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15], model, "*S1STOP");
                        }
                        break;
                    case R.id.music_list:
                        // Cached playlists reopen the popup. Otherwise a full playlist query is
                        // sent under HDL_SWITCH_TYPE[16], and the reply arrives as a bus list
                        // event.
                        if (listNames.size() > 0 && listNums.size() > 0) {
                            showListPop();
                        } else {
                            // tags[1] is padded to two digits, so 3 becomes "03" and the command
                            // is "*Z031LIST0010010". %02d needs an integer argument, so any other
                            // type throws and is swallowed by the catch.
                            String typeNum = String.format("%02d", tags.get(1));
                            String listNum = "001";
                            String cmd = "*Z" + typeNum + "1LIST001" + listNum + "0";//获取全部歌单
                            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[16], model, cmd);
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Sends a brightness level only when the finger lifts, so a drag produces one command instead
     * of one per progress step.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        boolean isTouch = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            this.isTouch = true;
            Log.i(TAG, "onStartTrackingTouch: ");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            this.isTouch = false;
            // The tag is the reversed device index from the light bind, so it indexes devices
            // directly.
            int position = (int) seekBar.getTag();
            listener.onItemClickProgressLight((List) devices.get(position).getCmd(), seekBar.getProgress());
            Log.i(TAG, "onStopTrackingTouch: ");
        }
    };
    /**
     * Sends a volume command when the finger lifts, using the shared tags list for the position
     * and element 2.
     */
    SeekBar.OnSeekBarChangeListener musicSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        boolean isTouch = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            this.isTouch = true;
            Log.i(TAG, "onStartTrackingTouch: ");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            this.isTouch = false;
            int position = (int) ((List<Object>) seekBar.getTag()).get(0);
            // The bar runs opposite to the sent value: progress 0 sends 79, 79 sends 0, and 30
            // sends 49. tags[1] is inserted without padding, so element 2 = 3 with progress 30
            // gives "*Z3VOL49".
            int vol = 79 - seekBar.getProgress();
            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15],
                    (List<Object>) devices.get(position).getCmd(),
                    "*Z" + ((List<Object>) seekBar.getTag()).get(1) + "VOL" + vol);
            Log.i(TAG, "onStopTrackingTouch: ");
        }
    };

    /**
     * Anchors at the MusicList view of the holder at rxPosition. It does nothing before
     * initListPopup has created the window, and the cast throws if that slot is null.
     */
    private void showListPop() {
        if (listPopupWindow != null) {
            listPopupWindow.showAtLocation(((MusicViewHodler) rxViewHolders.get(this.rxPosition)).MusicList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Rebuilds the rows, dismisses any previous window and creates a new one. The cast requires
     * context to be an Activity. Picking a row stores its index and requests that playlist's
     * songs, with "001" as the song number.
     */
    private void initListPopup(List<String> listnames, final List<String> listnums) {
        list = new ArrayList<Map<String, String>>();
        if (listnames != null && listnames.size() > 0) {
            for (int i = 0; i < listnames.size(); i++) {
                Map<String, String> entity = new HashMap<>();
                entity.put("name", listnames.get(i));
                list.add(entity);
            }

        }

        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
            listPopupWindow = null;
        }
        listPopupWindow = new ChooseVillagePopupWindow((Activity) context, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                listPopPosition = position;
                sendSongCMD(listnums.get(listPopPosition), "001");
            }
        }, list, false);
    }

    /**
     * Uses the same anchor rule as showListPop, but for the song window; it does nothing until
     * initSongPopup has run.
     */
    private void showSongPop() {
        if (songPopupWindow != null) {
            songPopupWindow.showAtLocation(((MusicViewHodler) rxViewHolders.get(this.rxPosition)).MusicList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * list_num is captured by the click handler, so each song pick plays from the playlist that
     * produced this window.
     */
    private void initSongPopup(List<String> songnames, final List<String> songnums, final String list_num) {
        songs = new ArrayList<Map<String, String>>();
        if (songnames != null && songnames.size() > 0) {
            for (int i = 0; i < songnames.size(); i++) {
                Map<String, String> entity = new HashMap<>();
                entity.put("name", songnames.get(i));
                songs.add(entity);
            }

        }

        if (songPopupWindow != null) {
            songPopupWindow.dismiss();
            songPopupWindow = null;
        }
        songPopupWindow = new ChooseVillagePopupWindow((Activity) context, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                songPopPosition = position;
                sendSongPlayCMD(list_num, songnums.get(songPopPosition));
            }
        }, songs, false);
    }

    /**
     * Holds the last music payload and the time-bar values. max is the track length and progress
     * the position, both in seconds as formatted below, and both are shared with the ticker
     * thread.
     */
    private List<Object> datas;
    private int max;
    private int progress;

    /**
     * Builds a playlist query for the device at rxPosition. For example, element 2 = 3, type "001"
     * and list "002" give "*Z031LIST0010020". Any failure is swallowed.
     */
    public void sendSongListCMD(String type_num, String list_num) {
        try {
            List<Object> model = (List<Object>) devices.get(rxPosition).getCmd();
            String cmd = "*Z" + String.format("%02d", model.get(2)) + "1LIST" + type_num + list_num + "0";//获取歌单
            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[16], model, cmd);
            Log.i("sendSongListCMD", "type_num:" + type_num + ",list_num:" + list_num);
        } catch (Exception e) {
        }
    }

    /**
     * Requests a playlist's songs. For example, element 2 = 3, list "005" and song "001" give
     * "*Z031SONG0010050010"; the trailing "0" matches the list query's ending.
     */
    public void sendSongCMD(String list_num, String song_num) {
        try {
            List<Object> model = (List<Object>) devices.get(rxPosition).getCmd();
            String cmd = "*Z" + String.format("%02d", model.get(2)) + "1SONG001" + list_num + song_num + "0";//获取歌单中的歌曲
            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[16], model, cmd);
            Log.i("sendSongCMD", "list_num:" + list_num + ",song_num:" + song_num);
        } catch (Exception e) {
        }
    }

    /**
     * Differs from sendSongCMD only in the trailing "2". For example, list "005" and song "007"
     * give "*Z031SONG0010050072".
     */
    public void sendSongPlayCMD(String list_num, String song_num) {
        try {
            List<Object> model = (List<Object>) devices.get(rxPosition).getCmd();
            String cmd = "*Z" + String.format("%02d", model.get(2)) + "1SONG001" + list_num + song_num + "2";//播放选中歌曲
            listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[16], model, cmd);
            Log.i("sendSongPlayCMD", "list_num:" + list_num + ",song_num:" + song_num);
        } catch (Exception e) {
        }
    }

    /**
     * Registers the bus handler for RxForHDLMainAdapter events. Type 1 events carry a TV control
     * view, and type 2 events carry music data, both with a position.
     */
    @Override
    public void initRx() {
        // Subscribing and observing on the main thread runs every handler on the UI thread, so
        // views are updated directly here.
        Subscription subscription = RxBus.getInstance()
                .tObservable(RxForHDLMainAdapter.class)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForHDLMainAdapter>() {
                    @Override
                    public void call(final RxForHDLMainAdapter rxForAdapter) {
                        try {
                        // rxPosition is overwritten before either branch runs. A later popup pick
                        // or ticker update therefore acts on the position of the most recent
                        // event, whatever its type.
                        rxPosition = rxForAdapter.getPosition();
                        // Type 1 maps the carried view's id to a TV helper using TVBeans at
                        // rxPosition. This also covers the digit, source, aspect and other keys
                        // that the row's click listener never receives.
                        if (rxForAdapter.getType() == 1) {
                            switch (rxForAdapter.getV().getId()) {
                                case R.id.tv_addvol:
                                    tvAddvol(rxPosition);
                                    break;
                                case R.id.tv_decreasevol:
                                    tvDecreasevol(rxPosition);
                                    break;
                                case R.id.tv_last:
                                    tvLastCH(rxPosition);
                                    break;
                                case R.id.tv_next:
                                    tvNextCH(rxPosition);
                                    break;
                                case R.id.tv_up:
                                    tvUp(rxPosition);
                                    break;
                                case R.id.tv_down:
                                    tvDown(rxPosition);
                                    break;
                                case R.id.tv_left:
                                    tvLeft(rxPosition);
                                    break;
                                case R.id.tv_right:
                                    tvRight(rxPosition);
                                    break;
                                case R.id.tv_ok:
                                    tvOK(rxPosition);
                                    break;
                                case R.id.tv_menu:
                                    tvMenu(rxPosition);
                                    break;
                                case R.id.tv_back:
                                    tvBack(rxPosition);
                                    break;
                                case R.id.tv_exit:
                                    tvExit(rxPosition);
                                    break;
                                case R.id.tv_mute:
                                    tvMute(rxPosition);
                                    break;
                                case R.id.tv_btns:
                                    tvSwitch(rxPosition);
                                    break;
                                case R.id.tv_shuru:
                                    tvInsert(rxPosition);
                                    break;

                                case R.id.tv_xinhaoyaun:
                                    tvSource(rxPosition);
                                    break;
                                case R.id.tv_xinxi:
                                    tvMsg(rxPosition);
                                    break;
                                case R.id.tv_3d:
                                    tv3D(rxPosition);
                                    break;
                                case R.id.tv_bili:
                                    tvBili(rxPosition);
                                    break;
                                case R.id.tv_search:
                                    tvSearch(rxPosition);
                                    break;
                                case R.id.tv_on_off_detail:
                                    tvPower(rxForAdapter.getV(), rxPosition);
                                    break;
                                case R.id.tv_btn0:
                                    tvNO0(rxPosition);
                                    break;
                                case R.id.tv_btn1:
                                    tvNO1(rxPosition);
                                    break;
                                case R.id.tv_btn2:
                                    tvNO2(rxPosition);
                                    break;
                                case R.id.tv_btn3:
                                    tvNO3(rxPosition);
                                    break;
                                case R.id.tv_btn4:
                                    tvNO4(rxPosition);
                                    break;
                                case R.id.tv_btn5:
                                    tvNO5(rxPosition);
                                    break;
                                case R.id.tv_btn6:
                                    tvNO6(rxPosition);
                                    break;
                                case R.id.tv_btn7:
                                    tvNO7(rxPosition);
                                    break;
                                case R.id.tv_btn8:
                                    tvNO8(rxPosition);
                                    break;
                                case R.id.tv_btn9:
                                    tvNO9(rxPosition);
                                    break;

                                // An unknown id shows a "无效按钮" toast. The cast requires context to
                                // be an Activity, and since the handler already runs on the UI
                                // thread, runOnUiThread runs it immediately.
                                default:
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast(context, "无效按钮");
                                        }
                                    });
                                    break;
                            }
                        } else if (rxForAdapter.getType() == 2) {
                            datas = rxForAdapter.getDatas();
                            if (rxViewHolders != null && rxViewHolders.size() > 0) {
                                if (datas != null && datas.size() > 0) {
                                    // Song name and volume are written straight to the holder at
                                    // rxPosition. The volume in datas[0] must be an Integer for
                                    // the unboxing cast.
                                    if (rxForAdapter.getMusicTypes() == 1) {
                                        Log.i("RXTYPE_MUSIC", "MUSICTYPE_SONGNAME :" + (String) datas.get(0));
                                        ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicSong.setText((String) datas.get(0));
                                    } else if (rxForAdapter.getMusicTypes() == 3) {
                                        Log.i("RXTYPE_MUSIC", "MUSICTYPE_VOL");
                                        ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicVolSeekBar.setProgress((int) datas.get(0));
                                    } else if (rxForAdapter.getMusicTypes() == 4) {
                                        Log.i("RXTYPE_MUSIC", "MUSICTYPE_LIST");

                                        // Each entry's first three characters are the number and
                                        // the rest is the name, so "002Pop" gives "002" and "Pop".
                                        // Entries are appended to the existing lists. An entry
                                        // shorter than three characters throws and is logged by
                                        // the outer catch.
                                        List<String> strings = (List<String>) datas.get(0);
                                        for (int i = 0; i < strings.size(); i++) {
                                            String listnum = strings.get(i);
                                            listnum = listnum.substring(0, 3);
                                            listNums.add(listnum);
                                            String listname = strings.get(i);
                                            listname = listname.substring(3);
                                            listNames.add(listname);
                                        }
                                        initListPopup(listNames, listNums);
                                        showListPop();
                                    } else if (rxForAdapter.getMusicTypes() == 5) {
                                        // The song lists are cleared before filling, unlike the
                                        // playlists. datas[1] is the playlist number, captured for
                                        // the play command.
                                        Log.i("RXTYPE_MUSIC", "MUSICTYPE_SONG");
                                        List<String> songs = (List<String>) datas.get(0);
                                        songNums.clear();
                                        songNames.clear();
                                        for (int i = 0; i < songs.size(); i++) {
                                            String songnum = songs.get(i);
                                            songnum = songnum.substring(0, 3);
                                            songNums.add(songnum);
                                            String songname = songs.get(i);
                                            songname = songname.substring(3);
                                            songNames.add(songname);
                                        }
                                        initSongPopup(songNames, songNums, (String) datas.get(1));
                                        showSongPop();
                                    } else if (rxForAdapter.getMusicTypes() == 2) {
                                        Log.i("RXTYPE_MUSIC", "MUSICTYPE_SEEKBAR");

                                        // datas[0] is the length in seconds, shown as
                                        // minutes:seconds; for example, 245 becomes "04:05".
                                        // datas[1] sets the current bar position.
                                        max = (int) datas.get(0);
                                        ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicTimeSeekBar.setMax(max);
                                        String time = String.format("%02d:%02d", max / 60, max % 60);
                                        ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicTime.setText(time);
                                        progress = (int) datas.get(1);
                                        ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicTimeSeekBar.setProgress(progress);
                                        // Status 2 sets play and starts the ticker, which does
                                        // nothing extra if one is already running. Status 1 clears
                                        // play and rewinds the bar to 0. Status 3 clears play but
                                        // keeps the bar where it is.
                                        int status = (int) datas.get(2);
                                        switch (status) {
                                            case 2://播放状态
                                                play = true;
                                                ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicPow.setImageResource(R.mipmap.hdl_on);
                                                timeBarThread();
                                                break;
                                            case 1://空闲状态
                                                play = false;
                                                ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicPow.setImageResource(R.drawable.jy_airco_close);
                                                progress = 0;
                                                ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicTimeSeekBar.setProgress(progress);
                                                break;
                                            case 3://停止状态
                                                ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicPow.setImageResource(R.drawable.jy_airco_close);
                                                play = false;
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        } catch (Exception e) {
                            // A failing event is logged here rather than passed to the error
                            // action below.
                            Log.e(TAG, "RxForHDLMainAdapter event failed", e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Receives only errors the subscription itself reports, since errors from
                        // handling an event are caught above.
                        Log.e(TAG, "RxForHDLMainAdapter subscription error", throwable);
                    }
                });
        // Registered under the event class, which is how unSubRx finds and releases this
        // subscription.
        RxBus.getInstance().addSubscription(RxForHDLMainAdapter.class, subscription);
    }

    /**
     * Clearing play lets the ticker loop end after its current one-second sleep. The bus
     * subscription is released by event class.
     */
    @Override
    public void unSubRx() {
        play = false;
        RxBus.getInstance().unSubscribe(RxForHDLMainAdapter.class);
        Log.i("unSubscribe", "RxForHDLMainAdapter");

    }

    /**
     * 按钮指令
     */
    private void tvAddvol(int position) {
        // Each TV helper sends one command from the cached bean at the given index. An index with
        // no cached bean throws IndexOutOfBoundsException, which the bus handler logs and the row
        // click does not catch.
        listener.onItemClickTV(TVBeans.get(position).getAddVol());
    }

    private void tvDecreasevol(int position) {
        listener.onItemClickTV(TVBeans.get(position).getDesVol());
    }

    private void tvLastCH(int position) {
        listener.onItemClickTV(TVBeans.get(position).getLastCH());
    }

    private void tvNextCH(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNextCH());
    }

    private void tvMenu(int position) {
        listener.onItemClickTV(TVBeans.get(position).getMenu());
    }

    /**
     * The exit key sends the bean's getReturn command, while tvBack sends getCancel.
     */
    private void tvExit(int position) {
        listener.onItemClickTV(TVBeans.get(position).getReturn());
    }

    private void tvMute(int position) {
        listener.onItemClickTV(TVBeans.get(position).getMute());
    }

    private void tvUp(int position) {
        listener.onItemClickTV(TVBeans.get(position).getUp());
    }

    private void tvDown(int position) {
        listener.onItemClickTV(TVBeans.get(position).getDown());
    }

    private void tvOK(int position) {
        listener.onItemClickTV(TVBeans.get(position).getOK());
    }

    private void tvLeft(int position) {
        listener.onItemClickTV(TVBeans.get(position).getLeft());
    }

    private void tvRight(int position) {
        listener.onItemClickTV(TVBeans.get(position).getRight());
    }

    private void tvNO0(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo0());
    }

    private void tvNO1(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo1());
    }

    private void tvNO2(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo2());
    }

    private void tvNO3(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo3());
    }

    private void tvNO4(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo4());
    }

    private void tvNO5(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo5());
    }

    private void tvNO6(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo6());
    }

    private void tvNO7(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo7());
    }

    private void tvNO8(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo8());
    }

    private void tvNO9(int position) {
        listener.onItemClickTV(TVBeans.get(position).getNo9());
    }

    private void tvSwitch(int position) {
        listener.onItemClickTV(TVBeans.get(position).getSwich());
    }

    private void tvBack(int position) {
        listener.onItemClickTV(TVBeans.get(position).getCancel());
    }

    /**
     * The search key sends the bean's getRecall command.
     */
    private void tvSearch(int position) {
        listener.onItemClickTV(TVBeans.get(position).getRecall());
    }

    private void tvBili(int position) {
        listener.onItemClickTV(TVBeans.get(position).getAspect());
    }

    private void tv3D(int position) {
        listener.onItemClickTV(TVBeans.get(position).getTD());
    }

    private void tvInsert(int position) {
        listener.onItemClickTV(TVBeans.get(position).getInput());
    }

    private void tvMsg(int position) {
        listener.onItemClickTV(TVBeans.get(position).getInfo());
    }

    private void tvSource(int position) {
        listener.onItemClickTV(TVBeans.get(position).getSource());
    }


    /**
     * Toggles TV power from either the row's tv_on_off icon or the tv_on_off_detail button.
     * TVPowStatus at the position records the new state.
     */
    private void tvPower(View v, int position) {

        // Does nothing until a TV row has been bound, which creates the status and icon lists.
        if (TVPowViews == null || TVPowViews.size() == 0)
            return;

        // On PowOff, the row icon shows the on image. A tv_on_off_detail press also switches the
        // recorded row icon at this position and gives the pressed view its own open image. PowOn
        // is then stored and getPowOn sent; the else branch mirrors this with the close images and
        // getPowOff.
        if (TVPowStatus.get(position) == PowOff) {
            if (v.getId() == R.id.tv_on_off)
                ((ImageView) v).setImageResource(R.mipmap.hdl_on);
            else {//tv_on_off_detail
                TVPowViews.get(position).setImageResource(R.mipmap.hdl_on);
                ((ImageView) v).setImageResource(R.drawable.jy_alltv_open);
            }
            TVPowStatus.set(position, PowOn);
            listener.onItemClickTV(TVBeans.get(position).getPowOn());
        } else {
            if (v.getId() == R.id.tv_on_off)
                ((ImageView) v).setImageResource(R.drawable.jy_airco_close);
            else {//tv_on_off_detail
                TVPowViews.get(position).setImageResource(R.drawable.jy_airco_close);
                ((ImageView) v).setImageResource(R.drawable.jy_alltv_close);
            }
            TVPowStatus.set(position, PowOff);
            listener.onItemClickTV(TVBeans.get(position).getPowOff());
        }

    }

    /**
     * Returns the first command whose name equals openclose, built from its first sub-command as
     * [subnet, devno, openType, para1, para2]. It returns null when no name matches.
     */
    private List<Integer> getAirHWCmd(List<HDLAirHWBean> airCmds, String openclose) {
        List<Integer> model = null;
        for (int i = 0; i < airCmds.size(); i++) {
            if (airCmds.get(i).getCmdName().equals(openclose)) {
                model = new ArrayList<>();
                // Each field is text parsed with Integer.parseInt, so a non-numeric field throws
                // NumberFormatException. The first sub-command must be an HWAirCmd for the cast to
                // succeed.
                model.add(Integer.parseInt(((HWAirCmd) airCmds.get(i).getSub_cmds().get(0)).getSubnet()));
                model.add(Integer.parseInt(((HWAirCmd) airCmds.get(i).getSub_cmds().get(0)).getDevno()));
                model.add(Integer.parseInt(((HWAirCmd) airCmds.get(i).getSub_cmds().get(0)).getOpenType()));
                model.add(Integer.parseInt(((HWAirCmd) airCmds.get(i).getSub_cmds().get(0)).getPara1()));
                model.add(Integer.parseInt(((HWAirCmd) airCmds.get(i).getSub_cmds().get(0)).getPara2()));
                break;
            }
        }
        return model;
    }

    /**
     * Set by music status events and cleared by status 1 or 3 and by unSubRx. It is the ticker
     * loop's only exit condition.
     */
    private boolean play = false;

    /**
     * Starts the one-second ticker for the music time bar, unless one is already running.
     */
    private void timeBarThread() {

        // Locking on the adapter makes the null check and creation one step, so two quick play
        // events start only one thread.
        synchronized (this) {
            if (timeBarThread == null) {
                Log.i("==timeBarThread==", "new timeBarThread");
                timeBarThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each pass sleeps one second, then adds one to progress. Below max it
                        // shows the new value; at max it rewinds to 0 and sends "*S1NEXT". For
                        // example, with max 245 and progress 243, the next tick shows 04:04 and
                        // the one after rewinds.
                        while (play) {
                            try {
                                Thread.sleep(1000);
                                Log.i("==timeBarThread==", "play");

                                progress++;
                                if (progress < max) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The slot at rxPosition can be null once its holder
                                            // has moved to another position, so the update is
                                            // skipped.
                                            if (rxViewHolders.get(rxPosition) == null)
                                                return;
                                            String pos = String.format("%02d:%02d", progress / 60, progress % 60);
                                            ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicTimeSeekBar.setProgress(progress);
                                            ((MusicViewHodler) rxViewHolders.get(rxPosition)).posTime.setText(pos);
                                        }
                                    });
                                } else {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress = 0;
                                            if (rxViewHolders.get(rxPosition) == null)
                                                return;
                                            ((MusicViewHodler) rxViewHolders.get(rxPosition)).MusicTimeSeekBar.setProgress(progress);
                                        }
                                    });
                                    // Runs on the ticker thread, so this listener call does not
                                    // happen on the UI thread. It targets the device at the
                                    // current rxPosition.
                                    listener.onItemClickMusic(Constants.HDL_SWITCH_TYPE[15], (List<Object>) devices.get(rxPosition).getCmd(), "*S1NEXT");
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The thread clears its own reference when play turns false, so the next
                        // play status creates a new ticker.
                        timeBarThread.interrupt();
                        timeBarThread = null;
                        Log.i("==timeBarThread==", "timeBarThread = null && interrupt");

                    }
                });
                timeBarThread.start();
            } else {
                Log.i("==timeBarThread==", "timeBarThread != null");

            }
        }
    }

}

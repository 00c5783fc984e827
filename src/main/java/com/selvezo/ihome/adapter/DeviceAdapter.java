/*
 * Lists TagIcareInfo devices with type name, id, install location, usage and battery state, and
 * lets the user pick a new location or usage from a choice dialog while the adapter is editable.
 * The constructor copies each device's id, remark and usage into a ListtagIcare stored in a map
 * keyed by device id. The dialogs write only into those copies, and rows read location and usage
 * back from them, so the TagIcareInfo objects are not changed. getMap hands the edited copies to
 * the caller. Location choices are the names from the TagLocationInfo list passed to the
 * constructor, and usage choices come from each device's own usage list.
 */
package com.selvezo.ihome.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;
import com.selvezo.ihome.json.ListtagIcare;
import com.selvezo.ihome.json.TagIcareInfo;
import com.selvezo.ihome.json.TagLocationInfo;
import com.selvezo.ihome.view.BDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends BaseRecyclerAdapter<TagIcareInfo> {

    /**
     * Location names in the same order as the locaList given to the constructor; every row's
     * location dialog shares this list.
     */
    private List<String> options1;
    /**
     * Holds the most recently opened dialog. Each click replaces it, and the choice callbacks
     * dismiss whatever dialog this field holds when they fire.
     */
    private BDialogBuilder dDialogBuilder;
    /**
     * Keyed by device id. Items in data that share an id share one entry, and the later item's
     * values win. Dialog callbacks change entries in place.
     */
    private HashMap<String, ListtagIcare> map = new HashMap<>();
    private boolean editable;

    /**
     * Builds a new list on every call. Its order follows HashMap iteration, not the order of data.
     */
    public List<ListtagIcare> getMap() {
        List<ListtagIcare> list = new ArrayList<>();
        for (ListtagIcare listtagIcare : map.values()) {
            list.add(listtagIcare);
        }
        return list;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Rebinding every row is what switches the fields' enabled state and background.
        this.editable = editable;
        notifyDataSetChanged();
    }

    public DeviceAdapter(Context ctx, List<TagIcareInfo> data, List<TagLocationInfo> locaList) {
        super(ctx, data);
        // Only items in data at construction time get a map entry, and onBindViewHolder expects
        // every bound item to have one.
        for (TagIcareInfo info : data) {
            ListtagIcare listtagIcare = new ListtagIcare();
            listtagIcare.setId(info.getId());
            listtagIcare.setRemark(info.getRemark());
            listtagIcare.setUsage(info.getUsage());
            map.put(info.getId(), listtagIcare);
        }

        options1 = new ArrayList<>();
        for (TagLocationInfo info : locaList) {
            options1.add(info.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        final TagIcareInfo tagIcareInfo = data.get(position);
        vh.deviceName.setText(tagIcareInfo.getTypeName());
        vh.deviceNo.setText(tagIcareInfo.getId());

        // 是否可编辑
        if (isEditable()) {
            // Editable rows use the drop-down background. Read-only rows are disabled and drawn
            // with the flat 2dp stroke instead.
            vh.installLocation.setEnabled(true);
            vh.useEnvironment.setEnabled(true);
            vh.installLocation.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.gray_c3c3c3_stroke_round_5dp_drop_down));
            vh.useEnvironment.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.gray_c3c3c3_stroke_round_5dp_drop_down));
        } else {
            vh.installLocation.setEnabled(false);
            vh.useEnvironment.setEnabled(false);
            vh.installLocation.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.gray_c3c3c3_stroke_round_2dp));
            vh.useEnvironment.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.gray_c3c3c3_stroke_round_2dp));
        }

        // The listener is attached on every bind. A disabled view does not deliver clicks, so the
        // dialog opens only in editable mode.
        vh.installLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClick receives the chosen label, and getString shows each option as is.
                BAdapter.ChoiceCallback<String> choiceCallback = new BAdapter.ChoiceCallback<String>() {
                    @Override
                    public void onClick(String mName) {
                        if (dDialogBuilder.isShowing()) {
                            dDialogBuilder.dismiss();
                        }
                        // Updates the copy for this row's device id only, then rebinds so the new
                        // remark appears in the row.
                        ListtagIcare listtagIcare = map.get(tagIcareInfo.getId());
                        listtagIcare.setRemark(mName);
                        map.put(tagIcareInfo.getId(), listtagIcare);
                        notifyDataSetChanged();
                    }

                    @Override
                    public String getString(String str) {
                        return str;
                    }
                };
                // Casts context to Activity, so this adapter must be built with an Activity
                // context or the click throws ClassCastException.
                dDialogBuilder = new BDialogBuilder((Activity) context, options1, null, choiceCallback);
                dDialogBuilder.show();
            }
        });

        vh.useEnvironment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BAdapter.ChoiceCallback<String> choiceCallback = new BAdapter.ChoiceCallback<String>() {
                    @Override
                    public void onClick(String mName) {
                        if (dDialogBuilder.isShowing()) {
                            dDialogBuilder.dismiss();
                        }
                        // Same flow as the location callback, but it writes the usage field of the
                        // copy.
                        ListtagIcare listtagIcare = map.get(tagIcareInfo.getId());
                        listtagIcare.setUsage(mName);
                        map.put(tagIcareInfo.getId(), listtagIcare);
                        notifyDataSetChanged();
                    }

                    @Override
                    public String getString(String str) {
                        return str;
                    }
                };
                // Usage options come from this device's own list, unlike location, which uses the
                // shared options1.
                dDialogBuilder = new BDialogBuilder((Activity) context, tagIcareInfo.getUsageList(), null, choiceCallback);
                dDialogBuilder.show();
            }
        });

        // Text comes from the map copy, not from tagIcareInfo, so edits made in the dialogs show
        // up after the rebind.
        ListtagIcare listtagIcare = map.get(tagIcareInfo.getId());
        vh.installLocation.setText(listtagIcare.getRemark());
        vh.useEnvironment.setText(listtagIcare.getUsage());

        // Electricity 1 and 2 get warning text in main_yellow. Any other value, including 0, shows
        // the normal label in black.
        if (tagIcareInfo.getElectricity() == 1) {
            vh.deviceBattery.setText("电量不足");
            vh.deviceBattery.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
        } else if (tagIcareInfo.getElectricity() == 2) {
            vh.deviceBattery.setText("缺电");
            vh.deviceBattery.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
        } else {
            vh.deviceBattery.setTextColor(ContextCompat.getColor(context, R.color.black));
            vh.deviceBattery.setText("充足");
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceName;
        public TextView deviceNo;
        public TextView installLocation;
        public TextView useEnvironment;
        public TextView deviceBattery;

        public ViewHolder(View view) {
            super(view);
            deviceName = (TextView) view.findViewById(R.id.tv_device_name);
            deviceNo = (TextView) view.findViewById(R.id.tv_device_no);
            installLocation = (TextView) view.findViewById(R.id.install_location);
            useEnvironment = (TextView) view.findViewById(R.id.use_environment);
            deviceBattery = (TextView) view.findViewById(R.id.battery);
        }
    }
}

/*
 * Feeds an ExpandableListView two fixed groups, each backed by its own list, and any group
 * position other than 0 picks the second list. notifyAdapter swaps both lists and redraws. Group
 * rows show a fixed title chosen by position, and child rows show the SSID of the entry they hold.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.util.WifiUtils.WifiScanResult;

import java.util.List;

/**
 * The Wi-Fi networks to pick from, in two groups: group 0 the networks saved on the phone,
 * group 1 those found by the last scan. Each row shows the SSID.
 */
public class WiFiListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private List<WifiScanResult> linked;
    private List<WifiScanResult> notLinked;

    public WiFiListAdapter(Context context, List<WifiScanResult> linked, List<WifiScanResult> notLinked) {
        inflater = LayoutInflater.from(context);
        this.linked = linked;
        this.notLinked = notLinked;
    }

    /** Takes the two lists again and redraws. */
    public void notifyAdapter(List<WifiScanResult> linked, List<WifiScanResult> notLinked) {
        this.linked = linked;
        this.notLinked = notLinked;
        notifyDataSetChanged();
    }

    /**
     * Any position other than 0 maps to the second list.
     */
    private List<WifiScanResult> group(int groupPosition) {
        return groupPosition == 0 ? linked : notLinked;
    }

    @Override
    public int getGroupCount() {
        // Always two groups, so both headers show even when a list is empty or null.
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<WifiScanResult> list = group(groupPosition);
        // A null list counts as 0 children, so a group can be shown before its list has been set.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the position within a group, so the two groups repeat the same ids;
        // hasStableIds says false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled view may have belonged to the other group, so the title is set again on
            // every call.
            convertView = inflater.inflate(R.layout.item_wifi_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.wifi_group_title))
                .setText(groupPosition == 0 ? R.string.wifi_group_linked : R.string.wifi_group_nearby);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wifi_child, parent, false);
        }
        WifiScanResult result = (WifiScanResult) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.wifi_child_name)).setText(result.SSID.replaceAll("\"", ""));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

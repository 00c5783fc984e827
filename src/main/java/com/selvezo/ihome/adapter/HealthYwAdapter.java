/*
 * Feeds an expandable list with up to three groups of medication rows, each row a String array of
 * a name and, optionally, a dose and frequency. initTitles rebuilds titles and dataMaps together
 * so that group i has title titles.get(i) and children dataMaps.get(i). Null or empty source lists
 * are skipped, so visible group indices stay contiguous. notifyAdapter swaps in new lists,
 * rebuilds both structures and asks the list to redraw.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selvezo.ihome.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthYwAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to get a LayoutInflater for group and child rows.
     */
    protected Context context;

    /**
     * The three source lists, in display order; any of them may be null or empty, and initTitles
     * then skips it.
     */
    private List<String[]> groupDATA1;
    private List<String[]> groupDATA2;
    private List<String[]> groupDATA3;

    /**
     * Titles of the non-empty groups, indexed by visible group position.
     */
    private List<String> titles;
    /**
     * Keyed by visible group index, not by source list; e.g. if only groupDATA1 and groupDATA3 are
     * non-empty, key 0 maps to groupDATA1 and key 1 to groupDATA3.
     */
    private Map<Integer, List<String[]>> dataMaps;

    class ContentViewHolder {
        public TextView title, value;
    }

    protected class TitleViewHolder {
        public TextView title;
    }

    public HealthYwAdapter(Context context, List<String[]> groupDATA1, List<String[]> groupDATA2, List<String[]> groupDATA3) {
        this.context = context;
        this.groupDATA1 = groupDATA1;
        this.groupDATA2 = groupDATA2;
        this.groupDATA3 = groupDATA3;
        initTitles();
    }

    // Builds the visible groups, skipping empty ones
    private void initTitles() {
        // Existing collections are cleared rather than replaced, so calls from notifyAdapter
        // rebuild the same objects.
        if (titles != null) {
            titles.clear();
        } else {
            titles = new ArrayList<>();
        }
        if (dataMaps != null) {
            dataMaps.clear();
        } else {
            dataMaps = new LinkedHashMap<>();
        }
        if (groupDATA1 != null && groupDATA1.size() > 0) {
            titles.add("新增药品");
            // titles.size() - 1 is the index just added, which keeps each map key equal to its
            // title's position.
            dataMaps.put(titles.size() - 1, groupDATA1);
        }
        if (groupDATA2 != null && groupDATA2.size() > 0) {
            titles.add("减量药品");
            dataMaps.put(titles.size() - 1, groupDATA2);
        }
        if (groupDATA3 != null && groupDATA3.size() > 0) {
            titles.add("停用药品");
            dataMaps.put(titles.size() - 1, groupDATA3);
        }
    }

    @Override
    public int getGroupCount() {
        // The map size always equals the number of titles, since initTitles adds to both together.
        return dataMaps == null ? 0 : dataMaps.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index with no entry yields zero children instead of failing.
        if (dataMaps != null && dataMaps.get(groupPosition) != null) {
            return dataMaps.get(groupPosition).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String[]> children = dataMaps.get(groupPosition);
        // Returns null for a missing group; childPosition itself is not range-checked here.
        return children == null ? null : children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each child reports id 0; with hasStableIds false, the list does not rely on these ids.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        if (null == convertView) {
            holder = new TitleViewHolder();
            // Inflating with a null parent means the layout root's layout_* attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_title_yw, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            // The tag keeps the holder so a recycled convertView skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        holder.title.setText(titles.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        if (null == convertView) {
            holder = new ContentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_health_yw, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        // Arrays of length 2 show name and dose; length 1 shows only the name; null or any other
        // length hides both views, leaving a blank row.
        String[] o = dataMaps.get(groupPosition).get(childPosition);
        if (o != null && o.length == 2) {
            // Visibility is set in every branch because convertView may come from a row that hid
            // these views.
            holder.title.setVisibility(View.VISIBLE);
            holder.value.setVisibility(View.VISIBLE);
            holder.title.setText(String.format("药品名称: %s", o[0]));
            holder.value.setText(String.format("剂量频次: %s", o[1]));
        } else if (o != null && o.length == 1) {
            holder.title.setText(String.format("药品名称: %s", o[0]));
            holder.title.setVisibility(View.VISIBLE);
            holder.value.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.GONE);
            holder.value.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and cannot be selected.
        return false;
    }

    public void notifyAdapter(List<String[]> groupDATA1, List<String[]> groupDATA2, List<String[]> groupDATA3) {
        this.groupDATA1 = groupDATA1;
        this.groupDATA2 = groupDATA2;
        this.groupDATA3 = groupDATA3;
        // Titles and map must be rebuilt before notifyDataSetChanged, so the redraw sees group
        // indices that match the new lists.
        initTitles();
        notifyDataSetChanged();
    }
}

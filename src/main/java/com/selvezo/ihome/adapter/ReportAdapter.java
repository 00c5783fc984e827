/*
 * Feeds an ExpandableListView with a report split into groups. The titles list supplies the group
 * headers, and each of the first four group positions is bound to its own data source: three
 * string arrays and one list of SeniorMatterInfo. Group positions 0, 2 and 3 render numbered
 * plain-text lines. Position 1 uses a separate layout with an icon, two text fields and a divider.
 * Header views are reused through a tag holder, while child views are inflated anew on each call,
 * and notifyAdapter replaces all sources at once before triggering a redraw.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvezo.ihome.R;
import com.selvezo.ihome.json.SeniorMatterInfo;
import com.selvezo.ihome.util.DateFormatUtil;

import java.util.List;

public class ReportAdapter extends BaseExpandableListAdapter {
    protected Context context;
    private List<String> titles;
    /**
     * Children of group position 0; groupDATA2, groupDATA3 and groupDATA4 below back positions 1,
     * 2 and 3 in that order.
     */
    private String[] groupDATA1;
    private List<SeniorMatterInfo> groupDATA2;
    private String[] groupDATA3;
    private String[] groupDATA4;

    public ReportAdapter(Context context, List<String> titles, String[] groupDATA1, List<SeniorMatterInfo> groupDATA2, String[]
            groupDATA3, String[] groupDATA4) {
        this.context = context;
        this.titles = titles;
        this.groupDATA1 = groupDATA1;
        this.groupDATA2 = groupDATA2;
        this.groupDATA3 = groupDATA3;
        this.groupDATA4 = groupDATA4;
    }

    @Override
    public int getGroupCount() {
        // The header count comes only from titles, so a title beyond the fourth gets a header but
        // no children.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group position maps to one fixed source, and a null source counts as empty, so that
        // group draws with no children instead of throwing.
        if (i == 0) {
            return groupDATA1 == null ? 0 : groupDATA1.length;
        } else if (i == 1) {
            return groupDATA2 == null ? 0 : groupDATA2.size();
        } else if (i == 2) {
            return groupDATA3 == null ? 0 : groupDATA3.length;
        } else if (i == 3) {
            return groupDATA4 == null ? 0 : groupDATA4.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int i) {
        // Only reached for positions below getGroupCount, so titles is non-null here.
        return titles.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns a String for positions 0, 2 and 3 but a SeniorMatterInfo for position 1, so
        // callers must check the type before casting.
        if (i == 0) {
            return groupDATA1[i1];
        } else if (i == 1) {
            return groupDATA2.get(i1);
        } else if (i == 2) {
            return groupDATA3[i1];
        } else if (i == 3) {
            return groupDATA4[i1];
        } else {
            return null;
        }

    }

    @Override
    public long getGroupId(int i) {
        // Every group and child reports id 0, and hasStableIds returns false, so the list does not
        // rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        TitleViewHolder titleViewHolder;
        // Header views are recycled: a new one is inflated only when the list passes none, and its
        // TitleViewHolder is kept in the view tag so later calls skip findViewById.
        if (view == null) {
            titleViewHolder = new TitleViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_report_title, null);

            titleViewHolder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(titleViewHolder);
        } else {
            titleViewHolder = (TitleViewHolder) view.getTag();
        }
        titleViewHolder.title.setText(titles.get(i));
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        // Group 1 gets its own layout, and the incoming view is never reused in this method, so a
        // row built for the other layout never reaches this branch.
        if (i == 1) {
            //特殊
            ContentViewHolder contentViewHolder2 = new ContentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_report_content_specail, null);
            contentViewHolder2.img = (ImageView) view.findViewById(R.id.img);
            contentViewHolder2.title = (TextView) view.findViewById(R.id.title);
            contentViewHolder2.text = (TextView) view.findViewById(R.id.text);
            contentViewHolder2.line = view.findViewById(R.id.line);
            // The divider is hidden under the last child only; with 3 items it shows under indices
            // 0 and 1 and is gone under 2.
            if (i1 == (groupDATA2.size() - 1)) {
                contentViewHolder2.line.setVisibility(View.GONE);
            } else {
                contentViewHolder2.line.setVisibility(View.VISIBLE);
            }
            // startTime goes with the pattern into DateFormatUtil.getMillisFromDate, and that
            // result, as text, goes back into getDateFromMillis with the same pattern.
            String time = DateFormatUtil.getDateFromMillis(String.valueOf(DateFormatUtil.getMillisFromDate(groupDATA2.get
                    (i1).getStartTime(), "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm:ss");
            // Two lines separated by a newline: the lapse value, then the time computed above.
            contentViewHolder2.title.setText(String.format("转归：%s\n发生时间：%s", groupDATA2.get(i1).getLapse(), time));
            contentViewHolder2.text.setText(groupDATA2.get(i1).getMindfulness());
            contentViewHolder2.text.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
            // The icon is chosen from the record's type; see setImg for the codes it handles.
            setImg(contentViewHolder2.img, groupDATA2.get(i1).getType());
            return view;
        }

        //普通
        ContentViewHolder contentViewHolder = new ContentViewHolder();
        // Groups 0, 2 and 3 share one plain layout; for any other position the text stays as
        // inflated.
        view = LayoutInflater.from(context).inflate(R.layout.item_report_content_normal, null);
        contentViewHolder.content_normal = (TextView) view.findViewById(R.id.content_normal);
        if (i == 0) {
            // The last child is shown unnumbered in main_yellow, and the rest get a 1-based prefix
            // in text_color_2, so child 0 of five reads "1, " followed by its text.
            if (i1 == (groupDATA1.length - 1)) {
                contentViewHolder.content_normal.setText(groupDATA1[i1]);
                contentViewHolder.content_normal.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
            } else {
                contentViewHolder.content_normal.setText(String.format("%s, %s", i1 + 1, groupDATA1[i1]));
                contentViewHolder.content_normal.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            }
        } else if (i == 2) {
            if (i1 == (groupDATA3.length - 1)) {
                contentViewHolder.content_normal.setText(groupDATA3[i1]);
                contentViewHolder.content_normal.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
            } else {
                contentViewHolder.content_normal.setText(String.format("%s, %s", i1 + 1, groupDATA3[i1]));
                contentViewHolder.content_normal.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            }
        } else if (i == 3) {
            if (i1 == (groupDATA4.length - 1)) {
                contentViewHolder.content_normal.setText(groupDATA4[i1]);
                contentViewHolder.content_normal.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
            } else {
                contentViewHolder.content_normal.setText(String.format("%s, %s", i1 + 1, groupDATA4[i1]));
                contentViewHolder.content_normal.setTextColor(ContextCompat.getColor(context, R.color.text_color_2));
            }
        }
        return view;
    }

    /**
     * Maps type codes 8 through 20 to drawables acc_8 through acc_20 loaded by Glide; any other
     * code leaves the ImageView as the layout inflated it.
     */
    private void setImg(ImageView img, int type) {
        switch (type) {
            case 8:
                Glide.with(context).load(R.drawable.acc_8).into(img);
                break;
            case 9:
                Glide.with(context).load(R.drawable.acc_9).into(img);
                break;
            case 10:
                Glide.with(context).load(R.drawable.acc_10).into(img);
                break;
            case 11:
                Glide.with(context).load(R.drawable.acc_11).into(img);
                break;
            case 12:
                Glide.with(context).load(R.drawable.acc_12).into(img);
                break;
            case 13:
                Glide.with(context).load(R.drawable.acc_13).into(img);
                break;
            case 14:
                Glide.with(context).load(R.drawable.acc_14).into(img);
                break;
            case 15:
                Glide.with(context).load(R.drawable.acc_15).into(img);
                break;
            case 16:
                Glide.with(context).load(R.drawable.acc_16).into(img);
                break;
            case 17:
                Glide.with(context).load(R.drawable.acc_17).into(img);
                break;
            case 18:
                Glide.with(context).load(R.drawable.acc_18).into(img);
                break;
            case 19:
                Glide.with(context).load(R.drawable.acc_19).into(img);
                break;
            case 20:
                Glide.with(context).load(R.drawable.acc_20).into(img);
                break;
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // No child row is selectable.
        return false;
    }

    protected class TitleViewHolder {
        public TextView title;
    }

    /**
     * Holds views for either child layout: the special layout fills title, img, line and text, and
     * the normal layout fills only content_normal.
     */
    class ContentViewHolder {
        public TextView title;
        public ImageView img;
        public View line;
        public TextView text;
        public TextView content_normal;
    }

    /**
     * Swaps every source together so group and child counts stay consistent, then
     * notifyDataSetChanged makes the list recount groups and rebind.
     */
    public void notifyAdapter(List<String> titles, String[] groupDATA1, List<SeniorMatterInfo> groupDATA2, String[]
            groupDATA3, String[] groupDATA4) {
        this.titles = titles;
        this.groupDATA1 = groupDATA1;
        this.groupDATA2 = groupDATA2;
        this.groupDATA3 = groupDATA3;
        this.groupDATA4 = groupDATA4;
        notifyDataSetChanged();
    }
}

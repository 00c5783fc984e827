/*
 * A RecyclerView adapter that lists scanned Wi-Fi networks by SSID, one row per ScanResult. The
 * first row hides its divider view. A tap on a row forwards the bound position and ScanResult to
 * the onClickListener held by BaseRecyclerAdapter, if one is set.
 */
package com.selvezo.ihome.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvezo.ihome.R;
import com.selvezo.ihome.base.BaseRecyclerAdapter;

import java.util.List;

public class WifiIzhaohuAdapter  extends BaseRecyclerAdapter<ScanResult> {



    public WifiIzhaohuAdapter(Context context, List<ScanResult> data) {
        super(context, data);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_wifi,parent,false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holder1= (ViewHolder) holder;
        // Both branches set visibility so a recycled row that was once at position 0 gets its
        // divider back.
        if(position==0){
            holder1.line.setVisibility(View.GONE);
        }else {
            holder1.line.setVisibility(View.VISIBLE);
        }
        final ScanResult scanResult=data.get(position);

        // Removes every double-quote character, so an SSID stored as "\"Home\"" displays as Home.
        holder1.tvWifiName.setText(scanResult.SSID.replaceAll("\"", ""));
        // A new listener is made on each bind and captures this bind's position and result, which
        // stay as captured until the row is bound again.
        holder1.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the list work with no listener; taps are then ignored.
                if(onClickListener!=null){
                    onClickListener.onClick(position,scanResult);
                }
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public  ImageView imgWifiLevel;
        public TextView tvWifiName,tvWifiType;
        public View root,line;

        public ViewHolder(View itemView) {
            super(itemView);
            root=itemView.findViewById(R.id.item_select_wifi_root);
            line=itemView.findViewById(R.id.item_wifi_line);
            tvWifiName=(TextView)itemView.findViewById(R.id.item_wifi_name);
            tvWifiType=(TextView)itemView.findViewById(R.id.item_wifi_type);
            imgWifiLevel=(ImageView) itemView.findViewById(R.id.item_wifi_level);
        }
    }
}

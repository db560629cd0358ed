/*
 * Shows each ItemModel's name together with its IP address, with the third dot-separated part
 * masked.
 */
package com.common.vpn.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.common.vpn.ui.enumeration.ItemModel;
import com.common.vpn.ui.enumeration.SuperViewHolder;
import com.norvotro.btdaili.R;

public class DataAdapter extends ListBaseAdapter<ItemModel> {


    public DataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.static_list_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        ItemModel itemData = dataList.get(position);
        TextView name_view = (TextView) holder.getView(R.id.info_name);
        TextView ip_view = (TextView) holder.getView(R.id.info_ip) ;

        name_view.setText(itemData.name);

        String[] ips = itemData.ip.split("\\.", itemData.ip.length());
        if (ips.length < 4) {
            ip_view.setText("ip异常");
        } else {
            // Mask the third octet
            String ip;
            ip = ips[0] + "." + ips[1] + ".*." + ips[3];
            ip_view.setText(ip);
        }

    }
}

/*
 * Fills each pay-list row from a PayItemModel. The row gets a duration label and a purchase-type
 * label chosen from the item's quantity, plus a formatted member price. Clicks on the row's pay
 * button are forwarded to an optional OnPayClickListener.
 */
package com.common.vpn.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.common.vpn.ui.callbacks.OnPayClickListener;
import com.common.vpn.ui.enumeration.PayItemModel;
import com.common.vpn.ui.enumeration.SuperViewHolder;
import com.norvotro.btdaili.R;

public class PayAdapter extends ListBaseAdapter <PayItemModel> {

    private OnPayClickListener payListener;

    protected PayAdapter() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_paylist;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The item is final so the click listener below reports the row's item as it was at bind
        // time.
        final PayItemModel item = dataList.get(position);
        String time = "";
        String tvtime = "";

        TextView tvType = (TextView) holder.getView(R.id.item_paylist_tv_type);
        TextView tv_time = (TextView) holder.getView(R.id.item_paylist_tv_time);
        TextView tvmoney = (TextView) holder.getView(R.id.item_paylist_tv_money);
        TextView tvPay = (TextView) holder.getView(R.id.item_paylist_tv_pay);

        // Only quantities 1, 7, 30, 90 and 365 are mapped, to the day, week, month, quarter and
        // year labels. Any other value leaves both labels as empty strings. For example, quantity
        // 90 shows the quarterly purchase label.
        switch (item.quantity) {

            case 1:
                time = "一天使用期限";
                tvtime = "按天购买";
                break;
            case 7:
                time = "一周使用期限";
                tvtime = "按周购买";
                break;

            case 30:
                time = "一月使用期限";
                tvtime = "按月购买";
                break;

            case 90:
                time = "3月使用期限";
                tvtime = "按季购买";
                break;

            case 365:
                time = "一年使用期限";
                tvtime = "按年购买";
                break;

        }

        tv_time.setText(time);
        tvType.setText(tvtime);
        // The price goes through %s, so it prints using its string form, with no number
        // formatting.
        tvmoney.setText(String.format("会员价：%s", item.price));

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, taps do nothing rather than throwing.
                if (payListener != null) {
                    payListener.onPayClick(item);
                }
            }
        });
    }
}

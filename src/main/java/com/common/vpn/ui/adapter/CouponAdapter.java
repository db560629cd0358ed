/*
 * Lists PayItemModel coupons that the user can toggle, keeping the selected total within a limit
 * set by AmountListener. Tapping a row's background deselects it freely, but selects it only if
 * checkAmount accepts the new total. Confirm sends the names of the selected items, joined by
 * commas, and the sum of their prices. Cancel sends a fixed marker instead. When couponCallback is
 * null, every action only shows a toast.
 */
package com.common.vpn.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.ui.callbacks.AmountListener;
import com.common.vpn.ui.enumeration.PayItemModel;
import com.common.vpn.ui.enumeration.SuperViewHolder;
import com.norvotro.btdaili.R;

public class CouponAdapter extends ListBaseAdapter<PayItemModel> {

    private AmountListener couponCallback;
    private Context context;

    /**
     * Adds up the prices of all selected items; for example, selected items of 5.0 and 10.0 give
     * 15.0.
     */
    private double getSelectedTotal() {
        double ret = 0.0;
        for (PayItemModel item : dataList) {
            if (item.selected) {
                ret += item.price;
            }
        }
        return ret;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_couponlist;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        final PayItemModel item = dataList.get(position);

        TextView tv_coupon_money = (TextView) holder.getView(R.id.tv_coupon_money);
        TextView tv_coupon_name = (TextView) holder.getView(R.id.tv_coupon_name);
        ImageView iv_coupon_check = (ImageView) holder.getView(R.id.iv_coupon_check);
        ImageView iv_package_bg = (ImageView) holder.getView(R.id.iv_package_bg);
        LinearLayout ll_coupon = (LinearLayout) holder.getView(R.id.ll_coupon);
        Button btn_coupon_check = (Button) holder.getView(R.id.btn_coupon_check);
        Button btn_coupon_canle = (Button) holder.getView(R.id.btn_coupon_canle);

        // The double is formatted with %s, so a price of 10.0 is shown as "¥10.0".
        tv_coupon_money.setText(String.format("¥%s", item.price));

        iv_package_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponCallback != null) {
                    // Deselecting never needs a check, because it can only lower the total.
                    if (item.selected) {
                        item.selected = !item.selected;
                    } else {
                        // The proposed total includes this item; for example, with 15.0 already
                        // selected and this item at 10.0, checkAmount is asked about 25.0.
                        if (couponCallback.checkAmount(getSelectedTotal() + item.price)) {
                            item.selected = !item.selected;
                        } else {
                            ToastUtils.show(context, "选择优惠劵失败！已超过最大优惠金额");
                        }
                    }
                    // All rows are redrawn, so every row's images and colours follow the new
                    // selection state.
                    notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, "选择优惠劵失败！请刷新套餐页重试");
                }
            }
        });

        btn_coupon_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponCallback != null) {
                    // Item names act as ids here, and the loop sums the same selected prices that
                    // getSelectedTotal adds up.
                    StringBuilder package_id_list = new StringBuilder();
                    double package_total_amount = 0.0;
                    for (PayItemModel item : dataList) {
                        if (item.selected) {
                            package_total_amount += item.price;
                            package_id_list.append(item.name).append(',');
                        }
                    }

                    // Drops the trailing comma, so "A,B," becomes "A,B"; with nothing selected, an
                    // empty string and 0.0 are submitted.
                    if (package_id_list.length() > 0) {
                        package_id_list.deleteCharAt(package_id_list.length() - 1);
                    }

                    couponCallback.submitAmount(package_id_list.toString(), package_total_amount);

                } else {
                    ToastUtils.show(context, "优惠劵确认失败！请刷新套餐页重试");
                }
            }
        });

        btn_coupon_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponCallback != null) {
                    // "-101" with a negative amount marks that no coupon is used
                    couponCallback.submitAmount("-101", -1.0);
                } else {
                    ToastUtils.show(context, "退出优惠劵失败！请刷新套餐页重试");
                }
            }
        });

        // Images and colours are set on every bind from selected, so a reused row never keeps
        // another item's look.
        iv_package_bg.setImageDrawable(context.getResources().getDrawable(item.selected ? R.drawable.package_top_one : R.drawable.package_top_one_nor));
        iv_coupon_check.setImageDrawable(context.getResources().getDrawable(item.selected ? R.drawable.img_coupon_check : R.drawable.img_coupon_check_nor));
        tv_coupon_money.setTextColor(context.getResources().getColor(item.selected ? R.color.color_white : R.color.color_grary));
        tv_coupon_name.setTextColor(context.getResources().getColor(item.selected ? R.color.color_white : R.color.color_grary));
        // Only the final row shows ll_coupon.
        ll_coupon.setVisibility(position == dataList.size() - 1 ? View.VISIBLE : View.GONE);
    }

    protected CouponAdapter() {
        super(null);
    }
}

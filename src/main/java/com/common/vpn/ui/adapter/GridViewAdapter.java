/*
 * Shows a list of GridBean routes in a grid, one cell per bean with its line name as the label.
 * Cells are recycled by storing an ItemViewHolder in each inflated view's tag and reusing it when
 * Android hands back a convertView.
 */
package com.common.vpn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.common.vpn.ui.bean.GridBean;
import com.norvotro.btdaili.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	
	private List<GridBean> items;
	private Context context;
	private LayoutInflater inflater;

	public GridViewAdapter(Context context, List<GridBean> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		// The list is held by reference, so changes made by the caller appear at the next refresh.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder vh;
		if (convertView == null) {
			// Inflates with a null parent, so the item layout's own root layout params are not
			// applied against the grid.
			convertView = inflater.inflate(R.layout.route_choice_gv_item, null);
			vh = new ItemViewHolder(convertView);

			vh.ll_all = (LinearLayout) convertView.findViewById(R.id.route_gv_ll_all);
			
			vh.tv_city = (TextView) convertView.findViewById(R.id.route_gv_tv_city);
			
			// Storing the holder in the tag lets the else branch skip view lookups on recycled
			// cells.
			convertView.setTag(vh);
		} else {
			vh = (ItemViewHolder) convertView.getTag();
		}
		
		// Only the text is rebound; no other per-item state is set.
		vh.tv_city.setText(items.get(position).getLineName());
		
		return convertView;
	}

	static class ItemViewHolder {

		@Bind(R.id.route_gv_ll_all) LinearLayout ll_all;
		@Bind (R.id.route_gv_tv_city) TextView tv_city;
		
		public ItemViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}
}

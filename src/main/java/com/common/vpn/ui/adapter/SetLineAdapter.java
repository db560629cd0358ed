/*
 * Lists route lines, each with a label and a check icon that is visible only for selected lines.
 * selectLine updates the selection flags on the shared GridBean list and then refreshes the list.
 */
package com.common.vpn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.vpn.ui.bean.GridBean;
import com.norvotro.btdaili.R;

import java.util.List;

public class SetLineAdapter extends BaseAdapter {
	
	private List<GridBean> lines;
	private LayoutInflater inflater;
	
	public SetLineAdapter(Context context, List<GridBean> lines){
		this.lines = lines;
		inflater = LayoutInflater.from(context);
	}
	
	public GridBean getLineAt(int position){
		return lines.get(position);
	}
	
	/**
	 * Clears every flag first and then sets each line whose name matches. Duplicate names all end
	 * up selected. A null argument matches nothing, since equals(null) is false, so all lines are
	 * deselected. Each line's name must be non-null or the comparison throws.
	 */
	public void selectLine(String lineName){
		for(int i = 0; i < lines.size(); i++){
			lines.get(i).setSelect(false);
		}
		
		for(int i = 0; i < lines.size(); i++){
			if(lines.get(i).getLineName().equals(lineName)){
				lines.get(i).setSelect(true);
			}
		}
		// Triggers getView for visible rows so the icons reflect the new flags.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public Object getItem(int position) {
		return getLineAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SetLineViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new SetLineViewHolder();
			// Inflates with a null parent, so the item root's layout params are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.layout_setline_list_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.setline_img);
			viewHolder.label = (TextView) convertView.findViewById(R.id.setline_txt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (SetLineViewHolder) convertView.getTag();
		}
		
		viewHolder.label.setText(lines.get(position).getLineName());
		
		// Both branches are needed because a recycled row may still carry the icon state of
		// another line.
		if(lines.get(position).isSelect()){
			viewHolder.icon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public final class SetLineViewHolder {
		public ImageView icon;
		public TextView label;
	}
}

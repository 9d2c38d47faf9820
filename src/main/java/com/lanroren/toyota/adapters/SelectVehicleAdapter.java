/*
 * Shows one label per map in the given list, taking each row's text from the map's
 * selectList_nickName entry. Recycled rows are reused through a ViewHolder stored in the row's
 * tag.
 */
package com.lanroren.toyota.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanroren.toyota.R;
import com.zalroria.rsa.component.RSATextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title: SelectVehicleAdapter.java 
 * 
 */
public class SelectVehicleAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, String>> requestlist;
	private Context context;
	
	public SelectVehicleAdapter(Context _context, ArrayList<HashMap<String, String>> _requestlist) {
		context = _context;
		requestlist = _requestlist;	
	}

	@Override
	public int getCount() {
		return requestlist.size();
	}

	@Override
	public Object getItem(int position) {
		return requestlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// A new row gets a holder for its label view. A recycled row gets its holder back from the
		// tag, which an earlier call must have set.
		if(convertView==null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_selvehicle_style, null);
			viewHolder = new ViewHolder();
			viewHolder.textHeadItem = (RSATextView)convertView.findViewById(R.id.listItem);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag(); 
		}
		
		// A map without selectList_nickName returns null from get, and that null is passed to
		// setText.
		viewHolder.textHeadItem.setText(requestlist.get(position).get("selectList_nickName"));
		// The holder is stored on every pass, so the tag is present the next time this view is
		// reused.
		convertView.setTag(viewHolder);
		
		return convertView;
	}
	
	class ViewHolder {
		private RSATextView textHeadItem; 
	}
}

/*
 * Lists points records from TdouMesgBean entries, one row each. A row shows the record's content,
 * its creation date and a signed point count whose sign and color depend on the record's integral
 * type code.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.bean.TdouMesgBean;

import java.util.List;

public class MyCanUserTdouAdapter extends BaseAdapter{
	private List<TdouMesgBean> mList = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;
	
	public MyCanUserTdouAdapter(Context context,List<TdouMesgBean> mlist){
		mLayoutInflater = LayoutInflater.from(context);
		mList = mlist;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so a caller can read the record behind a row.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.list_mytou,null);
			mViewHolder = new ViewHolder();
			mViewHolder.name_tv = (TextView) convertView.findViewById(R.id.date_and_commo_name_tv);
				mViewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_limit_tv);
			mViewHolder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		mViewHolder.name_tv.setText(mList.get(position).getIntegralContent());
		// getIntegralType is called with equals, so it must be non-null for every row. Codes 10 to
		// 13 show a plus sign with getGainPoints in one color. Codes 20 to 22 show a minus sign
		// with getConsumedIntegral in another color; for example, code 21 with 50 consumed shows
		// -50.
		if(mList.get(position).getIntegralType().equals("10")){
			mViewHolder.count.setText("+"+ mList.get(position).getGainPoints());
			mViewHolder.count.setTextColor(Color.parseColor("#d75654"));
		}else if(mList.get(position).getIntegralType().equals("11")){
			mViewHolder.count.setText("+"+mList.get(position).getGainPoints());
			mViewHolder.count.setTextColor(Color.parseColor("#d75654"));
		}else if(mList.get(position).getIntegralType().equals("12")){
			// Here the color is set before the text, the reverse of the other branches; the order
			// does not change the result.
			mViewHolder.count.setTextColor(Color.parseColor("#d75654"));
			mViewHolder.count.setText("+"+mList.get(position).getGainPoints());
		}else if(mList.get(position).getIntegralType().equals("13")){
			mViewHolder.count.setText("+"+mList.get(position).getGainPoints());
			mViewHolder.count.setTextColor(Color.parseColor("#d75654"));
		}else if(mList.get(position).getIntegralType().equals("20")){
			mViewHolder.count.setText("-"+mList.get(position).getConsumedIntegral());
			mViewHolder.count.setTextColor(Color.parseColor("#808080"));
		}else if(mList.get(position).getIntegralType().equals("21")){
			mViewHolder.count.setText("-"+mList.get(position).getConsumedIntegral());
			mViewHolder.count.setTextColor(Color.parseColor("#808080"));
		}else if(mList.get(position).getIntegralType().equals("22")){
			mViewHolder.count.setText("-"+mList.get(position).getConsumedIntegral());
			mViewHolder.count.setTextColor(Color.parseColor("#808080"));
		}
		// A code outside the listed ones sets neither text nor color on count, so a recycled row
		// keeps the values from the row it showed before.
		mViewHolder.date_tv.setText(mList.get(position).getCreateDate());
		return convertView;
	}
	class ViewHolder{
		private TextView name_tv,date_tv,count;
	}
}

/*
 * Lists receiving addresses for selection, each row showing real name, telephone, a combined
 * address and a default marker. The member number from SharePreferenceUtil is compared with each
 * address's creator to show a check icon and to disable that row. Rows recycle through a holder in
 * the view tag, so a visibility set on one bind carries into the next unless it is overwritten.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.bean.ReceviceBean;

import java.util.List;

public class SelectReceviceAdapter extends BaseAdapter {

	private List<ReceviceBean> mList = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Created in the constructor from the same context, and getMemberNo is read on every bind.
	 */
	private SharePreferenceUtil util;
	
	public SelectReceviceAdapter(Context context, List<ReceviceBean> list)
	{
		mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
		util=new SharePreferenceUtil(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_recevice, null);
			mViewHolder = new SelectReceviceAdapter.ViewHolder();
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.myname);
			mViewHolder.phone = (TextView) convertView
					.findViewById(R.id.phone);
			mViewHolder.address = (TextView) convertView
					.findViewById(R.id.myaddress_manager);
			mViewHolder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			mViewHolder.isDefualt=(TextView ) convertView.findViewById(R.id.isdefault);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// If the creator matches the member, the marker shows and the row is disabled; otherwise,
		// a null creator included, the marker is hidden and the row enabled.
		if(mList.get(position).getCreater()!=null&&mList.get(position).getCreater().equals(util.getMemberNo())){
			mViewHolder.iv_right.setVisibility(View.VISIBLE);
			convertView.setEnabled(false);
		}else{
			mViewHolder. iv_right.setVisibility(View.GONE);
			convertView.setEnabled(true);
		}
		
		mViewHolder.name.setText(mList.get(position).getRealName());
		mViewHolder.phone.setText(mList.get(position).getTelephone());
		// The full address and the address are joined with no separator, and a null part appears
		// as the text "null".
		mViewHolder.address.setText(mList.get(position).getFullAddress()+mList.get(position).getAddress());
		Log.d("devuser", "Isdefault = "+mList.get(position).getIsdefault());
		// The marker shows for "0" and hides for "1". Any other value leaves the visibility the
		// recycled row already had.
		if (mList.get(position).getIsdefault().equals("0")) {
			mViewHolder.isDefualt.setVisibility(View.VISIBLE);
		} else if(mList.get(position).getIsdefault().equals("1")){
			mViewHolder.isDefualt.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Static holder whose fields are looked up once for each inflated row.
	 */
	static class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView address;
		private ImageView iv_right;
		private TextView isDefualt;
	}
}

/*
 * Shows friends as rows with a display name, a detailed address and an avatar fetched from the
 * image server. The name is the friend's remark when it is non-empty, and the real name otherwise.
 * Rows are recycled through a holder kept in the view tag. The avatar is loaded by URL without
 * binding the loader to the view, so each row guards its image with a URL tag.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.bean.MyFriendBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MyFriendAdapter extends BaseAdapter {

	private List<MyFriendBean> mList = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Flag held for callers through setDelete and isDelete.
	 */
	private boolean delete=false;
	private Context mContext;

	public MyFriendAdapter(Context context, List<MyFriendBean> list)
	{
		mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext=context;
	}
	public void setDelete(boolean delete){
		this.delete=delete;
	}
	public boolean isDelete(){
		return this.delete;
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
			convertView = mLayoutInflater.inflate(R.layout.list_myfriend, null);
			mViewHolder = new MyFriendAdapter.ViewHolder();
			mViewHolder.all_order_text = (TextView) convertView
					.findViewById(R.id.all_order_text);
			mViewHolder.address = (TextView) convertView
					.findViewById(R.id.address);
			mViewHolder.header = (ImageView) convertView
					.findViewById(R.id.header);
			mViewHolder.delete_action=(TextView) convertView.findViewById(R.id.delete_action);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
			// A null or empty remark falls back to the real name. A remark of "" shows the real
			// name, and any other remark replaces it.
			if(mList.get(position).getRemark()!=null&&!mList.get(position).getRemark().equals("")){
				mViewHolder.all_order_text.setText(mList.get(position)
						.getRemark());
			}else{
				mViewHolder.all_order_text.setText(mList.get(position)
						.getRealName());
			}
			
			mViewHolder.address.setText(mList.get(position)
					.getDetailAddress());
			String logoUrl=Constants.IMAGE_URL+mList.get(position)
					.getLogo();
			// Captured as final so the anonymous listener below can reach this row's image view
			// after getView has returned.
			final ImageView header = mViewHolder.header;
			// This prefix has no trailing slash, so the logo path must bring its own leading one.
			// The row shows the default avatar until this friend's loads; the tag drops a load that
			// finishes after the row was reused for another friend.
			header.setImageResource(R.drawable.user_icon);
			header.setTag(logoUrl);
			// Builds the same URL string as logoUrl, so the listener's equality check against the
			// tag matches only while this row still shows this friend.
			ImageLoader.getInstance().loadImage(Constants.IMAGE_URL+mList.get(position)
					.getLogo(), new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (imageUri.equals(header.getTag())) {
								// The bitmap is set by hand because loadImage was given no target
								// view to fill on its own.
								header.setImageBitmap(loadedImage);
							}
							
						}
			});
		return convertView;
	}

	/**
	 * Static so it holds no reference to the adapter; its fields are looked up once for each
	 * inflated row.
	 */
	static class ViewHolder {
		private TextView all_order_text;
		private TextView address;
		private ImageView header;
		public TextView delete_action;
	}
}

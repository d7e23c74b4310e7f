/*
 * Renders product reviews from CommoCommentsBean: the reviewer's avatar and name, the review text,
 * a score on a RatingBar, purchase and comment times, and the reviewed item's name. A review whose
 * isReturn is "1" also shows a reply block with the replier's name, text and time. Rows are
 * recycled through a ViewHolder kept in the view tag, so every widget is set on each bind,
 * including the reply block's visibility.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.bean.CommoCommentsBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommoCommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommoCommentsBean> commentsBeans;
	private LayoutInflater inflater;

	public CommoCommentAdapter(Context context, List<CommoCommentsBean> commentsBeans) {
		this.context = context;
		this.commentsBeans = commentsBeans;
		this.inflater = LayoutInflater.from(context);
	}
	/**
	 * Leaves the context, list and inflater null; getCount then returns 0, so a list never asks
	 * this instance for a row.
	 */
	public CommoCommentAdapter() {
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return commentsBeans == null ? 0 : commentsBeans.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.commo_comment_list_item, null);
			viewHolder.comment_user_pic_iv = (ImageView) convertView.findViewById(R.id.comment_user_pic_iv);
			viewHolder.user_id_tv = (TextView) convertView.findViewById(R.id.user_id_tv);
			viewHolder.comment_date_tv = (TextView) convertView.findViewById(R.id.comment_date_tv);
			viewHolder.user_comment_content_tv = (TextView) convertView.findViewById(R.id.user_comment_content_tv);
			viewHolder.commo_type_tv = (TextView) convertView.findViewById(R.id.commo_type_tv);
			viewHolder.comment_score_rb = (RatingBar) convertView.findViewById(R.id.comment_score_rb);
			viewHolder.buy_date_tv = (TextView) convertView.findViewById(R.id.buy_date_tv);
			viewHolder.reply_user_name_tv = (TextView) convertView.findViewById(R.id.reply_user_name_tv);
			viewHolder.reply_user_content_tv = (TextView) convertView.findViewById(R.id.reply_user_content_tv);
			viewHolder.reply_date_tv = (TextView) convertView.findViewById(R.id.reply_date_tv);
			viewHolder.reply_rl = (RelativeLayout) convertView.findViewById(R.id.reply_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the exact string "1" shows the reply; null or any other value hides it, and the
		// null test keeps equals off a null field. Example: "1" shows the reply, while "0" or null
		// hides it.
		if (commentsBeans.get(position).getIsReturn() != null && commentsBeans.get(position).getIsReturn().equals("1")) {
			viewHolder.reply_rl.setVisibility(View.VISIBLE);
			// reply_user_name is a format string that takes the replier's user name.
			viewHolder.reply_user_name_tv.setText(context.getResources().getString(R.string.reply_user_name, commentsBeans.get(position).getRUserName()));
			viewHolder.reply_user_content_tv.setText(commentsBeans.get(position).getRContent());
			viewHolder.reply_date_tv.setText(commentsBeans.get(position).getRTimeString());
		} else {
			// 复用的行可能仍显示上一条评论的回复
			viewHolder.reply_rl.setVisibility(View.GONE);
		}
		
		viewHolder.user_id_tv.setText(commentsBeans.get(position).getMemberName());
		viewHolder.user_comment_content_tv.setText(commentsBeans.get(position).getCommentContent());
		// buy_time is a format string that takes the purchase time.
		viewHolder.buy_date_tv.setText(context.getResources().getString(R.string.buy_time, commentsBeans.get(position).getBuyTime()));
		viewHolder.comment_date_tv.setText(commentsBeans.get(position).getCreateTime());
		viewHolder.commo_type_tv.setText(commentsBeans.get(position).getCommoName());
		// The bean's score is passed straight to setRating, so it is read on the bar's own star
		// scale.
		viewHolder.comment_score_rb.setRating(commentsBeans.get(position).getCommodityScore());
		// The avatar URL is IMAGE_URL, a slash, then the member's head-logo path, loaded with the
		// image loader's default options because none are passed.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + commentsBeans.get(position).getMemberHeadLogo(), viewHolder.comment_user_pic_iv);
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView comment_user_pic_iv;
		private TextView user_id_tv;
		private RatingBar comment_score_rb;
		private TextView comment_date_tv;
		private TextView user_comment_content_tv;
		private TextView commo_type_tv;
		private TextView buy_date_tv;
		private TextView reply_user_name_tv;
		private TextView reply_user_content_tv;
		private TextView reply_date_tv;
		private RelativeLayout reply_rl;
	}

}

/*
 * Feeds a list view with one row per followed designer, taken from the result list of the bean
 * passed in. Each row shows the designer's thumbnail, nickname and a line built from the time
 * between the designer's update time and now. Rows are recycled through a ViewHolder stored in the
 * view's tag, so child views are looked up only when a row is first inflated. Text and image are
 * set again on every call.
 */
package com.shopping.inklego.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.MyFollowBean;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DesignerFollowListAdapter extends BaseAdapter {

	/**
	 * Read on every getCount, getItem and getView call, so the adapter shows whatever the result
	 * list holds at that moment; it must not be null.
	 */
	private MyFollowBean myFollowBean;

	/**
	 * One placeholder configuration is built per adapter and reused for every thumbnail load.
	 */
	private DisplayImageOptions options = ImageUtil
			.getImageOptions(R.drawable.place_holder_square);

	public DesignerFollowListAdapter(MyFollowBean myFollowBean) {
		this.myFollowBean = myFollowBean;
	}

	@Override
	public int getCount() {
		return myFollowBean.getResult().size();
	}

	@Override
	public Object getItem(int i) {
		return myFollowBean.getResult().get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0; nothing in this adapter reads item ids.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
                        ViewGroup viewGroup) {

		final ViewHolder viewHolder;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are cached once.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(InkLegoApplication.getContext())
					.inflate(R.layout.adapter_designer_follow_item, null);

			viewHolder.designer_follow_item_icon = (RoundImageView) convertView
					.findViewById(R.id.designer_follow_item_icon);

			viewHolder.designer_follow_item_name = (TextView) convertView
					.findViewById(R.id.designer_follow_item_name);

			viewHolder.designer_follow_item_time = (TextView) convertView
					.findViewById(R.id.designer_follow_item_time);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Loads asynchronously into the cached icon view; the placeholder in options shows until
		// the picture arrives.
		ImageLoader.getInstance().displayImage(myFollowBean.getResult().get(position).getThumb(), viewHolder.designer_follow_item_icon,  options);

		viewHolder.designer_follow_item_name.setText(myFollowBean.getResult().get(position).getNick());

		// Update times must read as "yyyy-MM-dd HH:mm:ss". SimpleDateFormat is not thread-safe, so
		// a new formatter per row keeps it unshared.
		SimpleDateFormat  sdf  =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stays null if the update string does not match the pattern, because the exception is
		// only printed; that null is then passed to the day-difference helper.
		Date date = null;
		try {
			date = sdf.parse(myFollowBean.getResult().get(position).getUpdate());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The helper's result is followed by a fixed suffix, and the current time is read again
		// each time a row is drawn, so a row drawn later measures against a later time.
		viewHolder.designer_follow_item_time.setText(Utils.differentDaysByMillisecond(date,new Date()) + "前上新");

		return convertView;
	}

	class ViewHolder {
		RoundImageView designer_follow_item_icon;
		TextView designer_follow_item_name;
		TextView designer_follow_item_time;
	}

}

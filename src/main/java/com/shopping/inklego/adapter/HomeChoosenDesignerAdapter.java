package com.shopping.inklego.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.HomeAllBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class HomeChoosenDesignerAdapter extends BaseAdapter {

	/**
	 * Designer entries whose follow flag this adapter changes in place after a confirmed toggle.
	 */
	private List<HomeAllBean.ResultBean.DesignerBeanXXX> list;

	private Context context;

	private DisplayImageOptions options = ImageUtil
			.getImageOptions(R.drawable.place_holder_square);

	public HomeChoosenDesignerAdapter(List<HomeAllBean.ResultBean.DesignerBeanXXX> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Every position returns null from getItem.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(InkLegoApplication.getContext())
					.inflate(R.layout.home_chooseness_designer_item, null);

			viewHolder.home_chooseness_designer_des_tv = (TextView) convertView
					.findViewById(R.id.home_chooseness_designer_des_tv);

			viewHolder.home_chooseness_designer_nick_tv = (TextView) convertView
					.findViewById(R.id.home_chooseness_designer_nick_tv);

			viewHolder.home_chooseness_designer_iv = (RoundImageView) convertView
					.findViewById(R.id.home_chooseness_designer_iv);

			viewHolder.home_chooseness_designer_follow = (ImageView) convertView
					.findViewById(R.id.home_chooseness_designer_follow);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.home_chooseness_designer_des_tv.setText(list.get(position).getDescription());

		viewHolder.home_chooseness_designer_nick_tv.setText(list.get(position).getNick());

		ImageLoader.getInstance()
				.displayImage(list.get(position).getThumb(), viewHolder.home_chooseness_designer_iv, options);

		// Set on the row view itself and replaced on each bind, so it carries the position the row
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context, FragmentContentActivity.class);

				intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE, FragmentContentActivity.DESIGNER_DETAIL);

				intent.putExtra("id", String.valueOf(list.get(position).getId()));

				context.startActivity(intent);

			}
		});



		// A followed designer (flag true) gets designer_nofollow_icon and an unfollowed one gets
		// designer_follow_icon. Both branches set an image, so a recycled row never keeps the
		// previous designer's icon.
		if(list.get(position).isFollow()){
			viewHolder.home_chooseness_designer_follow.setImageResource(R.drawable.designer_nofollow_icon);
		}else{
			viewHolder.home_chooseness_designer_follow.setImageResource(R.drawable.designer_follow_icon);
		}

		viewHolder.home_chooseness_designer_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// The same call serves both follow and cancel; only the designer id and context
				// are sent from here, with no flag for which action.
				HomePresenter.getInstance().followOrCancel(String.valueOf(list.get(position).getId()), context, new Request4Str() {
					@Override
					public void onGetStr(String strResult) {

							// The reply is parsed inside the callback; a false result leaves the
							// flag and the icon as they were.
							TrueOrFalseBean trueOrFalseBean = new Gson().fromJson(strResult ,  TrueOrFalseBean.class);

							if(trueOrFalseBean.isResult()){
								// Flips the flag of the entry at the captured position, for
								// example true becomes false. notifyDataSetChanged then redraws
								// the rows, so the follow check above picks the other drawable.
								list.get(position).setFollow(!list.get(position).isFollow());
								HomeChoosenDesignerAdapter.this.notifyDataSetChanged();
							}

					}
				});
			}
		});

		return convertView;
	}

	/**
	 * Caches the four child views found at inflation for reuse through the row's tag.
	 */
	class ViewHolder {
		TextView home_chooseness_designer_des_tv;
		TextView home_chooseness_designer_nick_tv;
		RoundImageView home_chooseness_designer_iv;
		ImageView home_chooseness_designer_follow;
	}

}

package com.shopping.inklego.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.DesignerTagListBean;

import java.util.List;

public class DesignerTaglistAdapter extends BaseAdapter {

	private List<DesignerTagListBean.ResultBean> list;

	/**
	 * Background per row, indexed by position, so row 0 gets the first drawable and row 5 the
	 * last.
	 */
	private int[] bgColors = { R.drawable.bg_round_1be7c3, R.drawable.bg_round_ffd448, R.drawable.bg_round_ff7474, R.drawable.bg_round_59b6ff,
			R.drawable.bg_round_ff7e3e , R.drawable.bg_round_a097f4};

	/**
	 * Caption per row, paired with bgColors by the same index. The text does not come from the tag
	 * data, so a different order in the list changes which caption a tag shows.
	 */
	private String[] upper_tags = { "Famous brand", "Cartoon illustration", "Popular Blogger",
			"Cultural recreation", "Calligraphy design" , "Star who"};

	public DesignerTaglistAdapter(List<DesignerTagListBean.ResultBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
                        ViewGroup viewGroup) {

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(InkLegoApplication.getContext())
					.inflate(R.layout.designer_tag_item, null);

			viewHolder.designer_tag_ll = (LinearLayout) convertView
					.findViewById(R.id.designer_tag_ll);

			viewHolder.designer_tag_title_tv = (TextView) convertView
					.findViewById(R.id.designer_tag_title_tv);

			viewHolder.designer_tag_upper_tv = (TextView) convertView
					.findViewById(R.id.designer_tag_upper_tv);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Indexing by raw position means the list must hold at most six tags; a tag at position 6
		// would read past both arrays and throw ArrayIndexOutOfBoundsException.
		viewHolder.designer_tag_ll.setBackgroundResource(bgColors[position]);

		viewHolder.designer_tag_title_tv.setText(list.get(position).getTitle());

		viewHolder.designer_tag_upper_tv.setText(upper_tags[position]);

		return convertView;
	}

	class ViewHolder {
		LinearLayout designer_tag_ll;
		TextView designer_tag_title_tv;
		TextView designer_tag_upper_tv;
	}

}

package com.shopping.inklego.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.views.listview.HorizontalListView;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.HomeAllBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.ProductDetailActivity;

import java.util.List;

public class HomeChoosenCateAdapter extends BaseAdapter {

	/**
	 * Categories in display order; each entry's own list supplies the products for its horizontal
	 * strip.
	 */
	private List<HomeAllBean.ResultBean.CateBeanXXX> list;

	/**
	 * Used to start activities from click handlers, while rows are inflated with the application
	 * context.
	 */
	private Context context;

	/**
	 * Set again on each getView, so after a pass it holds only the adapter of the row bound last;
	 * each row's horizontal list keeps its own adapter.
	 */
	private HomeChoosenCateProductAdapter productAdapter;

	public HomeChoosenCateAdapter(List<HomeAllBean.ResultBean.CateBeanXXX> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for every position, so no caller can fetch a category through getItem.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder = null;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(InkLegoApplication.getContext())
					.inflate(R.layout.home_choosen_cate_item, null);

			viewHolder.home_choosen_cate_title_tv = (TextView) convertView
					.findViewById(R.id.home_choosen_cate_title_tv);

			viewHolder.home_choosen_cate_hlv = (HorizontalListView) convertView
					.findViewById(R.id.home_choosen_cate_hlv);

			viewHolder.home_choosen_title_ll = (LinearLayout) convertView
					.findViewById(R.id.home_choosen_title_ll);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.home_choosen_cate_title_tv.setText(list.get(index).getTitle());

		// A new inner adapter per bind keeps a recycled row from showing the previous category's
		// products.
		productAdapter = new HomeChoosenCateProductAdapter(list.get(index).getList());

		viewHolder.home_choosen_cate_hlv.setAdapter(productAdapter);

		viewHolder.home_choosen_cate_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				Intent intent = new Intent(context,
						ProductDetailActivity.class);

				// The product is looked up through the captured index and the tapped position, so
				// it comes from this row's category and not from the row bound last; its id is
				// passed as-is under "ID".
				intent.putExtra("ID", list.get(index).getList().get(position).getId());

				context.startActivity(intent);

			}
		});

		viewHolder.home_choosen_title_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(context, FragmentContentActivity.class);

				// The category id and title are sent under "id" and "cateName", and
				// CATE_PRODUCT_LIST is set as the FRAGMENT_TYPE value.
				intent.putExtra("id", list.get(index).getId());

				intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,
						FragmentContentActivity.CATE_PRODUCT_LIST);

				intent.putExtra("cateName", list.get(index).getTitle());

				context.startActivity(intent);
			}
		});


		return convertView;
	}

	class ViewHolder {
		LinearLayout home_choosen_title_ll;
		TextView home_choosen_cate_title_tv;
		HorizontalListView home_choosen_cate_hlv;
	}

}

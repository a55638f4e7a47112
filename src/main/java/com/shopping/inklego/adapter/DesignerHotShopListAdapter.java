package com.shopping.inklego.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.designer.KnownBrandsActivity;
import com.shopping.inklego.pojo.DesignerTagListBean;
import com.shopping.inklego.pojo.HotShopBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.utils.ImageUtil;

public class DesignerHotShopListAdapter extends BaseAdapter {

	/**
	 * Source of every row; each getView call reads the entry at the given position directly from
	 * its result list.
	 */
	private HotShopBean hotShopBean;

	private DisplayImageOptions options = ImageUtil
			.getImageOptions(R.drawable.place_holder_square);

	public DesignerHotShopListAdapter(HotShopBean hotShopBean) {
		this.hotShopBean = hotShopBean;
	}

	@Override
	public int getCount() {
		return hotShopBean.getResult().size();
	}

	@Override
	public Object getItem(int i) {
		return hotShopBean.getResult().get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
                        final ViewGroup viewGroup) {

		final ViewHolder viewHolder;

		// Views are looked up once per inflated row and reused through the tag on recycling, which
		// is why every field below is set again on each call.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(InkLegoApplication.getContext())
					.inflate(R.layout.adapter_designer_hot_shop_item, null);

			viewHolder.designer_hot_shop_item_icon = (RoundImageView) convertView
					.findViewById(R.id.designer_hot_shop_item_icon);

			viewHolder.designer_hot_shop_item_name = (TextView) convertView
					.findViewById(R.id.designer_hot_shop_item_name);

			viewHolder.designer_hot_shop_item_type = (TextView) convertView
					.findViewById(R.id.designer_hot_shop_item_type);

			viewHolder.designer_hot_shop_item_pic01 = (ImageView) convertView
					.findViewById(R.id.designer_hot_shop_item_pic01);

			viewHolder.designer_hot_shop_item_pic02 = (ImageView) convertView
					.findViewById(R.id.designer_hot_shop_item_pic02);

			viewHolder.designer_hot_shop_item_pic03 = (ImageView) convertView
					.findViewById(R.id.designer_hot_shop_item_pic03);

			viewHolder.designer_hot_shop_item_lin = (LinearLayout) convertView
					.findViewById(R.id.designer_hot_shop_item_lin);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Image loads go through the shared ImageLoader singleton with this adapter's placeholder
		// options.
		ImageLoader.getInstance().displayImage(hotShopBean.getResult().get(position).getThumb(), viewHolder.designer_hot_shop_item_icon,  options);

		viewHolder.designer_hot_shop_item_name.setText(hotShopBean.getResult().get(position).getNick());

		viewHolder.designer_hot_shop_item_type.setText(hotShopBean.getResult().get(position).getTagName());

		// The first three products load pictures, filling slots from pic01 in order. Slots without
		// a product are hidden, so a recycled row shows no other shop's picture and takes no tap.
		viewHolder.designer_hot_shop_item_pic01.setVisibility(hotShopBean.getResult().get(position).getProduct().size() > 0 ? View.VISIBLE : View.INVISIBLE);
		viewHolder.designer_hot_shop_item_pic02.setVisibility(hotShopBean.getResult().get(position).getProduct().size() > 1 ? View.VISIBLE : View.INVISIBLE);
		viewHolder.designer_hot_shop_item_pic03.setVisibility(hotShopBean.getResult().get(position).getProduct().size() > 2 ? View.VISIBLE : View.INVISIBLE);
		// The branch on product count loads one, two or three pictures. With four or more products
		// only indexes 0 to 2 are used. With none, nothing loads and all three slots stay
		// invisible.
		if(hotShopBean.getResult().get(position).getProduct().size() == 1){
			ImageLoader.getInstance().displayImage(hotShopBean.getResult().get(position).getProduct().get(0).getPicture(), viewHolder.designer_hot_shop_item_pic01,  options);
		}else if(hotShopBean.getResult().get(position).getProduct().size() == 2){
			ImageLoader.getInstance().displayImage(hotShopBean.getResult().get(position).getProduct().get(0).getPicture(), viewHolder.designer_hot_shop_item_pic01,  options);
			ImageLoader.getInstance().displayImage(hotShopBean.getResult().get(position).getProduct().get(1).getPicture(), viewHolder.designer_hot_shop_item_pic02,  options);
		}else if(hotShopBean.getResult().get(position).getProduct().size() >= 3){
			ImageLoader.getInstance().displayImage(hotShopBean.getResult().get(position).getProduct().get(0).getPicture(), viewHolder.designer_hot_shop_item_pic01,  options);
			ImageLoader.getInstance().displayImage(hotShopBean.getResult().get(position).getProduct().get(1).getPicture(), viewHolder.designer_hot_shop_item_pic02,  options);
			ImageLoader.getInstance().displayImage(hotShopBean.getResult().get(position).getProduct().get(2).getPicture(), viewHolder.designer_hot_shop_item_pic03,  options);
		}

		// Listeners are replaced on every bind, so each one refers to the position this recycled
		// row currently shows.
		viewHolder.designer_hot_shop_item_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(viewGroup.getContext(), FragmentContentActivity.class);
				intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE, FragmentContentActivity.DESIGNER_DETAIL);
				// The designer detail screen gets the id as a string under lower-case "id", while
				// the product screens below get an int under upper-case "ID".
				intent.putExtra("id", String.valueOf(hotShopBean.getResult().get(position).getId()));
				viewGroup.getContext().startActivity(intent);
			}
		});

		viewHolder.designer_hot_shop_item_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Only the id and title of this new bean are set; its other fields keep their
				// defaults when it reaches KnownBrandsActivity under "VO".
				DesignerTagListBean.ResultBean resultBean = new DesignerTagListBean.ResultBean();

				resultBean.setId(hotShopBean.getResult().get(position).getTagId());

				resultBean.setTitle(hotShopBean.getResult().get(position).getTagName());

				Intent intent = new Intent(viewGroup.getContext(), KnownBrandsActivity.class);

				intent.putExtra("VO",resultBean);

				viewGroup.getContext().startActivity(intent);

			}
		});

		viewHolder.designer_hot_shop_item_pic01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(viewGroup.getContext(),
						ProductDetailActivity.class);

				// The product id is a string parsed to an int here; a value that is not a decimal
				// integer makes Integer.parseInt throw NumberFormatException inside the click
				// handler.
				intent.putExtra("ID", Integer.parseInt(hotShopBean.getResult().get(position).getProduct().get(0).getId()));

				viewGroup.getContext().startActivity(intent);

			}
		});

		viewHolder.designer_hot_shop_item_pic02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(viewGroup.getContext(),
						ProductDetailActivity.class);

				// Index 1 pairs with pic02, and keeping slot and index aligned is what makes the
				// tapped picture open its own product.
				intent.putExtra("ID", Integer.parseInt(hotShopBean.getResult().get(position).getProduct().get(1).getId()));

				viewGroup.getContext().startActivity(intent);

			}
		});

		viewHolder.designer_hot_shop_item_pic03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(viewGroup.getContext(),
						ProductDetailActivity.class);

				// Index 2 is the third product, the last one any row shows.
				intent.putExtra("ID", Integer.parseInt(hotShopBean.getResult().get(position).getProduct().get(2).getId()));

				viewGroup.getContext().startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Holds the seven child views found at inflation so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RoundImageView designer_hot_shop_item_icon;
		TextView designer_hot_shop_item_name;
		TextView designer_hot_shop_item_type;
		ImageView designer_hot_shop_item_pic01;
		ImageView designer_hot_shop_item_pic02;
		ImageView designer_hot_shop_item_pic03;
		LinearLayout designer_hot_shop_item_lin;
	}

}

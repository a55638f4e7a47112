/*
 * Fills a list of shop or designer rows from SelectShopBean.ResultBean items. Each row shows an
 * avatar, name, tag label, description, follower count, product count and up to three product
 * pictures. getView takes the row's ViewHolder from the view tag, then rebinds every field and
 * replaces every click listener for the current position. Clicks open a tag page through
 * HomePresenter.getLabelDetails, the designer detail screen, or a product detail screen. The
 * follow button calls HomePresenter.followOrCancel; on a true result it flips the bean's follow
 * flag in the shared list and calls notifyDataSetChanged so the row is redrawn with the new icon.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.designer.KnownBrandsActivity;
import com.shopping.inklego.pojo.DesignerTagListBean;
import com.shopping.inklego.pojo.SelectShopBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.shop.FragmentContentActivity;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.shop.ProductDetailActivity;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class SelectShopAdapter extends BaseAdapter{
    /**
     * Backing data, held as the list reference passed in, so the follow toggle writes into the
     * caller's beans and getCount reflects any later size change once the adapter is notified.
     */
    private List<SelectShopBean.ResultBean> resultBeanList;
    /**
     * Used only when calling followOrCancel; the navigation clicks start activities from the
     * parent ViewGroup's context instead.
     */
    private Context context;
    /**
     * Square placeholder options, applied to the avatar only; the product pictures load without
     * them.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    public SelectShopAdapter(Context context, List<SelectShopBean.ResultBean> resultBeanList) {
        this.context = context;
        this.resultBeanList=resultBeanList;
    }

    @Override
    public int getCount() {
        return resultBeanList.size();
    }


    @Override
    public Object getItem(int i) {
        return resultBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so an id names a different item after the list
        // changes.
        return i;
    }


    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        // A holder and layout are created only when the ListView offers no recycled view;
        // otherwise the holder comes back from the tag set below.
        ViewHolder viewHolder=null;

        if (view==null){
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.adapter_known_brands,null);
            viewHolder.known_brands_item_icon= (RoundImageView) view.findViewById(R.id.known_brands_item_icon);
            viewHolder.known_brands_item_name= (TextView) view.findViewById(R.id.known_brands_item_name);
            viewHolder.known_brands_item_type=(TextView) view.findViewById(R.id.known_brands_item_type);
            viewHolder.known_brands_item_description= (TextView) view.findViewById(R.id.known_brands_item_description);
            viewHolder.known_brands_item_num= (TextView) view.findViewById(R.id.known_brands_item_num);
            viewHolder.known_brands_item_add= (ImageView)view. findViewById(R.id.known_brands_item_add);
            viewHolder.known_brands_item_follow= (TextView) view.findViewById(R.id.known_brands_item_follow);
            viewHolder.known_brands_item_pic01= (ImageView) view.findViewById(R.id.known_brands_item_pic01);
            viewHolder.known_brands_item_pic02= (ImageView) view.findViewById(R.id.known_brands_item_pic02);
            viewHolder.known_brands_item_pic03= (ImageView)view. findViewById(R.id.known_brands_item_pic03);
            viewHolder.known_brands_item_more_lin= (LinearLayout) view.findViewById(R.id.known_brands_item_more_lin);
            // Storing the holder on the view lets a recycled row be rebound without repeating the
            // findViewById lookups.
            view.setTag(viewHolder);
        }
        else {
            viewHolder= (ViewHolder) view.getTag();
        }
        ImageLoader.getInstance().displayImage(resultBeanList.get(position).getThumb(),viewHolder.known_brands_item_icon,options);
        viewHolder.known_brands_item_name.setText(resultBeanList.get(position).getNick());
        // The label prefers tagName and falls back to tag when tagName is null or empty, e.g.
        // tagName "" with tag "Knit" shows "Knit". The same rule picks the title sent to the tag
        // page below.
        if (resultBeanList.get(position).getTagName()==null||resultBeanList.get(position).getTagName().length()==0){
            viewHolder.known_brands_item_type.setText(resultBeanList.get(position).getTag());
        }else {
            viewHolder.known_brands_item_type.setText(resultBeanList.get(position).getTagName());

        }
        viewHolder.known_brands_item_description.setText(resultBeanList.get(position).getDescription());
        // The follower count is followed by a fixed suffix, e.g. 12 fans shows "12" with that
        // suffix.
        viewHolder.known_brands_item_follow.setText(resultBeanList.get(position).getFansCount()+"人关注");
        // At most three product pictures are shown. Slots without a product are hidden.
        viewHolder.known_brands_item_pic01.setVisibility(View.INVISIBLE);
        viewHolder.known_brands_item_pic02.setVisibility(View.INVISIBLE);
        viewHolder.known_brands_item_pic03.setVisibility(View.INVISIBLE);
        // All three slots are reset first because a recycled row keeps the visibility left by the
        // row it last showed, and INVISIBLE keeps their layout space. With two products, pic01 and
        // pic02 are loaded and shown while pic03 stays hidden. With five products, only the first
        // three are shown.
        if (resultBeanList.get(position).getProduct().size()==1){
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(0).getPicture(),viewHolder.known_brands_item_pic01);
            viewHolder.known_brands_item_pic01.setVisibility(View.VISIBLE);
        }
        else if (resultBeanList.get(position).getProduct().size()==2){
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(0).getPicture(),viewHolder.known_brands_item_pic01);
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(1).getPicture(),viewHolder.known_brands_item_pic02);
            viewHolder.known_brands_item_pic01.setVisibility(View.VISIBLE);
            viewHolder.known_brands_item_pic02.setVisibility(View.VISIBLE);
        }
        else if (resultBeanList.get(position).getProduct().size()>=3){
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(0).getPicture(),viewHolder.known_brands_item_pic01);
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(1).getPicture(),viewHolder.known_brands_item_pic02);
            ImageLoader.getInstance().displayImage(resultBeanList.get(position).getProduct().get(2).getPicture(),viewHolder.known_brands_item_pic03);
            viewHolder.known_brands_item_pic01.setVisibility(View.VISIBLE);
            viewHolder.known_brands_item_pic02.setVisibility(View.VISIBLE);
            viewHolder.known_brands_item_pic03.setVisibility(View.VISIBLE);
        }
        // The number is the full product list size, not the count of pictures shown, so five
        // products display "5" beside three pictures.
        viewHolder.known_brands_item_num.setText(String.valueOf(resultBeanList.get(position).getProduct().size()));
        // Listeners are replaced on every bind, so a recycled row never keeps a listener tied to
        // the position it showed before.
        viewHolder.known_brands_item_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply string is never read. The request only gates navigation, so the tag
                // page opens only after getLabelDetails calls back.
                HomePresenter.getInstance().getLabelDetails(resultBeanList.get(position).getTagId(), new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        Intent intent=new Intent(viewGroup.getContext(), KnownBrandsActivity.class);
                        // The tag page gets a new DesignerTagListBean.ResultBean under the "VO"
                        // extra, carrying only the tag id and the chosen title.
                        DesignerTagListBean.ResultBean bean = new DesignerTagListBean.ResultBean();
                        bean.setId(resultBeanList.get(position).getTagId());
                        if(resultBeanList.get(position).getTagName()==null||resultBeanList.get(position).getTagName().length()==0){
                            bean.setTitle(resultBeanList.get(position).getTag());
                        }else {
                            bean.setTitle(resultBeanList.get(position).getTagName());
                        }
                        intent.putExtra("VO",bean);
                        viewGroup.getContext().startActivity(intent);
                    }
                });
            }
        });

        // The avatar and the "more" area both open the designer detail fragment, passing the row's
        // id as a string under "id".
        viewHolder.known_brands_item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(viewGroup.getContext(), FragmentContentActivity.class);
                intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.DESIGNER_DETAIL);
                intent.putExtra("id",String.valueOf(resultBeanList.get(position).getId()));
                viewGroup.getContext().startActivity(intent);
            }
        });

        viewHolder.known_brands_item_more_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(viewGroup.getContext(), FragmentContentActivity.class);
                intent.putExtra(FragmentContentActivity.FRAGMENT_TYPE,FragmentContentActivity.DESIGNER_DETAIL);
                intent.putExtra("id",String.valueOf(resultBeanList.get(position).getId()));
                viewGroup.getContext().startActivity(intent);
            }
        });

        viewHolder.known_brands_item_pic01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three picture listeners are set even on hidden slots, so each one checks
                // that its product exists before reading it. The product id string is parsed to an
                // int for the "ID" extra, and a non-numeric id throws NumberFormatException.
                if (resultBeanList.get(position).getProduct().size() >= 1) {
                    Intent intent = new Intent(viewGroup.getContext(), ProductDetailActivity.class);
                    intent.putExtra("ID", Integer.parseInt(resultBeanList.get(position).getProduct().get(0).getId()));
                    viewGroup.getContext().startActivity(intent);
                }
            }
        });

        viewHolder.known_brands_item_pic02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultBeanList.get(position).getProduct().size()>=2){
                    Intent intent = new Intent(viewGroup.getContext(), ProductDetailActivity.class);
                    intent.putExtra("ID",Integer.parseInt(resultBeanList.get(position).getProduct().get(1).getId()));
                    viewGroup.getContext().startActivity(intent);
                }
            }
        });

        viewHolder.known_brands_item_pic03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resultBeanList.get(position).getProduct().size()>=3){
                    Intent intent = new Intent(viewGroup.getContext(), ProductDetailActivity.class);
                    intent.putExtra("ID",Integer.parseInt(resultBeanList.get(position).getProduct().get(2).getId()));
                    viewGroup.getContext().startActivity(intent);
                }
            }
        });
        // A true isFollow picks designer_nofollow_icon and a false one picks designer_follow_icon.
        if (resultBeanList.get(position).isFollow()){
            viewHolder.known_brands_item_add.setImageResource(R.drawable.designer_nofollow_icon);
        } else  viewHolder.known_brands_item_add.setImageResource(R.drawable.designer_follow_icon);
        viewHolder.known_brands_item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // followOrCancel receives the row id as a string together with this adapter's
                // stored context.
                HomePresenter.getInstance().followOrCancel(String.valueOf(resultBeanList.get(position).getId()),context,new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        // Only a true result changes local state; on false the flag and icon stay
                        // as they were. The flip inverts whatever the flag holds, e.g. true
                        // becomes false, and notifyDataSetChanged re-runs getView so the icon
                        // choice above swaps.
                        TrueOrFalseBean trueOrFalseBean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                        if (trueOrFalseBean.isResult()) {
                            resultBeanList.get(position).setFollow(!resultBeanList.get(position).isFollow());
                                notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        return view;
    }
    /**
     * Caches a row's child views for reuse. As an inner class, each holder also keeps a reference
     * to the adapter.
     */
    class  ViewHolder{
        RoundImageView known_brands_item_icon;
        TextView known_brands_item_name,known_brands_item_type,known_brands_item_description,known_brands_item_num,known_brands_item_follow;
        ImageView known_brands_item_add,known_brands_item_pic01,known_brands_item_pic02,known_brands_item_pic03;
        LinearLayout known_brands_item_more_lin;
    }
}

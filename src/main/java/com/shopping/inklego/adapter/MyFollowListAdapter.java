/*
 * Lists the users the current user follows in a RecyclerView, one row per MyFollowBean.ResultBean,
 * with thumbnail, nickname, description and a follow toggle. Rows come from the list passed to
 * setDatas, and the base adapter drives onCreate and onBind. A tap sends a follow-or-cancel
 * request for that user through HomePresenter. The local follow flag flips only after the server's
 * JSON reply reports success, and notifyDataSetChanged then rebinds every row so the button shows
 * the new state.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.MyFollowBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class MyFollowListAdapter extends BaseRecyclerAdapter<MyFollowBean.ResultBean, MyFollowListAdapter.ViewHolder> {
    /**
     * The same list object that is given to setDatas; the constructor makes no copy of it.
     */
    public List<MyFollowBean.ResultBean> list;

    /**
     * Placeholder square that fills the thumbnail until the image loader has the real picture.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    private Context context;

    public MyFollowListAdapter(Context context, List<MyFollowBean.ResultBean> list) {
        this.context = context;
        this.list = list;
        setDatas(list);
    }

    @Override
    public MyFollowListAdapter.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated with the application context and no parent; colors and requests use the
        // constructor's context instead.
        return new MyFollowListAdapter.ViewHolder(LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.my_follow_item, null));
    }

    @Override
    public void onBind(MyFollowListAdapter.ViewHolder viewHolder, int RealPosition, final MyFollowBean.ResultBean data) {
        ImageLoader.getInstance().displayImage(data.getThumb(), viewHolder.my_follow_thumb_iv, options);
        viewHolder.my_follow_nick_tv.setText(data.getNick());
        viewHolder.my_follow_desc_tv.setText(data.getDescription());

        // The follow flag picks the label, the color and the background in one place, so a reused
        // row takes on the state of the user bound now.
        if (data.isFollow()){
            viewHolder.my_follow_thumb_btn.setText("√ 已关注");
            viewHolder.my_follow_thumb_btn.setTextColor(context.getResources().getColor(R.color.yellow));
            viewHolder.my_follow_thumb_btn.setBackgroundResource(R.drawable.my_follow_frame);
        }else {
            viewHolder.my_follow_thumb_btn.setText("+ 关注");
            viewHolder.my_follow_thumb_btn.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.my_follow_thumb_btn.setBackgroundResource(R.drawable.my_follow_frame_no);

        }

        // The listener closes over this row's bean and id, so each tap toggles the user shown at
        // bind time.
        viewHolder.my_follow_thumb_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomePresenter.getInstance().followOrCancel(String.valueOf(data.getId()), context, new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        TrueOrFalseBean trueOrFalseBean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                        // Nothing changes locally unless the reply says true. For example,
                        // unfollowing a user with follow true and getting a true reply sets it to
                        // false, and the button turns back to "+ 关注" in gray.
                        if (trueOrFalseBean.isResult()) {
                            data.setFollow(!data.isFollow());
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView my_follow_thumb_iv;
        TextView my_follow_desc_tv;
        TextView my_follow_nick_tv;
        TextView my_follow_thumb_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            my_follow_thumb_iv = (ImageView) itemView.findViewById(R.id.my_follow_thumb_iv);
            my_follow_desc_tv = (TextView) itemView.findViewById(R.id.my_follow_desc_tv);
            my_follow_nick_tv = (TextView) itemView.findViewById(R.id.my_follow_nick_tv);
            my_follow_thumb_btn = (TextView) itemView.findViewById(R.id.my_follow_thumb_btn);

        }
    }
}

/*
 * Shows a RecyclerView list of fans, one row per FansBean.ResultBean, with avatar, nickname,
 * description and a follow button. The base adapter holds the rows passed to setDatas and calls
 * onCreate and onBind for each one. Tapping the button asks HomePresenter to follow or unfollow
 * that user. Only when the JSON reply parses to a true result is the bean's follow flag flipped
 * and the whole list rebound, so the button changes only after the server agrees.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdarel.toolkit.adapter.BaseRecyclerAdapter;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.InkLegoApplication;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.FansBean;
import com.shopping.inklego.pojo.TrueOrFalseBean;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.utils.ImageUtil;

import java.util.List;

public class MyFansListAdapter extends BaseRecyclerAdapter<FansBean.ResultBean, MyFansListAdapter.ViewHolder> {

    /**
     * Holds the same list object that is handed to setDatas, so changes to its beans show in both.
     */
    public List<FansBean.ResultBean> list;

    /**
     * Placeholder drawable that is shown while an avatar loads or when it fails.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    private Context context;

    public MyFansListAdapter(Context context, List<FansBean.ResultBean> list) {
        this.context = context;
        this.list = list;
        setDatas(list);
    }

    @Override
    public MyFansListAdapter.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated through the application context with no parent view; the context given to the
        // constructor is used only for colors and for the follow request.
        return new MyFansListAdapter.ViewHolder(LayoutInflater.from(InkLegoApplication.getContext()).inflate(R.layout.my_fans_item, null));
    }

    @Override
    public void onBind(MyFansListAdapter.ViewHolder viewHolder, int RealPosition, final FansBean.ResultBean data) {
        ImageLoader.getInstance().displayImage(data.getThumb(), viewHolder.my_fans_thumb_iv, options);
        viewHolder.my_fans_nick_tv.setText(data.getNick());
        viewHolder.my_fans_desc_tv.setText(data.getDescription());
        // Both branches set the label, the text color and the frame together, so a recycled row
        // never keeps the look of the fan it showed before.
        if (data.isFollow()) {
            viewHolder.my_fans_desc_follow.setText("√ 已关注");
            viewHolder.my_fans_desc_follow.setTextColor(context.getResources().getColor(R.color.yellow));
            viewHolder.my_fans_desc_follow.setBackgroundResource(R.drawable.my_follow_frame);
        } else {
            viewHolder.my_fans_desc_follow.setText("+ 关注");
            viewHolder.my_fans_desc_follow.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.my_fans_desc_follow.setBackgroundResource(R.drawable.my_follow_frame_no);
        }
        // The listener captures this row's bean, so a tap acts on the fan bound now, even after
        // the holder has been reused for other rows.
        viewHolder.my_fans_desc_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePresenter.getInstance().followOrCancel(String.valueOf(data.getId()), context, new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        // A reply without a true result leaves the flag as it is. For example, a
                        // fan with follow false and a true reply becomes followed, and the next
                        // bind shows "√ 已关注" in yellow.
                        TrueOrFalseBean trueOrFalseBean = new Gson().fromJson(strResult, TrueOrFalseBean.class);
                        if (trueOrFalseBean.isResult()) {
                            data.setFollow(!data.isFollow());
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView my_fans_thumb_iv;
        TextView my_fans_nick_tv;
        TextView my_fans_desc_tv;
        TextView my_fans_desc_follow;

        public ViewHolder(View itemView) {
            super(itemView);

            my_fans_thumb_iv = (RoundImageView) itemView.findViewById(R.id.my_fans_thumb_iv);
            my_fans_nick_tv = (TextView) itemView.findViewById(R.id.my_fans_nick_tv);
            my_fans_desc_tv = (TextView) itemView.findViewById(R.id.my_fans_desc_tv);
            my_fans_desc_follow = (TextView) itemView.findViewById(R.id.my_fans_desc_follow);
        }
    }
}

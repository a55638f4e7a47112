/*
 * Shows a list of funds under a banner, with three filter tabs that share one popup grid. initData
 * fetches the tab data and parses it with Gson into PerSaleTabBean. From that reply it adds the
 * banner header, builds a HomeFundAdapter that is handed this fragment, starts a one-second
 * refresh and builds the category filter. onClickAll, onClickPre and onClickHot open or close the
 * shared popup with their own options. Picking an option relabels the tab and calls
 * refreshContent, which sends all three current selections to getFundList and puts the returned
 * list into the same adapter. perSaleTabBean is replaced on each reply and is read by item clicks
 * and formatTime.
 */
package com.shopping.inklego.fund;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.views.imageview.ResizableImageView;
import com.ixdarel.toolkit.views.listview.pinnedheaderlistview.PinnedHeaderListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.HomeFundAdapter;
import com.shopping.inklego.adapter.PopupFundAdapterForAll;
import com.shopping.inklego.adapter.PopupFundAdapterForHot;
import com.shopping.inklego.adapter.PopupFundAdapterForPre;
import com.shopping.inklego.pojo.PerSaleTabBean;
import com.shopping.inklego.shop.HomePresenter;
import com.shopping.inklego.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As the list's touch listener, any touch on the list closes the filter popup before the list
 * handles the touch.
 */
public class FundFragment extends BaseFragment implements View.OnTouchListener{

    private TextView home_title_tv;
    private TextView home_title_up_tv;
    private PinnedHeaderListView fund_plv;
    private DisplayImageOptions displayImageOptions = ImageUtil.getImageOptions(R.drawable.place_holder_square, false);
    /**
     * One popup and one grid serve all three tabs; each tab click swaps in its own adapter and
     * item listener.
     */
    private PopupWindow popupWindow;
    private GridView popup_fund_gv;
    /**
     * stringsAll holds the category labels and stringsAllId the matching ids at the same index, so
     * a selected index reads both. Both stay null until the first tab reply arrives.
     */
    private ArrayList<String> stringsAll;
    private ArrayList<String> stringsPre;
    private ArrayList<String> stringsHot;
    /**
     * Tells which tab's options the shared grid shows: 1 for All, 2 for Pre, 3 for Hot.
     */
    private int currTab = 1;
    private ResizableImageView bannerRiv;
    private PopupFundAdapterForAll popupFundAdapterForAll;
    private PopupFundAdapterForPre popupFundAdapterForPre;
    private PopupFundAdapterForHot popupFundAdapterForHot;
    private TextView tvAll;
    private TextView tvPre;
    private TextView tvHot;
    private ImageView ivAll;
    private ImageView ivPre;
    private ImageView ivHot;
    /**
     * One timer lives for the whole fragment and drives the once-per-second list refresh. It is
     * cancelled when the fragment is destroyed.
     */
    private Timer timer = new Timer();
    /**
     * Holds the latest parsed reply. The item clicks and formatTime read its list, so they depend
     * on a reply having arrived.
     */
    private PerSaleTabBean perSaleTabBean;
    private HomeFundAdapter sectionedAdapter;
    private ArrayList<String> stringsAllId;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_fund;
    }

    @Override
    public void initUI() {
        // The title views and the list come from the layout inflated from getMainLayout, reached
        // through mainView.
        home_title_tv = (TextView) mainView.findViewById(R.id.home_title_tv);
        home_title_up_tv = (TextView) mainView.findViewById(R.id.home_title_up_tv);
        home_title_tv.setText(R.string.fund_str);
        home_title_up_tv.setText(R.string.fund_up_str);
        fund_plv = (PinnedHeaderListView) mainView.findViewById(R.id.fund_plv);
    }

    @Override
    public void initAction() {
        fund_plv.setOnTouchListener(this);
        fund_plv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                Log.e("HB","11>>"+position);
                Log.e("HB","22>>"+perSaleTabBean.getResult().getList().size());
                // Position 0 is the banner header added in initData, so list entries start at
                // position 1 and are read at position-1. The banner opens the last entry, if any.
                if (position>=1&&position<=perSaleTabBean.getResult().getList().size()){
                    Intent intent = new Intent(getActivity(), FundDetailsActivity.class);
                    intent.putExtra("PID",perSaleTabBean.getResult().getList().get(position-1).getId());
                    startActivity(intent);
                }else if (position==0&&!perSaleTabBean.getResult().getList().isEmpty()){
                    Intent intent = new Intent(getActivity(),FundDetailsActivity.class);
                    intent.putExtra("PID",perSaleTabBean.getResult().getList().get(perSaleTabBean.getResult().getList().size()-1).getId());
                    startActivity(intent);
                }
            }
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            }
        });
    }

    @Override
    public void initData() {
        // The popup is built first because the onClick methods use popupWindow and popup_fund_gv
        // without null checks.
        initPopupWindow();
        // The banner view is created before the request so the reply can add it as the list header
        // at position 0.
        bannerRiv = new ResizableImageView(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        bannerRiv.setLayoutParams(params);
        HomePresenter.getInstance().getPerSaleTab(new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                perSaleTabBean = new Gson().fromJson(strResult, PerSaleTabBean.class);
                // Only the first banner entry's image is shown. The reply must hold at least one
                // banner entry.
                ImageLoader.getInstance().displayImage(perSaleTabBean.getResult().getBanner().get(0).getImage(), bannerRiv, displayImageOptions);
                // The header is added before setAdapter, an order older ListView versions require.
                fund_plv.addHeaderView(bannerRiv);
                sectionedAdapter = new HomeFundAdapter(getActivity(), perSaleTabBean.getResult().getList(),FundFragment.this);
                fund_plv.setAdapter(sectionedAdapter);
                // Refreshes the list every second after a one-second delay. TimerTask runs off the
                // main thread, so the notify is posted to the UI thread through the list, which
                // the fragment keeps after it leaves its activity. A reply after onDestroy starts
                // no refresh, as the timer is cancelled.
                if (getActivity() != null) timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        fund_plv.post(new Runnable() {
                            @Override
                            public void run() {
                                sectionedAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                },1000,1000);
                // The first filter option has id "0", followed by one option per category in reply
                // order. Selected index 2 therefore sends the id of the second category.
                stringsAll = new ArrayList<>();
                stringsAllId = new ArrayList<>();
                stringsAll.add("全部");
                stringsAllId.add("0");
                for (int i = 0; i < perSaleTabBean.getResult().getCate().size(); i++) {
                    stringsAll.add(perSaleTabBean.getResult().getCate().get(i).getPcate_title());
                    stringsAllId.add(perSaleTabBean.getResult().getCate().get(i).getPcate_id());
                }
                // The All adapter exists only after this reply. Before that, onClickAll would set
                // a null adapter on the grid.
                popupFundAdapterForAll = new PopupFundAdapterForAll(stringsAll,0);
            }
        });

        // The Pre and Hot options are fixed, so they are built at once and don't wait for the
        // request.
        stringsPre = new ArrayList<>();
        stringsPre.add("预热中");
        stringsPre.add("预售中");
        stringsPre.add("预售失败");
        stringsPre.add("成功结束");
        // The Pre adapter's currPosition picks the state code sent by refreshContent.
        popupFundAdapterForPre = new PopupFundAdapterForPre(stringsPre,1);

        stringsHot = new ArrayList<>();
        stringsHot.add("最热");
        stringsHot.add("最新");
        stringsHot.add("价格");
        // The Hot adapter's currPosition is sent to getFundList as the index itself.
        popupFundAdapterForHot = new PopupFundAdapterForHot(stringsHot,1);
    }

    private void initPopupWindow(){
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_fund,null);
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle02);
        popup_fund_gv = (GridView) popupView.findViewById(R.id.popup_fund_gv);
    }

    public void onClickAll(RelativeLayout view, final ImageView iv, final TextView tv){
        ivAll = iv;
        tvAll = tv;
        // Clicking the tab whose options are open closes the popup and resets this tab's label
        // colour and arrow. Any other case switches to this tab.
        if (popupWindow.isShowing()&&currTab==1){
            popupWindow.dismiss();
            tv.setTextColor(getContext().getResources().getColor(R.color.black));
            iv.setImageResource(R.drawable.pull_down_icon);
        }else {
            currTab = 1;
            // If another tab's options are open, the popup stays where it is and only its grid
            // content changes.
            if (!popupWindow.isShowing())
                popupWindow.showAsDropDown(view,80,12,12);
            // Setting the adapter and listener on each open makes the shared grid show this tab's
            // options and route picks to this tab's label.
            popup_fund_gv.setAdapter(popupFundAdapterForAll);
            popup_fund_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The picked index is stored in the adapter, where refreshContent reads it,
                    // before the popup closes and the list reloads.
                    popupFundAdapterForAll.currPosition = i;
                    tv.setText(stringsAll.get(i));
                    dismissPopupWindow();
                    refreshContent();
                }
            });
        }
    }

    public void onClickPre(RelativeLayout view, final ImageView iv, final TextView tv){
        ivPre = iv;
        tvPre = tv;
        if (popupWindow.isShowing()&&currTab==2){
            popupWindow.dismiss();
            tv.setTextColor(getContext().getResources().getColor(R.color.black));
            iv.setImageResource(R.drawable.pull_down_icon);
        }else {
            currTab = 2;
            if (!popupWindow.isShowing())
                popupWindow.showAsDropDown(view,80,12,12);
            popup_fund_gv.setAdapter(popupFundAdapterForPre);
            popup_fund_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Sets the Pre selection that refreshContent maps to a state code.
                    popupFundAdapterForPre.currPosition = i;
                    tv.setText(stringsPre.get(i));
                    dismissPopupWindow();
                    refreshContent();
                }
            });
        }
    }

    public void onClickHot(RelativeLayout view, final ImageView iv, final TextView tv){
        ivHot = iv;
        tvHot = tv;
        if (popupWindow.isShowing()&&currTab==3){
            popupWindow.dismiss();
            tv.setTextColor(getContext().getResources().getColor(R.color.black));
            iv.setImageResource(R.drawable.pull_down_icon);
        }else {
            currTab = 3;
            if (!popupWindow.isShowing())
                popupWindow.showAsDropDown(view,80,12,12);
            popup_fund_gv.setAdapter(popupFundAdapterForHot);
            popup_fund_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Sets the Hot selection that refreshContent sends as the sort index.
                    popupFundAdapterForHot.currPosition = i;
                    tv.setText(stringsHot.get(i));
                    dismissPopupWindow();
                    refreshContent();
                }
            });
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        dismissPopupWindow();
        // Returning false leaves the event unconsumed, so scrolling and item clicks still work.
        return false;
    }

    /**
     * Resets every tab label and arrow recorded so far, not only the open tab's. The null checks
     * skip tabs never clicked, since their views are stored on the first click.
     */
    public void dismissPopupWindow(){
        if (popupWindow.isShowing()){
            popupWindow.dismiss();
        }
        if (tvAll!=null)
            tvAll.setTextColor(getActivity().getColor(R.color.black));
        if (tvPre!=null)
            tvPre.setTextColor(getActivity().getColor(R.color.black));
        if (tvHot!=null)
            tvHot.setTextColor(getActivity().getColor(R.color.black));
        if (ivAll!=null)
            ivAll.setImageResource(R.drawable.pull_down_icon);
        if (ivPre!=null)
            ivPre.setImageResource(R.drawable.pull_down_icon);
        if (ivHot!=null)
            ivHot.setImageResource(R.drawable.pull_down_icon);
    }

    private void refreshContent(){
        // Maps the Pre index to the state code sent: 0 gives 4, 1 gives 0, 2 gives 1, 3 gives 3.
        // Any other index keeps 0.
        int state = 0;
        switch (popupFundAdapterForPre.currPosition){
            case 0:
                state = 4;
                break;
            case 1:
                state = 0;
                break;
            case 2:
                state = 1;
                break;
            case 3:
                state = 3;
                break;
        }
        // All three filters go into each request together, so changing one tab keeps the choices
        // made on the others.
        HomePresenter.getInstance().getFundList(String.valueOf(popupFundAdapterForHot.currPosition), stringsAllId.get(popupFundAdapterForAll.currPosition), String.valueOf(state), new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                perSaleTabBean = new Gson().fromJson(strResult, PerSaleTabBean.class);
                // The banner image is refreshed from the new reply's first banner entry; the
                // header itself is not added again.
                ImageLoader.getInstance().displayImage(perSaleTabBean.getResult().getBanner().get(0).getImage(), bannerRiv, displayImageOptions);
                // The existing adapter gets the new list, so the one-second refresh task keeps
                // working on the same adapter.
                sectionedAdapter.setList(perSaleTabBean.getResult().getList());
                sectionedAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the repeating refresh. A cancelled Timer can't schedule again, so a
        // later reply starts no refresh.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Formats the time left from now to end_time of list entry position as days, then
     * hours:minutes:seconds, each padded to at least two digits; an ended entry shows zero.
     */
    public String formatTime(int position){
        // Negative time left is clamped to 0, so an ended entry shows 00天00:00:00.
        long time = Math.max(0, perSaleTabBean.getResult().getList().get(position).getEnd_time()-System.currentTimeMillis());
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        // Each unit is taken from what the larger units leave over. For 90061000 ms: day 1, which
        // leaves 3661000; hour 1, which leaves 61000; minute 1; second 1. That gives 01天01:01:01.
        long day = time / dd;
        long hour = (time - day * dd) / hh;
        long minute = (time - day * dd - hour * hh) / mi;
        long second = (time - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = time - day * dd - hour * hh - minute * mi - second * ss;

        // Values under 10 get a leading zero. Larger values print in full, so 123 days shows as
        // 123.
        String strDay = day < 10 ? "0" + day : "" + day; //天
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String strSecond = second < 10 ? "0" + second : "" + second;//秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒
        strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
        // Only days, hours, minutes and seconds go into the result. The millisecond string built
        // above is not part of it.
        return strDay + "天" + strHour + ":" + strMinute + ":" + strSecond;
    }
}

/*
 * Shows the user's saved addresses and works in two modes, chosen by the JUMP_TYPE intent extra.
 * In mode 0 a tapped row opens MyAddressDetailsActivity to edit it. In any other mode the tapped
 * address goes back to the caller as a result and the screen closes. The list comes from the
 * MyAddressBean cached in UserInfo when that holds at least one entry; otherwise it is fetched
 * through UserPresenter, cached, and shown. After a return from the details screen, the list is
 * fetched again and the cache is replaced.
 */
package com.shopping.inklego.shop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.adapter.MyAddressAdapter;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.user.MyAddressDetailsActivity;
import com.shopping.inklego.user.UserInfo;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.views.IconTextView;


/**
 * The item click listener reads type at click time, so it sees the value set in initData.
 */
public class MyAddressActivity extends BaseActivity{

    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private IconTextView common_title_right_itv;
    private ListView my_address_lv;

    //跳转进来的数值
    private int type = 0 ;


    @Override
    public int getLayout() {
        return R.layout.fragment_my_address;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView)findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView)findViewById(R.id.common_title_tv);
        common_title_right_itv = (IconTextView)findViewById(R.id.common_title_right_itv);
        common_title_tv.setText("地址管理");
        common_title_right_itv.setVisibility(View.VISIBLE);
        common_title_right_itv.setBackgroundResource(R.drawable.ic_add);
        my_address_lv = (ListView)findViewById(R.id.my_address_lv);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_address_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the cached bean's result list, which is the same bean the
                // adapter was built from.
                if(type == 0){
                    Intent intent = new Intent(MyAddressActivity.this,MyAddressDetailsActivity.class);
                    intent.putExtra("DETAILS",UserInfo.getInstance().getMyAddressBean().getResult().get(position));
                    startActivityForResult(intent,100);
                } else {
                    // Reuses the intent that started this activity as the result intent, so its
                    // original extras go back along with ADDRESS_DATA.
                    Intent intent = getIntent();
                    intent.putExtra("ADDRESS_DATA",UserInfo.getInstance().getMyAddressBean().getResult().get(position));
                    // Result code 100 is the one onActivityResult also checks for when it reloads
                    // the list.
                    setResult(100,intent);
                    finish();
                }
            }
        });

        //添加地址相关
        common_title_right_itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button and item edits both use request code 100, so either return
                // triggers a reload in onActivityResult.
                startActivityForResult(new Intent(MyAddressActivity.this,MyAddressDetailsActivity.class),100);
            }
        });
    }

    @Override
    public void initData() {

        // A missing extra gives 0, which is edit mode.
        type = getIntent().getIntExtra("JUMP_TYPE",0);

        // A null bean, a null result list and an empty list all cause a fetch from the network.
        if(UserInfo.getInstance().getMyAddressBean() != null && UserInfo.getInstance().getMyAddressBean().getResult() != null && UserInfo.getInstance().getMyAddressBean().getResult().size() > 0)
            my_address_lv.setAdapter(new MyAddressAdapter(MyAddressActivity.this,UserInfo.getInstance().getMyAddressBean()));
        else {
            // The parsed bean is stored in UserInfo before the adapter is built, so the item click
            // handler indexes the same list the rows show.
            UserPresenter.getInstance().getMyAddressList(new Request4Str() {
                @Override
                public void onGetStr(String result) {
                    MyAddressBean bean = new Gson().fromJson(result, MyAddressBean.class);
                    UserInfo.getInstance().setMyAddressBean(bean);
                    my_address_lv.setAdapter(new MyAddressAdapter(MyAddressActivity.this,UserInfo.getInstance().getMyAddressBean()));
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a request-code-100 launch triggers a reload, even a cancelled one,
        // because the test is an OR.
        if(requestCode == 100 || resultCode == 100){
            UserPresenter.getInstance().getMyAddressList(new Request4Str() {
                @Override
                public void onGetStr(String result) {
                    MyAddressBean bean = new Gson().fromJson(result, MyAddressBean.class);
                    UserInfo.getInstance().setMyAddressBean(bean);
                    my_address_lv.setAdapter(new MyAddressAdapter(MyAddressActivity.this,UserInfo.getInstance().getMyAddressBean()));
                }
            });
        }
    }
}

/*
 * Feeds a ListView with saved addresses from one MyAddressBean: each entry of its result list
 * becomes a row of the my_address_item layout that shows the street and the name.
 */
package com.shopping.inklego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shopping.inklego.R;
import com.shopping.inklego.pojo.MyAddressBean;

public class MyAddressAdapter extends BaseAdapter{
    private Context context;
    private MyAddressBean myAddressBean;

    public MyAddressAdapter(Context context, MyAddressBean myAddressBean)
    {
        this.context=context;
        this.myAddressBean=myAddressBean;
    }
    @Override
    public int getCount() {
        // A null bean or a null result list counts as zero rows, so the list shows empty instead
        // of failing.
        return (myAddressBean != null && myAddressBean.getResult() != null) ? myAddressBean.getResult().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myAddressBean.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an entry's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled row is kept, and both text views are looked up
        // and overwritten on every call, so no text from the address it showed before remains.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.my_address_item,null);
        }
        TextView my_address_item_address = (TextView) convertView.findViewById(R.id.my_address_item_address);
        TextView my_address_item_name = (TextView) convertView.findViewById(R.id.my_address_item_name);
        my_address_item_address.setText(myAddressBean.getResult().get(position).getStreet());
        my_address_item_name.setText(myAddressBean.getResult().get(position).getName());
        return convertView;
    }
}

/*
 * Edits or creates a delivery address and submits it to the server through UserPresenter. When
 * started with a "DETAILS" extra, initData fills the name, phone and street fields and fetches the
 * server's region table to turn the stored province, city and area ids into labels. Tapping any
 * region label parses the bundled province.json into three parallel lists and shows a three-level
 * picker. A choice writes the labels and then looks up the matching area id in the server table.
 * The check icon validates the form and posts areaId with the text fields, returning result code
 * 100 on success.
 */
package com.shopping.inklego.user;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.AddAddressBean;
import com.shopping.inklego.pojo.AddressNumberBean;
import com.shopping.inklego.pojo.MyAddressBean;
import com.shopping.inklego.utils.picker.GetJsonDataUtil;
import com.shopping.inklego.utils.picker.JsonBean;
import com.shopping.inklego.views.IconTextView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 地址详情页
 */
public class MyAddressDetailsActivity extends BaseActivity implements View.OnClickListener {
    private IconTextView back_icon_tv;
    private IconTextView common_title_right_itv;
    private TextView common_title_tv;
    private EditText my_address_details_name;
    private EditText my_address_details_phone;
    private TextView my_address_details_province;
    private TextView my_address_details_city;
    private TextView my_address_details_area;
    private EditText my_address_details_pc;
    private EditText my_address_details_details;
    /**
     * areaId is sent as "0" unless an existing address was opened (its aid) or a picker choice
     * has finished its lookup.
     */
    private String areaId = "0";

    @Override
    public int getLayout() {
        return R.layout.activity_my_address_details;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_right_itv = (IconTextView) findViewById(R.id.common_title_right_itv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("修改地址");
        common_title_right_itv.setBackgroundResource(R.drawable.ic_check_true);
        my_address_details_name = (EditText) findViewById(R.id.my_address_details_name);
        my_address_details_phone = (EditText) findViewById(R.id.my_address_details_phone);
        my_address_details_province = (TextView) findViewById(R.id.my_address_details_province);
        my_address_details_city = (TextView) findViewById(R.id.my_address_details_city);
        my_address_details_area = (TextView) findViewById(R.id.my_address_details_area);
        my_address_details_pc = (EditText) findViewById(R.id.my_address_details_pc);
        my_address_details_details = (EditText) findViewById(R.id.my_address_details_details);
    }

    @Override
    public void initAction() {
        my_address_details_province.setOnClickListener(this);
        my_address_details_city.setOnClickListener(this);
        my_address_details_area.setOnClickListener(this);
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        common_title_right_itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断输入是否符合规范
                if (my_address_details_name.getText().toString().equals("")) {
                    ToastUtil.showShort(MyAddressDetailsActivity.this, "请输入收件人名字");
                    return;
                }
                if (my_address_details_phone.getText().toString().equals("")) {
                    ToastUtil.showShort(MyAddressDetailsActivity.this, "请输入电话");
                    return;
                }
                // In this class the region labels are set only by initData's lookup and by the
                // picker. An empty label therefore means that no region has been resolved or
                // chosen yet.
                if (my_address_details_province.getText().toString().equals("") ||
                        my_address_details_city.getText().toString().equals("") ||
                        my_address_details_area.getText().toString().equals("")) {
                    ToastUtil.showShort(MyAddressDetailsActivity.this, "请输入详细地址");
                    return;
                }
                if (my_address_details_details.getText().toString().equals("")) {
                    ToastUtil.showShort(MyAddressDetailsActivity.this, "请输入街道");
                    return;
                }
                // Only areaId identifies the region in this request, and the three region labels
                // are not sent. If a picker choice's lookup has not returned yet, the previous
                // areaId is submitted.
                UserPresenter.getInstance().addAddress(areaId, my_address_details_name.getText().toString(), my_address_details_phone.getText().toString(), my_address_details_details.getText().toString(), MyAddressDetailsActivity.this,
                        new Request4Str() {
                            @Override
                            public void onGetStr(String strResult) {
                                Log.e("HB", "地址请求结果>>" + strResult);
                                AddAddressBean addAddressBean = new Gson().fromJson(strResult, AddAddressBean.class);
                                // A positive result counts as success: result code 100 is returned
                                // to the starting activity and the screen closes. A zero or
                                // negative result leaves the screen open with no message.
                                if (addAddressBean.getResult() > 0) {
                                    setResult(100);
                                    finish();
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {
        // When the extra is absent, this is a new address: the form starts empty and areaId stays
        // "0".
        MyAddressBean.ResultBean resultBean = (MyAddressBean.ResultBean) getIntent().getSerializableExtra("DETAILS");
        if (resultBean != null) {
            my_address_details_name.setText(resultBean.getName());
            my_address_details_phone.setText(resultBean.getPhone());
            my_address_details_details.setText(resultBean.getStreet());
            // The stored aid becomes areaId right away, so resubmitting without touching the
            // picker keeps the same area.
            areaId = String.valueOf(resultBean.getAid());
            //初始化这三个地址,对应
            UserPresenter.getInstance().getAddressNumber(new Request4Str() {
                @Override
                public void onGetStr(String strResult) {
                    AddressNumberBean addressNumberBean = new Gson().fromJson(strResult, AddressNumberBean.class);
                    // Each table row is compared as a string against all three stored ids; for
                    // example, pid 11 matches the row whose class_id is "11". A later matching row
                    // overwrites an earlier one. Any label with no matching id stays empty, and
                    // validation then blocks submission until the picker is used.
                    for (int i = 0; i < addressNumberBean.getResult().size(); i++) {
                        Log.e("HB", ">>>测试展示getClass_id>>>" + addressNumberBean.getResult().get(i).getClass_id());
                        Log.e("HB", ">>>测试展示getClass_name>>>" + addressNumberBean.getResult().get(i).getClass_name());
                        Log.e("HB", ">>>getPid>>>" + resultBean.getPid());
                        Log.e("HB", ">>>getCid>>>" + resultBean.getCid());
                        Log.e("HB", ">>>getAid>>>" + resultBean.getAid());
                        Log.e("HBL", ">>>总长度>>>" + addressNumberBean.getResult().size());
                        if (addressNumberBean.getResult().get(i).getClass_id().equals(String.valueOf(resultBean.getPid()))) {
                            Log.e("HBL", ">>>getPid>>>" + resultBean.getPid());
                            my_address_details_province.setText(addressNumberBean.getResult().get(i).getClass_name());
                        }
                        if (addressNumberBean.getResult().get(i).getClass_id().equals(String.valueOf(resultBean.getCid()))) {
                            Log.e("HBL", ">>>getCid>>>" + resultBean.getCid());
                            my_address_details_city.setText(addressNumberBean.getResult().get(i).getClass_name());
                        }
                        if (addressNumberBean.getResult().get(i).getClass_id().equals(String.valueOf(resultBean.getAid()))) {
                            Log.e("HBL", ">>>getAid进来了>>>" + resultBean.getAid());
                            my_address_details_area.setText(addressNumberBean.getResult().get(i).getClass_name());
                        }
                    }
                }
            });
        }
    }

    //=====以下为选择框操作======
    @Override
    public void onClick(View v) {
        // All three labels open the same picker, which covers province, city and area together.
        // Each tap reads and parses the asset file again.
        if (v.getId() == R.id.my_address_details_province || v.getId() == R.id.my_address_details_city
                || v.getId() == R.id.my_address_details_area) {
            initJsonData();

        }
    }

    /**
     * These lists are parallel picker data. Index i of options2Items holds province i's city
     * names, and options3Items[i][c] holds the area names of city c in province i. The picker and
     * its callback both index them by these positions.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private void initJsonData() {
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         */
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
            // Example: a province with cities X and Y, where Y has no areas, ends up as CityList
            // [X, Y] and Province_AreaList [[X's areas], [""]]. This keeps both lists the same
            // length.
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        ShowPickerView();
    }

    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        // Returns whatever was parsed before the first error, so malformed JSON yields a partial
        // or empty list instead of throwing.
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for an element that is not an object. Calling toString
                // on that null throws, and the catch below ends the loop.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void ShowPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置


                String s = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);

                //将省市区返回存入
                my_address_details_province.setText(options1Items.get(options1).getPickerViewText());
                my_address_details_city.setText(options2Items.get(options1).get(options2));
                my_address_details_area.setText(options3Items.get(options1).get(options2).get(options3));
                //将数据设置完毕后，得到areaId，并做后续请求
                UserPresenter.getInstance().getAddressNumber(new Request4Str() {
                    @Override
                    public void onGetStr(String strResult) {
                        AddressNumberBean addressNumberBean = new Gson().fromJson(strResult, AddressNumberBean.class);
                        // The table lists each province, then each of its cities followed by that
                        // city's areas. So the chosen area is the first of its name after the chosen
                        // city, and that city the first of its name after the chosen province. If
                        // one of them is not found, areaId stays unchanged.
                        String[] names = {options1Items.get(options1).getPickerViewText(), options2Items.get(options1).get(options2),
                                options3Items.get(options1).get(options2).get(options3)};
                        int found = 0;
                        for (int i = 0; i < addressNumberBean.getResult().size(); i++) {
                            // Because && short-circuits, ++found runs only when the name matches.
                            // Trace with names {P, C, A}: the first row named P sets found to 1,
                            // the next row named C sets it to 2, and the next row named A sets it
                            // to 3. That equals names.length, so that row's class_id becomes
                            // areaId.
                            if (addressNumberBean.getResult().get(i).getClass_name().equals(names[found]) && ++found == names.length) {
                                areaId = addressNumberBean.getResult().get(i).getClass_id();
                                break;
                            }
                        }
                    }
                });

            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The picker reads level-two and level-three entries by the level-one and level-two
        // positions, so the lists passed here must stay aligned by index.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

}

/*
 * Runs the app's five-tab home screen, where a radio group picks which fragment is visible in the
 * main_content container. The shop fragment is added during data setup, and each of the others is
 * created the first time its tab is chosen. After that a fragment is only hidden or shown, so it
 * keeps its state across switches. Every tab change builds one fragment transaction that hides all
 * existing fragments, adds or shows the chosen one, and commits. The back key becomes a
 * press-twice-to-exit gesture.
 */
package com.shopping.inklego.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.ixdarel.toolkit.utils.ViewUtil;
import com.shopping.inklego.R;
import com.shopping.inklego.designer.DesignerFragment;
import com.shopping.inklego.fund.FundFragment;
import com.shopping.inklego.message.MessageFragment;
import com.shopping.inklego.my.MyFragment;
import com.shopping.inklego.shop.ShopFragment;
import com.shopping.inklego.user.UserInfo;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup main_rdoGroup;
    /**
     * The buttons are kept only so initUI can set their drawable bounds through the toolkit
     * helper.
     */
    private RadioButton main_shop_rdoBtn;
    private RadioButton main_presale_rdoBtn;
    private RadioButton main_designer_rdoBtn;
    private RadioButton main_nearby_rdoBtn;
    private RadioButton main_my_rdoBtn;

    /**
     * Each tab fragment stays null until its tab is first chosen; shop is the exception and is set
     * in initData. Once created, a fragment is reused and never reassigned.
     */
    private Fragment designerFragment;
    private Fragment shopFragment;
    /**
     * Typed as FundFragment rather than Fragment so the other tabs can call dismissPopupWindow on
     * it.
     */
    private FundFragment presaleFragment;
    private Fragment nearbyFragment;
    private Fragment myFragment;
    /**
     * Holds the transaction being built by the current tab switch. hideFragment queues its hide
     * calls on whatever this holds, so it must be assigned before hideFragment runs.
     */
    private FragmentTransaction transaction;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press always shows the toast.
     */
    private long touchTime;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initUI() {
        main_rdoGroup = (RadioGroup) findViewById(R.id.main_rdoGroup);
        main_shop_rdoBtn = (RadioButton) findViewById(R.id.main_shop_rdoBtn);
        main_presale_rdoBtn = (RadioButton) findViewById(R.id.main_presale_rdoBtn);
        main_designer_rdoBtn= (RadioButton) findViewById(R.id.main_designer_rdoBtn);
        main_nearby_rdoBtn= (RadioButton) findViewById(R.id.main_nearby_rdoBtn);
        main_my_rdoBtn= (RadioButton) findViewById(R.id.main_my_rdoBtn);

        ViewUtil.setRdoDrawableBound(main_shop_rdoBtn);
        ViewUtil.setRdoDrawableBound(main_presale_rdoBtn);
        ViewUtil.setRdoDrawableBound(main_designer_rdoBtn);
        ViewUtil.setRdoDrawableBound(main_nearby_rdoBtn);
        ViewUtil.setRdoDrawableBound(main_my_rdoBtn);

    }

    @Override
    public void initAction() {
        //监听切换tab切换事件
        main_rdoGroup.setOnCheckedChangeListener( this);
    }

    @Override
    public void initData() {
        UserInfo.getInstance().initUserData();
        // Every fragment field is still null here, so hideFragment queues nothing and never
        // touches the transaction field, which is still unset.
        hideFragment();
        shopFragment = new ShopFragment();
        // The shop fragment goes in through the base class helper, not the transaction field;
        // later tab switches find it non-null and only show or hide it.
        addFragment(R.id.main_content, shopFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled, and returning true consumes it so the
        // default back behaviour does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10,000 ms shows the toast and records 10,000. A second press at
            // 11,500 comes 1,500 ms later, under 2,000, so the process ends. A second press at
            // 12,500 would instead show the toast again and reset the timer.
            if (currentTime - touchTime >= 2000) {
                ToastUtil.showShort(this, getString(R.string.quit_again_toast));
                touchTime = currentTime;
            } else {
                //直接关闭全部页面
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //RadioGroup点击事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A fresh transaction is made for each switch. hideFragment adds its hide calls to it, the
        // switch adds or shows one fragment, and the single commit at the end applies them all
        // together.
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragment();
        // An id that matches no case leaves every fragment hidden.
        switch (checkedId){
            //商城
            case R.id.main_shop_rdoBtn:
                if (shopFragment == null){
                    shopFragment = new ShopFragment();
                    transaction.add(R.id.main_content,shopFragment);
                }else{
                    transaction.show(shopFragment);
                }
                // Whenever any tab other than presale is chosen, the presale fragment's popup is
                // dismissed, provided that fragment exists.
                if (presaleFragment!=null){
                    presaleFragment.dismissPopupWindow();
                }
                break;
            //预售
            case R.id.main_presale_rdoBtn:
                if (presaleFragment == null){
                    presaleFragment = new FundFragment();
                    transaction.add(R.id.main_content,presaleFragment);
                }else {
                    transaction.show(presaleFragment);
                }
                break;
            //设计师
            case R.id.main_designer_rdoBtn:
                if (designerFragment == null){
                    designerFragment = new DesignerFragment();
                    transaction.add(R.id.main_content,designerFragment);
                }else{
                    transaction.show(designerFragment);
                }
                if (presaleFragment!=null){
                    presaleFragment.dismissPopupWindow();
                }
                break;
            //附近
            case R.id.main_nearby_rdoBtn:
                if (nearbyFragment == null){
                    // The nearby button shows a MessageFragment.
                    nearbyFragment = new MessageFragment();
                    transaction.add(R.id.main_content,nearbyFragment);
                }else{
                    transaction.show(nearbyFragment);
                }
                if (presaleFragment!=null){
                    presaleFragment.dismissPopupWindow();
                }

                break;
            //我的
            case R.id.main_my_rdoBtn:
                if (myFragment == null){
                    myFragment = new MyFragment();
                    transaction.add(R.id.main_content,myFragment);
                }else{
                    transaction.show(myFragment);
                }
                if (presaleFragment!=null){
                    presaleFragment.dismissPopupWindow();
                }
                break;
        }

        //提交事务
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment(){
        // Only fragments that have been created are hidden; null fields are skipped.
        if (shopFragment!=null){
            transaction.hide(shopFragment);
        }

        if (presaleFragment!=null){
            transaction.hide(presaleFragment);
        }

        if (designerFragment!=null){
            transaction.hide(designerFragment);
        }

        if (nearbyFragment!=null){
            transaction.hide(nearbyFragment);
        }

        if (myFragment!=null){
            transaction.hide(myFragment);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass, which in the support library routes results of requests
        // that fragments started back to those fragments, such as MyFragment's login results.
        super.onActivityResult(requestCode, resultCode, data);
    }

}

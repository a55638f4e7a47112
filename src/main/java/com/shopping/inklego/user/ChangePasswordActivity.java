/*
 * Collects the old password and a new one typed twice, then asks UserPresenter to change it when
 * the two new entries match. The outcome arrives asynchronously as a ChangePasswordBean, delivered
 * by EventBus to onEventMainThread, which shows a success or failure toast. The screen stays open
 * either way.
 */
package com.shopping.inklego.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.ChangePasswordBean;
import com.shopping.inklego.views.IconTextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 更改密码
 */
public class ChangePasswordActivity extends BaseActivity {
    private IconTextView back_icon_tv;
    private TextView common_title_tv;
    private EditText change_password_old;
    private EditText change_password_new;
    private EditText change_password_new_confirm;
    private Button change_password_submit;

    @Override
    public int getLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("更改密码");
        change_password_old = (EditText) findViewById(R.id.change_password_old);
        change_password_new = (EditText) findViewById(R.id.change_password_new);
        change_password_new_confirm = (EditText) findViewById(R.id.change_password_new_confirm);
        change_password_submit = (Button) findViewById(R.id.change_password_submit);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        change_password_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an exact string comparison, so entries that differ only in case or
                // trailing spaces count as different. On a mismatch nothing is sent and no message
                // appears. Two empty new fields are equal and pass this check.
                if (change_password_new.getText().toString().equals(change_password_new_confirm.getText().toString())) {
                    //两次密码输入相同，提交更改
                    UserPresenter.getInstance().changePassword(change_password_old.getText().toString(), change_password_new.getText().toString());
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Subscribe
    public void onEventMainThread(ChangePasswordBean responseBean) {
        if (responseBean.isResult()) {
            //修改成功
            ToastUtil.showShort(this, "密码修改成功！");
        } else {
            //修改失败
            ToastUtil.showShort(this, "密码修改失败！");
        }
    }
}

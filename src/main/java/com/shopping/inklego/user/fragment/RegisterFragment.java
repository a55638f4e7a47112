/*
 * Collects an email, nickname and password and submits them through UserPresenter.register once
 * the email passes StringUtil.isEmail. The outcome arrives as a LoginResponseBean event. A false
 * result shows the server's error message as a toast and keeps the form open. On success,
 * Constants.LOGIN_SUCCESS is returned to the calling activity and the screen closes.
 */
package com.shopping.inklego.user.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.utils.StringUtil;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.shopping.inklego.R;
import com.shopping.inklego.config.Constants;
import com.shopping.inklego.pojo.LoginResponseBean;
import com.shopping.inklego.user.UserPresenter;

import org.greenrobot.eventbus.Subscribe;

/**
 * @brief 注册页面
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    private EditText register_email_edt;
    private EditText register_nickname_edt;
    private EditText register_psw_edt;
    private Button register_register_btn;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_register;
    }

    @Override
    public void initUI() {
        register_email_edt = (EditText) mainView.findViewById(R.id.register_email_edt);
        register_nickname_edt = (EditText) mainView.findViewById(R.id.register_nickname_edt);
        register_psw_edt = (EditText) mainView.findViewById(R.id.register_psw_edt);
        register_register_btn = (Button) mainView.findViewById(R.id.register_register_btn);
    }

    @Override
    public void initAction() {
        register_register_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_register_btn:
                String email = register_email_edt.getText().toString();
                // An invalid email stops here with a toast and no request; the nickname and
                // password are passed exactly as typed.
                if (!StringUtil.isEmail(email)) {
                    ToastUtil.showShort(getActivity(), "请输入正确的邮箱");
                    return;
                }
                // No callback is passed; the LoginResponseBean subscriber below is where a
                // response is handled.
                UserPresenter.getInstance().register(getActivity(), email, register_nickname_edt.getText().toString(),
                        register_psw_edt.getText().toString());
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(LoginResponseBean responseBean) {
        if (!responseBean.isResult()) {
            ToastUtil.showShort(getActivity(), responseBean.getErrorMessage());
        } else {
            // This result code tells the launching activity that registration counts as a
            // successful login, and is set before the screen closes.
            getActivity().setResult(Constants.LOGIN_SUCCESS);
            getActivity().finish();
        }
    }
}

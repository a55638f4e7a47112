/*
 * Displays the user's profile and lets them start choosing a new avatar or changing their
 * password. initData asks UserPresenter for the profile and builds a full-screen popup with
 * take-photo, pick-photo and cancel options. The profile comes back as a PersonalInformationBean
 * event that fills the avatar and text fields. One onClick serves the avatar image and its label,
 * the three popup options and the password row: the avatar toggles the popup, take-photo prepares
 * an output file and launches the camera with request code 1, and pick-photo opens the gallery
 * with request code 2. The popup fields are null until initData runs, so the popup buttons can
 * only fire after it.
 */
package com.shopping.inklego.user.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdarel.toolkit.fragment.BaseFragment;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.PersonalInformationBean;
import com.shopping.inklego.user.ChangePasswordActivity;
import com.shopping.inklego.user.UserPresenter;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.views.IconTextView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

/**
 * @brief 个人信息
 */
public class PersonalInformationFragment extends BaseFragment implements View.OnClickListener {
    private IconTextView back_icon_tv;
    private TextView common_title_tv;

    private LinearLayout personal_information_lin;
    private RoundImageView personal_information_icon;
    private TextView personal_information_icon_tv;
    private EditText personal_information_name;
    private EditText personal_information_sex;
    private EditText personal_information_birthday;
    private EditText personal_information_summary;
    private EditText personal_information_mail;
    private TextView personal_information_password;

    private PopupWindow popupWindow;
    private TextView photo_take;
    private TextView photo_sel;
    private TextView photo_cancel;

    /**
     * Target file for the camera capture, recreated on every take-photo tap.
     */
    private File file;            //拍照

    /**
     * Avatar display options built around the square placeholder drawable.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);

    @Override
    public int getMainLayout() {
        return R.layout.fragment_personal_information;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) mainView.findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) mainView.findViewById(R.id.common_title_tv);
        common_title_tv.setText("个人信息");

        personal_information_lin = (LinearLayout) mainView.findViewById(R.id.personal_information_lin);
        personal_information_icon = (RoundImageView) mainView.findViewById(R.id.personal_information_icon);
        personal_information_icon_tv = (TextView) mainView.findViewById(R.id.personal_information_icon_tv);
        personal_information_name = (EditText) mainView.findViewById(R.id.personal_information_name);
        personal_information_sex = (EditText) mainView.findViewById(R.id.personal_information_sex);
        personal_information_birthday = (EditText) mainView.findViewById(R.id.personal_information_birthday);
        personal_information_summary = (EditText) mainView.findViewById(R.id.personal_information_summary);
        personal_information_mail = (EditText) mainView.findViewById(R.id.personal_information_mail);
        personal_information_password = (TextView) mainView.findViewById(R.id.personal_information_password);
    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        personal_information_icon.setOnClickListener(this);
        personal_information_icon_tv.setOnClickListener(this);
        personal_information_password.setOnClickListener(this);
    }

    @Override
    public void initData() {
        UserPresenter.getInstance().getMyPersonalInformation();

        // Inflated with a null parent, so the layout root's own LayoutParams are dropped; the
        // PopupWindow sizes it to match the parent instead.
        View contentView1 = LayoutInflater.from(getActivity()).inflate(R.layout.layout_icon_select, null);
        // A full-screen popup, shown anchored at the bottom of personal_information_lin when the
        // avatar is tapped.
        popupWindow = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle); // 设置动画
        photo_take = (TextView) contentView1.findViewById(R.id.photo_take);
        photo_sel = (TextView) contentView1.findViewById(R.id.photo_sel);
        photo_cancel = (TextView) contentView1.findViewById(R.id.photo_cancel);

        // The popup buttons share this fragment's onClick and are handled in the same if-chain as
        // the page views.
        photo_take.setOnClickListener(this);
        photo_sel.setOnClickListener(this);
        photo_cancel.setOnClickListener(this);
    }

    @Subscribe
    public void onEventMainThread(PersonalInformationBean responseBean) {
        // Loads the avatar URL asynchronously into the round image view.
        ImageLoader.getInstance().displayImage(responseBean.getResult().getThumb(), personal_information_icon, options);

        personal_information_name.setText(responseBean.getResult().getNick());

        // Only 1 maps to "男"; every other value, including 0, shows "女".
        String sex = responseBean.getResult().getSex() == 1 ? "男" : "女";

        personal_information_sex.setText(sex);
        personal_information_birthday.setText(responseBean.getResult().getBirthday());
        personal_information_summary.setText(responseBean.getResult().getRemark());
        personal_information_mail.setText(responseBean.getResult().getEmail());
    }

    @Override
    public void onClick(View v) {
        // The avatar and its label both toggle the popup: a tap while it is showing dismisses it
        // instead of showing it again.
        if (v.getId() == R.id.personal_information_icon || v.getId() == R.id.personal_information_icon_tv) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }

            popupWindow.showAtLocation(personal_information_lin, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.photo_take) {
            File dir;
            // If external storage is not mounted, the app-specific pictures directory is used,
            // otherwise the external storage root; either way the file is named userIcon.jpg.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            } else {
                dir = Environment.getExternalStorageDirectory();
            }
            file = new File(dir, "userIcon.jpg");

            // Any earlier capture is deleted so the camera writes into a new, empty file.
            if (file.exists()) {
                file.delete();
            }

            try {
                file.createNewFile();
            } catch (IOException e) {
                // A creation failure is only logged; the capture intent is still sent with the
                // same file URI.
                e.printStackTrace();
            }

            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file URI is passed as EXTRA_OUTPUT, so the camera writes the full-size image to
            // that file instead of returning it in the result intent.
            Uri u = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            // Request code 1 identifies a camera result when it returns to onActivityResult; the
            // popup closes right after launch.
            startActivityForResult(intent, 1);

            popupWindow.dismiss();
        } else if (v.getId() == R.id.photo_sel) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 identifies a gallery pick; the chosen image's content URI comes back
            // as the result intent's data.
            startActivityForResult(intent, 2);

            popupWindow.dismiss();
        } else if (v.getId() == R.id.photo_cancel) {
            // Cancel closes the popup only if it is currently showing.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.personal_information_password) {
            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
        }
    }
}

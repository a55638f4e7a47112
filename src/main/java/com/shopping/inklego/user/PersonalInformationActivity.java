/*
 * Shows the user's profile and lets them replace the avatar. initData requests the profile from
 * UserPresenter and builds a bottom popup with take-photo, pick-photo and cancel entries, and a
 * PersonalInformationBean received by the @Subscribe method fills the avatar and text fields.
 * Tapping the avatar or its label toggles the popup. The camera or gallery is started with request
 * code 1 or 2, and onActivityResult resolves the chosen picture into the shared file field and
 * hands it to uploadImage. When the upload succeeds, getRightBitmap decodes that file scaled down
 * and turned upright for the avatar view.
 */
package com.shopping.inklego.user;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdarel.toolkit.activity.BaseActivity;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;
import com.ixdarel.toolkit.utils.ToastUtil;
import com.ixdarel.toolkit.views.imageview.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shopping.inklego.R;
import com.shopping.inklego.pojo.PersonalInformationBean;
import com.shopping.inklego.utils.ImageUtil;
import com.shopping.inklego.views.IconTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 个人信息
 */

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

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
    /**
     * Built once in initData and reused; onClick calls it without a null check for the avatar and
     * photo entries, so initData must have run before those clicks.
     */
    private PopupWindow popupWindow;
    private TextView photo_take;
    private TextView photo_sel;
    private TextView photo_cancel;
    /**
     * Image options for the avatar, showing the square placeholder drawable while the thumb loads.
     */
    private DisplayImageOptions options = ImageUtil.getImageOptions(R.drawable.place_holder_square);
    /**
     * This is the image to upload. The camera branch sets it before launching and the gallery
     * branch sets it after the result. The upload success callback shows the file it uploaded.
     */
    private File file;

    @Override
    public int getLayout() {
        return R.layout.fragment_personal_information;
    }

    @Override
    public void initUI() {
        back_icon_tv = (IconTextView) findViewById(R.id.back_icon_tv);
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        common_title_tv.setText("个人信息");
        personal_information_lin = (LinearLayout) findViewById(R.id.personal_information_lin);
        personal_information_icon = (RoundImageView) findViewById(R.id.personal_information_icon);
        personal_information_icon_tv = (TextView) findViewById(R.id.personal_information_icon_tv);
        personal_information_name = (EditText) findViewById(R.id.personal_information_name);
        personal_information_sex = (EditText) findViewById(R.id.personal_information_sex);
        personal_information_birthday = (EditText) findViewById(R.id.personal_information_birthday);
        personal_information_summary = (EditText) findViewById(R.id.personal_information_summary);
        personal_information_mail = (EditText) findViewById(R.id.personal_information_mail);
        personal_information_password = (TextView) findViewById(R.id.personal_information_password);

    }

    @Override
    public void initAction() {
        back_icon_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personal_information_icon.setOnClickListener(this);
        personal_information_icon_tv.setOnClickListener(this);
        personal_information_password.setOnClickListener(this);

    }

    @Override
    public void initData() {
        UserPresenter.getInstance().getMyPersonalInformation();
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.layout_icon_select, null);
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupWindowStyle);
        photo_take = (TextView) popupWindow_view.findViewById(R.id.photo_take);
        photo_sel = (TextView) popupWindow_view.findViewById(R.id.photo_sel);
        photo_cancel = (TextView) popupWindow_view.findViewById(R.id.photo_cancel);
        photo_take.setOnClickListener(this);
        photo_sel.setOnClickListener(this);
        photo_cancel.setOnClickListener(this);
    }

    @Subscribe
    public void onEventMainThread(PersonalInformationBean responseBean) {
        // The avatar is loaded asynchronously by Universal Image Loader from the thumb URL.
        ImageLoader.getInstance().displayImage(responseBean.getResult().getThumb(),
                personal_information_icon, options);
        personal_information_name.setText(responseBean.getResult().getNick());
        String userSex = null;
        // Sex code 1 shows 男; any other value, including 0, shows 女.
        if (responseBean.getResult().getSex() == 1) {
            userSex = "男";
        } else {
            userSex = "女";
        }
        personal_information_sex.setText(userSex);
        personal_information_birthday.setText(responseBean.getResult().getBirthday());
        personal_information_summary.setText(responseBean.getResult().getRemark());
        personal_information_mail.setText(responseBean.getResult().getEmail());
    }


    @Override
    public void onClick(View v) {
        // This check stands apart from the else-if chain below, so avatar and label clicks toggle
        // the popup and match none of the later branches.
        if (v.getId() == R.id.personal_information_icon || v.getId() == R.id.personal_information_icon_tv) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAtLocation(personal_information_lin, Gravity.BOTTOM, 0, 0);
            }
        }
        if (v.getId() == R.id.photo_take) {
            // 执行拍照前，应该先判断SD卡是否存在
            String SDState = Environment.getExternalStorageState();
            File dir;
            // Uses the external storage root when it is mounted, otherwise the app's own pictures
            // directory under its external files.
            if (SDState.equals(Environment.MEDIA_MOUNTED)) {
                dir = Environment.getExternalStorageDirectory();
            } else {
                dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            // A fixed name means each capture reuses one file: any earlier capture is deleted and
            // an empty file is created for the camera to write into. A failed createNewFile is
            // only logged, and the camera is still launched.
            file = new File(dir, "userIcon.jpg");
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent openCameraIntent = new Intent();
            openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // Request code 1 marks a camera result in onActivityResult, which uploads whatever the
            // file field points to when the result returns.
            startActivityForResult(openCameraIntent, 1);
            popupWindow.dismiss();
        } else if (v.getId() == R.id.photo_sel) {
            Intent selectImage = new Intent();
            selectImage.setAction(Intent.ACTION_PICK);
            selectImage.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 marks a gallery pick; the file field is set only when the result
            // arrives.
            startActivityForResult(selectImage, 2);
            popupWindow.dismiss();
        } else if (v.getId() == R.id.photo_cancel) {
            // Cancel only hides the popup, and only when it is showing.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (v.getId() == R.id.personal_information_password) {
            // Opens ChangePasswordActivity without waiting for a result.
            startActivity(new Intent(PersonalInformationActivity.this, ChangePasswordActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored: no upload starts and file keeps its previous
        // value.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The camera wrote the photo to the Uri passed as EXTRA_OUTPUT, which is this same
                // file.
                uploadImage(file);
            } else if (requestCode == 2) {
                // The picked content Uri is turned into a filesystem path through the DATA column.
                // A provider that gives no path has the picture copied into the cache instead.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A missing column makes getColumnIndex return -1, and an empty cursor fails
                    // moveToFirst; both leave picturePath null and lead to the copy branch.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                if (picturePath != null) {
                    file = new File(picturePath);
                } else {
                    // Each copy overwrites the same cache file, and try-with-resources closes both
                    // streams even when the copy fails.
                    file = new File(getCacheDir(), "userIcon.jpg");
                    try (InputStream in = getContentResolver().openInputStream(selectedImage);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8192-byte chunks until read returns -1, writing only the n
                        // bytes each read filled.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy returns before uploadImage, so no request is made.
                        return;
                    }
                }
                uploadImage(file);
            }

        }
    }

    /**
     * The image at imgUrl, turned upright by its EXIF rotation; null when it can't be decoded.
     */
    public Bitmap getRightBitmap(String imgUrl) {
        // degree stays 0 when the EXIF data has no rotation tag, reports another orientation such
        // as a mirror flip, or cannot be read.
        int degree = 0;
        //取得图片旋转角度
        try {
            ExifInterface exifInterface = new ExifInterface(imgUrl);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //把图片旋转为正的方向
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The image is decoded at the largest power-of-two fraction of its size that is at most
        // 1024 pixels on each side: enough for the icon, and a full-size camera photo would
        // exhaust memory.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgUrl, decodeOptions);
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = 1;
        // Integer division each round: for a 4000-pixel side, 4000/1 and 4000/2 = 2000 exceed 1024
        // but 4000/4 = 1000 does not, so inSampleSize ends at 4. If the bounds pass fails, the
        // dimensions are -1 and the loop does not run.
        while (Math.max(decodeOptions.outWidth, decodeOptions.outHeight) / decodeOptions.inSampleSize > 1024) {
            decodeOptions.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgUrl, decodeOptions);
        // The second decode gives null when the file cannot be decoded at the sampled size.
        if (bitmap == null) {
            return null;
        }
        // For example, ROTATE_90 on a 4000x3000 photo, decoded at 1000x750, gives a 750x1000
        // bitmap. Passing true smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Sends the file through UserPresenter.uploadIcon and handles only the success string. On
     * success it shows a toast and redraws the avatar from the local file, not from the server
     * reply.
     */
    public void uploadImage(File imageFile) {
        // Logged under the tag "HB" at error level, as is the server reply on success.
        Log.e("HB", "开始上传头像>>");
        UserPresenter.getInstance().uploadIcon(this, imageFile, new Request4Str() {
            @Override
            public void onGetStr(String strResult) {
                ToastUtil.showShort(PersonalInformationActivity.this, "上传头像成功");
                personal_information_icon.setImageBitmap(getRightBitmap(imageFile.getAbsolutePath()));
                Log.e("HB", "上传头像>>" + strResult);
            }
        });
    }
}

package com.shopping.inklego.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.main.MainActivity;
import com.shopping.inklego.pojo.UserDataBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import okio.BufferedSource;
import okio.Okio;

import static com.shopping.inklego.user.LoginActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInformationActivityTest extends ShopTestCase {

    /** A picture in the device's gallery (MediaStore), as a gallery pick hands it over. */
    private static Uri galleryPicture(Activity activity, File[] file) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file[0] = new File(cursor.getString(0));
        }
        file[0].getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file[0])) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    @Test
    public void showsTheServersFieldsAndUploadsAPickedAvatar() throws Exception {
        loginDemo();
        MainActivity main = openMy();
        main.findViewById(R.id.my_personal_information).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        PersonalInformationActivity page = Robolectric.buildActivity(PersonalInformationActivity.class, opened.intent).setup().get();
        waitFor(() -> !text(page, R.id.personal_information_name).isEmpty());
        assertEquals(Arrays.asList("演示用户", "男", "1995-06-01", "演示账号", "demo@example.com"),
                Arrays.asList(text(page, R.id.personal_information_name), text(page, R.id.personal_information_sex),
                        text(page, R.id.personal_information_birthday), text(page, R.id.personal_information_summary),
                        text(page, R.id.personal_information_mail)));

        page.findViewById(R.id.personal_information_icon_tv).performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        chooser.getContentView().findViewById(R.id.photo_sel).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File[] file = new File[1];
        Uri picture = galleryPicture(page, file);
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> "上传头像成功".equals(lastToast()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.personal_information_icon)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());

        // the server now gives the uploaded picture as the user's avatar
        String[] thumb = new String[1];
        UserPresenter.getInstance().getUserData(reply -> thumb[0] = new Gson().fromJson(reply, UserDataBean.class).getResult().getThumb());
        waitFor(() -> thumb[0] != null);
        try (BufferedSource avatar = Okio.buffer(Okio.source(new URL(thumb[0]).openStream()))) {
            assertArrayEquals(Files.readAllBytes(file[0].toPath()), avatar.readByteArray());
        }
    }
}

/*
 * Tests the personal-information screen: the user fields it shows from the server, and replacing
 * the avatar through the photo popup, the gallery pick intent and its result. Pick results are
 * faked with content Uris registered on the shadow ContentResolver, either with a cursor naming a
 * file or with a raw stream. The upload is checked by comparing the file's bytes with the avatar
 * the server then reports. A picture much larger than the icon is checked for being decoded at a
 * reduced size.
 */
package com.shopping.inklego.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.shopping.inklego.R;
import com.shopping.inklego.ShopTestCase;
import com.shopping.inklego.pojo.UserDataBean;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okio.BufferedSource;
import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInformationActivityTest extends ShopTestCase {

    /**
     * A picture as a gallery pick hands it over: a content Uri whose DATA column names its file.
     * (Robolectric's own MediaStore keeps its rows in SQLite, which has no Linux Arm build here.)
     */
    private static Uri galleryPicture(Activity activity, File file) throws Exception {
        // A 60x40 red bitmap, small enough to be shown at full size. It is written as a lossless
        // PNG so the server's bytes can be compared with the file's.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Uri only has to match the cursor registered for it below.
        Uri uri = Uri.parse("content://gallery/images/1");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{file.getPath()}});
        // Queries for this Uri return the one row, so the screen can resolve the file path from
        // its DATA column.
        shadowOf(activity.getContentResolver()).setCursor(uri, row);
        return uri;
    }

    @Test
    public void showsTheServersFieldsAndUploadsAPickedAvatar() throws Exception {
        loginDemo();
        PersonalInformationActivity page = start(PersonalInformationActivity.class, fromMy(R.id.my_personal_information));
        // The fields fill only after the user-data request returns.
        waitFor(() -> !text(page, R.id.personal_information_name).isEmpty());
        assertEquals(Arrays.asList("演示用户", "男", "1995-06-01", "演示账号", "demo@example.com"),
                Arrays.asList(text(page, R.id.personal_information_name), text(page, R.id.personal_information_sex),
                        text(page, R.id.personal_information_birthday), text(page, R.id.personal_information_summary),
                        text(page, R.id.personal_information_mail)));
        // a user picks a new avatar once the screen shows the old one
        ImageView icon = page.findViewById(R.id.personal_information_icon);
        // Waiting for the current avatar first ensures that the next drawable comes from the pick,
        // not from this load.
        waitForPicture(icon, UserInfo.getInstance().getUserData().getResult().getThumb());

        page.findViewById(R.id.personal_information_icon_tv).performClick();
        PopupWindow chooser = latestPopup();
        assertTrue(chooser.isShowing());
        chooser.getContentView().findViewById(R.id.photo_sel).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File file = new File(page.getCacheDir(), "pick.png");
        Uri picture = galleryPicture(page, file);
        // Hands the page the gallery's answer, as if the pick intent had returned it.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> "上传头像成功".equals(lastToast()));
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // 60x40 is shown unchanged: a picture this small is not scaled down.
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());

        // the server now gives the uploaded picture as the user's avatar
        assertArrayEquals(Files.readAllBytes(file.toPath()), serversAvatar());
    }

    @Test
    public void uploadsAPickThatHasNoFilePathAndShowsABigOneAtAFractionOfItsSize() throws Exception {
        loginDemo();
        PersonalInformationActivity page = start(PersonalInformationActivity.class, fromMy(R.id.my_personal_information));
        ImageView icon = page.findViewById(R.id.personal_information_icon);
        waitForPicture(icon, UserInfo.getInstance().getUserData().getResult().getThumb());

        // a provider that gives the picture's bytes but no file path
        File file = new File(page.getCacheDir(), "pick.png");
        // Called only to write pick.png. The cursor it registers for gallery/images/1 plays no
        // part in this pick.
        galleryPicture(page, file);
        Uri drive = Uri.parse("content://drive/files/7");
        // Only a stream is registered for this Uri, with no cursor, so the screen must read the
        // bytes instead of a file path.
        shadowOf(page.getContentResolver()).registerInputStream(drive, new FileInputStream(file));
        // Kept so the wait can tell when the icon gets a new drawable.
        Drawable old = icon.getDrawable();
        pick(page, drive);
        waitFor(() -> icon.getDrawable() != old);
        assertEquals(60, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertArrayEquals(Files.readAllBytes(file.toPath()), serversAvatar());

        // a photo of 2400x1600 is shown decoded at a quarter of its size
        File photo = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{photo.getPath()}});
        Uri big = Uri.parse("content://gallery/images/2");
        shadowOf(page.getContentResolver()).setCursor(big, row);
        // The previous bitmap, used to tell when the big pick has been shown.
        Bitmap small = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        pick(page, big);
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != small);
        Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // 2400 / 4 = 600 and 1600 / 4 = 400: each side is divided by 4.
        assertEquals(Arrays.asList(600, 400), Arrays.asList(shown.getWidth(), shown.getHeight()));
    }

    /** 选择照片 in the avatar's popup, and the gallery's answer: uri. */
    private static void pick(PersonalInformationActivity page, Uri uri) {
        page.findViewById(R.id.personal_information_icon_tv).performClick();
        latestPopup().getContentView().findViewById(R.id.photo_sel).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The bytes of the user's avatar as the server gives it. */
    private static byte[] serversAvatar() throws Exception {
        // A one-slot array, since the lambda cannot assign a local variable. The server's reply
        // fills it in the callback.
        String[] thumb = new String[1];
        UserPresenter.getInstance().getUserData(reply -> thumb[0] = new Gson().fromJson(reply, UserDataBean.class).getResult().getThumb());
        waitFor(() -> thumb[0] != null);
        // The thumb is a URL. Its stream is read to the end and closed by the try block.
        try (BufferedSource avatar = Okio.buffer(Okio.source(new URL(thumb[0]).openStream()))) {
            return avatar.readByteArray();
        }
    }
}

/*
 * The server runs before the activity is built, so anything the first screen requests at launch
 * finds it running. The launcher activity is looked up through the package manager instead of
 * being named, so the picture always shows whatever activity the manifest declares. The looper is
 * idled before drawing, so work posted during start-up has already run. The decor view is drawn at
 * its laid-out size: 360 by 640 dp at xhdpi, which is 720 by 1280 pixels.
 */
package com.shopping.inklego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is its host (README: "Start the app"). It
 * starts the shop server replacement at the address that url.properties names, then does what
 * Android does: the Application named in the manifest is created by Robolectric, and the activity
 * that answers the MAIN/LAUNCHER intent is launched with that intent. When the first screen has
 * shown, it is drawn into a PNG whose path is printed. It checks nothing: it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer.main(new String[0]);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs the messages posted to the main looper during start-up, replies included, before
        // the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must exist, because
        // FileOutputStream does not create it.
        File png = new File("target/first-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen saved as " + png);
        ShopServer.stop();
    }
}

/*
 * Runs MainActivity under Robolectric and asserts nothing, so its only results are what it prints
 * and the image it writes. The order is fixed: the host is set up from the data file first, then
 * the activity goes through its full start-up lifecycle, and only after that are the toolbar, the
 * rows and the pixels read.
 */
package com.dp.ezfolderplayes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host would: the main screen on the media library of a data file
 * (-Dmedia=FILE, stubs/media.tsv by default). Prints the title and the rows, and saves the screen
 * as a PNG (-Dpng=FILE, target/main-screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Host.setUp(System.getProperty("media", "stubs/media.tsv"));
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // getChildCount counts only the rows laid out on screen, so rows below the 640 dp height
        // are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.textView_title)).getText()
                    + "  |  " + ((TextView) row.findViewById(R.id.textView_subtitle)).getText()
                    + "  |  " + ((TextView) row.findViewById(R.id.textView_r_subtitle)).getText());
        }

        final View screen = activity.getWindow().getDecorView();
        // At xhdpi, two pixels per dp, the 360 by 640 dp screen from @Config is 720 by 1280
        // pixels.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // This draws real pixels only because of the NATIVE graphics mode; in the legacy mode the
        // bitmap would stay blank.
        screen.draw(new Canvas(bitmap));
        final String png = System.getProperty("png", "target/main-screen.png");
        // FileOutputStream does not create folders, so the folder in the path must already exist.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }
}

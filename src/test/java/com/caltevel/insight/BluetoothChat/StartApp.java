package com.caltevel.insight.BluetoothChat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start (README): the host's part, then what the screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SensorStandIn sensor = AppTest.connect();
        for (int i = 0; i < 40; i++) {
            sensor.send(3, 128 + (int) (100 * Math.sin(i / 5.0)), new double[]{36 + Math.sin(i / 5.0), 34}, new double[]{31, 30.5});
            Thread.sleep(100);
        }
        AppTest.await(() -> AppTest.sets().size() == 5 && AppTest.sets().get(4).getEntryCount() == 40);
        System.out.println("title: " + AppTest.text(R.id.title) + "\ninfo: " + AppTest.text(R.id.txtinfo));
        for (ILineDataSet set : AppTest.sets())
            System.out.println("curve '" + set.getLabel() + "': " + set.getEntryCount() + " points");
        View screen = AppTest.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}

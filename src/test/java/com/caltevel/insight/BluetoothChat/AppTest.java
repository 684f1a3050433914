package com.caltevel.insight.BluetoothChat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** Version 2, 1 sensor, speed 64, To 35.00, Ta 32.00. */
    static final byte[] FRAME = {(byte) 0xAA, 2, 1, 0, 64, 0x0D, (byte) 0xAC, 0x0C, (byte) 0x80};
    static BluetoothChatService service;
    static RealtimeLineChartActivity activity;
    static ActivityController<RealtimeLineChartActivity> controller;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Launches the chart, its binding given the real service as Android would. */
    static void launch() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(BluetoothChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothChatService.class), service.onBind(null));
        controller = Robolectric.buildActivity(RealtimeLineChartActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Pairs another device and the sensor, launches, and taps the second in the real device list. */
    static SensorStandIn connect() throws Exception {
        SensorStandIn sensor = new SensorStandIn("00:11:22:33:44:55");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(List.of(adapter.getRemoteDevice("00:11:22:33:44:01"), sensor.device)));
        launch();
        Intent request = request();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
        list.getListView().performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return sensor;
    }

    static Intent request() {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    static ArrayList<mlxdt> history() {
        ArrayList<mlxdt> history = new ArrayList<mlxdt>();
        service.getMlxData(history);
        return history;
    }

    static List<ILineDataSet> sets() {
        return ((LineChart) activity.findViewById(R.id.chart1)).getData().getDataSets();
    }

    private static AlertDialog stop() {
        activity.findViewById(R.id.button_stop).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static void assertToastAndFinishing(int text) {
        assertTrue(showedToast(activity.getString(text)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchAsksForDeviceAndStartsServiceAndCancelClosesApp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        launch();
        // The write check fails: there is no /sdcard/tcmexp here.
        assertEquals(activity.getString(R.string.unable_to_save_file), text(R.id.title));
        assertEquals(BluetoothChatService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        Intent request = request();
        assertEquals(DeviceListActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutBluetoothToastsAndFinishes() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        activity = Robolectric.buildActivity(RealtimeLineChartActivity.class).create().get();
        assertToastAndFinishing(R.string.bt_not_available);
    }

    @Test
    public void bluetoothLeftOffToastsAndFinishes() {
        launch();
        Intent enable = request();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(activity).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertToastAndFinishing(R.string.bt_not_enabled_leaving);
    }

    @Test
    public void onlyStopThenYesExitsEvenWhenUploadFails() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        launch();
        activity.onBackPressed();
        assertTrue(showedToast(activity.getString(R.string.back_n_exit)));
        AlertDialog dialog = stop();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        // no server listens
        Files.write(new File(service.strfname).toPath(), FRAME);
        stop().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingTheDeviceConnectsAndQuestionnaireOpens() throws Exception {
        connect();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(activity.getString(R.string.title_connecting), text(R.id.title));
        assertTrue(await(() -> SensorStandIn.NAME.equals(text(R.id.title))));
        assertEquals(service.sQID, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.connected_to) + SensorStandIn.NAME, dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains(service.sQID));
        activity.findViewById(R.id.openquestionnaire).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.questionnaire_url) + "?qid=" + service.sQID, view.getDataString());
    }

    @Test
    public void framesBecomeCurvesAndAreRecordedStrayBytesAndOversizedFrameSkipped() throws Exception {
        SensorStandIn sensor = connect();
        sensor.out.write(new byte[]{1, 2, 3});
        sensor.send(2, 0, new double[17], new double[17]);
        for (int i = 0; i < 3; i++) sensor.out.write(FRAME);
        assertTrue(await(() -> sets().size() == 3 && sets().get(2).getEntryCount() == 3));
        assertEquals("35.0 32.0 22.5", sets().get(0).getEntryForIndex(2).getY() + " " + sets().get(1).getEntryForIndex(2).getY() + " " + sets().get(2).getEntryForIndex(2).getY());
        byte[] expected = new byte[27];
        for (int i = 0; i < 27; i++) expected[i] = FRAME[i % 9];
        assertArrayEquals(expected, read(new File(service.strfname)));
    }

    @Test
    public void lostLinkToastsAndReconnectsEvenAfterRotation() throws Exception {
        SensorStandIn sensor = connect();
        assertTrue(await(() -> service.getState() == BluetoothChatService.STATE_CONNECTED));
        activity = controller.recreate().get();
        sensor.out.close();
        assertTrue(await(() -> showedToast("Device connection was lost")));
        // The new connect gets the same shared socket, which the lost link closed.
        assertTrue(await(() -> showedToast("Unable to connect device")));
    }

    @Test
    public void curvesTakeVersionColoursTapShowsPointLongPressTogglesDashed() throws Exception {
        SensorStandIn sensor = connect();
        sensor.send(18, 128, new double[]{45, 36.25}, new double[]{31, 32});
        sensor.send(18, 128, new double[]{45, 36.5}, new double[]{31, 32});
        assertTrue(await(() -> sets().size() == 5 && sets().get(4).getEntryCount() == 2));
        int[] colours = {0xFF000000, 0xFFFF8ED0, 0xFF000000, 0xFFFF8ED0, 0xFFF1C40F};
        String[] labels = {"c1", "c2", "", "", "speed"};
        for (int i = 0; i < 5; i++) {
            assertEquals(colours[i], sets().get(i).getColor());
            assertEquals(labels[i], sets().get(i).getLabel());
            assertEquals(i == 2 || i == 3, sets().get(i).getDashPathEffect() != null);
        }
        // The newest sample is at the right edge; the axis runs from 0 to 50.
        LineChart chart = activity.findViewById(R.id.chart1);
        float x = chart.getWidth() - 1, y = chart.getHeight() * (1 - 45 / 50f);
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(history().get(1).tm_t * 1000));
        assertEquals(time + "   45.00", text(R.id.txtinfo));
        chart.performLongClick();
        assertFalse(sets().get(2).isVisible() || sets().get(3).isVisible() || !sets().get(4).isVisible());
        chart.performLongClick();
        assertTrue(sets().get(2).isVisible() && sets().get(3).isVisible());
    }

    @Test
    public void stopThenYesUploadsDataFileAndFinishes() throws Exception {
        connect().out.write(FRAME);
        File data = new File(service.strfname);
        assertTrue(await(() -> data.length() == 9));
        HttpServer server = UploadServer.start(8080, folder.getRoot());
        try {
            stop().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        } finally {
            server.stop(0);
        }
        assertArrayEquals(read(data), read(new File(folder.getRoot(), data.getName())));
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(BluetoothChatService.STATE_NONE, service.getState());
    }
}

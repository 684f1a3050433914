// Stand-in for the temperature sensor (README): a device paired through Robolectric's shadows
// that writes frames in the device's format to the app's socket.
package com.caltevel.insight.BluetoothChat;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

public class SensorStandIn {
    public static final String NAME = "TCM sensor";
    public final BluetoothDevice device;
    /** What the app reads; write from a thread that outlives the reading. */
    public final DataOutputStream out;

    public SensorStandIn(String address) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Robolectric hands every caller the app's socket.
        out = new DataOutputStream(shadowOf(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getInputStreamFeeder());
    }

    /** One frame: version, speed, then each sensor's To and Ta in degrees. */
    public void send(int version, int speed, double[] to, double[] ta) throws IOException {
        out.write(new byte[]{(byte) 0xAA, (byte) version, (byte) to.length});
        out.writeShort(speed);
        for (int i = 0; i < to.length; i++) {
            out.writeShort((int) Math.round(to[i] * 100));
            out.writeShort((int) Math.round(ta[i] * 100));
        }
        out.flush();
    }
}

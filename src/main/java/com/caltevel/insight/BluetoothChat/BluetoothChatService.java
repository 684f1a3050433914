package com.caltevel.insight.BluetoothChat;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Keeps the link to the sensor and records its frames; reports to the activity's handler. */
public class BluetoothChatService extends Service {
	private static final String TAG = "BluetoothChatService";
	// the serial port profile
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	public PowerManager.WakeLock m_wklk;
	/** The recording's id (its start time) and data file, which holds the frames as received. */
	public String sQID, strfname;
	public int iSensorCount, iDataver;

	private final IBinder mBinder = new LocalBinder();
	private final ArrayList<mlxdt> mHistory = new ArrayList<mlxdt>();
	private Handler mHandler;
	private int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	/** Counts links begun and ended: a link's thread is current while it is unchanged. */
	private int mLink;

	public class LocalBinder extends Binder {
		BluetoothChatService getService() {
			return BluetoothChatService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		m_wklk = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BluetoothChat:link");
		m_wklk.setReferenceCounted(false);
		sQID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		File dir = new File(Environment.getExternalStorageDirectory(), "tcmexp");
		dir.mkdirs();
		strfname = new File(dir, sQID + ".tmr").getPath();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	public void SetHandler(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		send(RealtimeLineChartActivity.MESSAGE_STATE_CHANGE, state, null, null);
	}

	private void send(int what, int arg1, String key, String text) {
		Handler handler = mHandler;
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what, arg1, -1);
		if (key != null) {
			Bundle bundle = new Bundle();
			bundle.putString(key, text);
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}

	public synchronized void start() {
		close();
		setState(STATE_LISTEN);
	}

	public synchronized void stop() {
		close();
		setState(STATE_NONE);
	}

	public synchronized void connect(String address) {
		close();
		m_wklk.acquire();
		setState(STATE_CONNECTING);
		int link = mLink;
		new Thread(() -> link(link, address)).start();
	}

	/** Ends the current link, if any; its thread then stops without a report. */
	private synchronized void close() {
		mLink++;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// already closed
			}
			mSocket = null;
		}
	}

	private void link(int link, String address) {
		boolean connected = false;
		try {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			synchronized (this) {
				if (link != mLink)
					return;
				mSocket = socket;
			}
			socket.connect();
			connected = true;
			send(RealtimeLineChartActivity.MESSAGE_DEVICE_NAME, 0, RealtimeLineChartActivity.DEVICE_NAME,
					device.getName());
			setState(STATE_CONNECTED);
			read(new DataInputStream(socket.getInputStream()));
		} catch (IOException e) {
			Log.e(TAG, connected ? "link lost" : "connect failed", e);
		}
		synchronized (this) {
			if (link != mLink)
				return; // ended by start(), stop() or another connect()
			close();
		}
		send(RealtimeLineChartActivity.MESSAGE_TOAST, 0, RealtimeLineChartActivity.TOAST,
				connected ? "Device connection was lost" : "Unable to connect device");
		setState(STATE_LISTEN);
		if (connected)
			send(RealtimeLineChartActivity.MESSAGE_RECONNECT, 0, null, null);
	}

	/**
	 * Reads frames until the stream fails: 0xAA, version, n (1 to 16), speed, then n pairs of To and Ta
	 * in hundredths of a degree, as big-endian shorts. Other bytes are skipped.
	 */
	private void read(DataInputStream in) throws IOException {
		while (true) {
			if (in.readUnsignedByte() != 0xAA)
				continue;
			int ver = in.readUnsignedByte();
			int n = in.readUnsignedByte();
			if (n == 0 || n > 16)
				continue;
			byte[] frame = new byte[5 + 4 * n];
			frame[0] = (byte) 0xAA;
			frame[1] = (byte) ver;
			frame[2] = (byte) n;
			in.readFully(frame, 3, 2 + 4 * n);
			ByteBuffer buf = ByteBuffer.wrap(frame);
			long now = System.currentTimeMillis();
			mlxdt d = new mlxdt();
			d.tm_t = now / 1000;
			d.tmMillis = (int) (now % 1000);
			d.iMoveSpeed = buf.getShort(3);
			for (int i = 0; i < n; i++) {
				d.fTo[i] = buf.getShort(5 + 4 * i) / 100.0;
				d.fTa[i] = buf.getShort(7 + 4 * i) / 100.0;
			}
			try (FileOutputStream out = new FileOutputStream(strfname, true)) {
				out.write(frame);
			} catch (IOException e) {
				Log.e(TAG, "unable to write " + strfname, e);
			}
			synchronized (mHistory) {
				iDataver = ver;
				iSensorCount = n;
				mHistory.add(d);
			}
			send(RealtimeLineChartActivity.MESSAGE_READ, 0, null, null);
		}
	}

	/** Adds the whole history, oldest first. */
	public void getMlxData(ArrayList<mlxdt> out) {
		synchronized (mHistory) {
			out.addAll(mHistory);
		}
	}
}

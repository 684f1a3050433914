/*
 * Plots readings streamed by BluetoothChatService on a live MPAndroidChart line chart. onCreate
 * sets up the chart and dialogs, opens DeviceListActivity and starts the service. onStart binds to
 * the service and hands it mHandler, and the address picked in onActivityResult is passed to
 * connect. Each MESSAGE_READ then makes SetChartData pull the service's buffered samples and
 * append only those not yet plotted. Data sets are laid out as iSensorCount fTo curves, then
 * iSensorCount dashed fTa curves, then one speed curve, and every x value is seconds relative to
 * time_t_minus, which the axis formatter and onValueSelected add back.
 */
package com.caltevel.insight.BluetoothChat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RealtimeLineChartActivity extends Activity
		implements OnChartValueSelectedListener {
	private LineChart chart;
	private static final float TEMPERATURE_MAX = 50;
	private static final float TEMPERATURE_MIN = 30;
	/**
	 * Set once AddChartCurves has replaced the empty placeholder LineData, so the data sets are
	 * built only on the first non-empty read.
	 */
	private boolean bEmptyCurvesAdded = false;
	/**
	 * Wall-clock seconds taken in onCreate; subtracted from sample timestamps to keep x values
	 * small and added back when times are shown.
	 */
	private long time_t_minus = 0;
	/**
	 * Flipped by a long press on the chart; applies to all fTa curves at once.
	 */
	private boolean bTaVisible = true;
	/**
	 * Name of the connected device
	 */
	public String mConnectedDeviceName = null;
	/**
	 * Stays 0 until the first non-empty read copies it from the service, so a long press before
	 * that changes nothing.
	 */
	public int iSensorCount = 0;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	private static final String TAG = "BluetoothChat";
	private static final boolean D = true;

	// Layout Views
	private ArrayAdapter<String> mConversationArrayAdapter;
	private Button btnQuestionnaire;
	private Button btnStop;
	private TextView txtTitle;
	private TextView txtInfo;
	AlertDialog.Builder builder;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_RECONNECT = 6;
	public static final int MESSAGE_QUIT = 10;

	// Key names received from the BluetoothChatService Handler
	public static final String TOAST = "toast";
	/**
	 * Address picked in DeviceListActivity; kept across recreation by onSaveInstanceState and
	 * reused on MESSAGE_RECONNECT.
	 */
	public String devaddress;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothChatService mChatService = null;
	/**
	 * Non-null while a bind is active; onStart checks it to avoid binding twice and onDestroy
	 * clears it after unbinding.
	 */
	private ServiceConnection conn = null;

	@Override
	public void onBackPressed() {
		// Back never leaves the activity; exiting goes through the stop button's confirmation
		// dialog.
		Toast.makeText(this, R.string.back_n_exit, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime_linechart);
		btnQuestionnaire = findViewById(R.id.openquestionnaire);
		btnQuestionnaire.setVisibility(View.INVISIBLE);
		btnStop = findViewById(R.id.button_stop);
		txtTitle = findViewById(R.id.title);
		txtTitle.setText(getResources().getString(R.string.app_name));
		txtInfo = findViewById(R.id.txtinfo);

		builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ensure);
		builder.setMessage(R.string.sure_to_exit);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mChatService != null) {
					try {
						File f = new File(mChatService.strfname);
						UploadUtil.getInstance().upload(
								getResources().getString(R.string.upload_file_url), f);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		btnStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.create().show();

			}
		});
		btnQuestionnaire.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs mChatService to be bound, since sQID is read from it both for the
				// clipboard and for the qid query parameter.
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("Label",
						mChatService.sQID));

				Uri uri = Uri
						.parse(getResources().getString(
								R.string.questionnaire_url)
								+ "?qid=" + mChatService.sQID);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		chart = findViewById(R.id.chart1);
		// Tapping a point calls onValueSelected, which writes its time and value into txtInfo.
		chart.setOnChartValueSelectedListener(this);

		// no description text
		chart.getDescription().setEnabled(false);

		// enable touch gestures
		chart.setTouchEnabled(true);

		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setDrawGridBackground(false);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);

		chart.setBackgroundColor(Color.LTGRAY);

		// add empty data
		LineData data = new LineData();
		data.setValueTextColor(Color.WHITE);

		// add empty data
		chart.setData(data);
		chart.getData().setHighlightEnabled(true);
		// long press toggles visibility of the dashed (Ta) curves
		chart.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				bTaVisible = !bTaVisible;
				LineData data = chart.getData();
				// fTa sets follow the fTo sets, so with 3 sensors indices 3, 4 and 5 are toggled
				// while the speed set at 6 is left alone.
				for (int i = 0; i < iSensorCount; i++) {
					ILineDataSet set = data.getDataSetByIndex(iSensorCount + i);
					set.setVisible(bTaVisible);
				}
				return true;
			}
		});
		// get the legend (only possible after setting data)
		Legend l = chart.getLegend();

		// modify the legend ...
		l.setForm(Legend.LegendForm.LINE);
		l.setTextColor(Color.WHITE);

		XAxis xl = chart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
		xl.setTextSize(10f);
		xl.setTextColor(Color.WHITE);
		xl.setDrawAxisLine(false);
		xl.setDrawGridLines(false);
		xl.setTextColor(Color.BLACK);
		xl.setCenterAxisLabels(true);
		xl.setGranularity(0.1f);
		xl.setValueFormatter(new ValueFormatter() {

			private final SimpleDateFormat mFormat = new SimpleDateFormat(
					"HH:mm:ss", Locale.ENGLISH);

			@SuppressWarnings("deprecation")
			@Override
			public String getFormattedValue(float value) {

				// convert from xVal (seconds since start) to Date format
				long milliseconds = (long) (value * 1000)
						+ TimeUnit.SECONDS.toMillis(time_t_minus);

				return mFormat.format(new Date(milliseconds));
			}
		});

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTextColor(Color.BLACK);
		// The y axis is fixed from 0 to TEMPERATURE_MAX; the speed curve is mapped into this range
		// in SetChartData.
		leftAxis.setAxisMaximum(TEMPERATURE_MAX);
		leftAxis.setAxisMinimum(0);
		leftAxis.setDrawGridLines(true);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);
		// Runs before the Bluetooth check, so the storage test happens even on devices without
		// Bluetooth.
		FileSaveTest();

		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.bt_not_available, Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}

		// Chart x value 0 stands for this moment; later labels and selections are offsets from it.
		time_t_minus = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime());

		// Only a fresh launch opens the picker and starts the service; on recreation the service
		// started by the first launch remains and the saved address is restored.
		if (savedInstanceState == null) {
			// Launch the DeviceListActivity to choose a device
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			Intent intent = new Intent(this, BluetoothChatService.class);
			startService(intent);
		} else {
			devaddress = savedInstanceState.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		}

		// permitAll lifts StrictMode's thread checks, so blocking calls made on the main thread in
		// this activity are not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy
					.Builder().permitAll().build());
		}
	}

	/**
	 * Writes the single byte 170 to a fixed file, trying a second path on failure;
	 * FileOutputStream does not create the tcmexp folder, so a missing folder fails both tries and
	 * only a toast and a title change report it.
	 */
	public void FileSaveTest() {
		String strfname = "/sdcard/tcmexp/0000.tmr";
		try {
			FileOutputStream outputStreamVeri = new FileOutputStream(strfname);
			outputStreamVeri.write(170);
			outputStreamVeri.close();
		} catch (IOException e) {
			Log.e(TAG, "open file in /sdcard/tcmexp failed!", e);
			strfname = "/storage/emulated/0/tcmexp/0000.tmr";
			try {
				FileOutputStream outputStreamVeri = new FileOutputStream(strfname);
				outputStreamVeri.write(170);
				outputStreamVeri.close();
			} catch (IOException e1) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.unable_to_open_file),
						Toast.LENGTH_LONG).show();
				txtTitle.setText(getResources().getString(R.string.unable_to_save_file));
				Log.e(TAG, "open file in /storage/emulated/0/tcmexp failed!", e1);
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
		if (mChatService == null && conn == null) {
			conn = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName className, IBinder service) {
					Log.d(TAG, "绑定成功调用：onServiceConnected");

					BluetoothChatService.LocalBinder binder = (BluetoothChatService.LocalBinder) service;
					mChatService = binder.getService();
					// Giving the service this Handler routes its messages to mHandler on the main
					// thread.
					mChatService.SetHandler(mHandler);
				}

				@Override
				public void onServiceDisconnected(ComponentName className) { mChatService = null; }
			};

			Intent intent = new Intent(this, BluetoothChatService.class);
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		// Recreated on every start, so entries added before the activity stopped are dropped.
		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.message);
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// Binding is asynchronous, so the first onResume usually sees mChatService still null and
		// skips start.
		if (mChatService != null) {
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	@Override
	public void onStop()

	{
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(DeviceListActivity.EXTRA_DEVICE_ADDRESS, devaddress);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth chat services
		if (mChatService != null && !isChangingConfigurations()) {
			// Stop the service and release m_wklk before unbinding, unless only recreated.
			mChatService.stop();
			mChatService.m_wklk.release();
		}
		if (conn != null) {
			unbindService(conn);
			conn = null;
		}
		if (D) {
			Log.d(TAG, "OnDestroy called");
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		// The device case calls connect on mChatService, so it assumes the bind has completed;
		// cancelling the picker closes the activity.
		switch (requestCode) {
			case REQUEST_CONNECT_DEVICE:

				// When DeviceListActivity returns with a device to connect
				if (resultCode == Activity.RESULT_OK) {

					// Get the device MAC address
					devaddress = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

					// Start process connect to the device

					mChatService.connect(devaddress);
				} else // 退出程式
				{
					finish();
				}
				break;
			case REQUEST_ENABLE_BT:
				// When the request to enable Bluetooth returns
				if (resultCode != Activity.RESULT_OK) {
					Log.d(TAG, "BT not enabled");
					Toast.makeText(this, R.string.bt_not_enabled_leaving,
							Toast.LENGTH_SHORT).show();
					finish();
				}
		}
	}

	/**
	 * Copies the service's samples into a fresh list and treats set0's entry count as the index of
	 * the first unplotted sample in that copy. Each sample adds one entry to every fTo set, every
	 * fTa set and the speed set, so all sets grow together.
	 */
	private void SetChartData() {

		ArrayList<mlxdt> mlxdatacopy = new ArrayList<mlxdt>();
		if (mChatService == null) {
			return;
		}
		mChatService.getMlxData(mlxdatacopy);
		if (mlxdatacopy.isEmpty()) {
			return;
		}
		mlxdt mlxdtc;
		if (iSensorCount == 0)
			iSensorCount = mChatService.iSensorCount;

		if (!bEmptyCurvesAdded) {
			AddChartCurves(mChatService.iDataver);
			bEmptyCurvesAdded = true;
		}
		LineData data = chart.getData();
		if (data == null)
			return;

		ILineDataSet set0 = data.getDataSetByIndex(0);
		// Starts at the last sample's seconds; the loop raises it if a newer index holds a later
		// time.
		long xmax = mlxdatacopy.get(mlxdatacopy.size() - 1).tm_t;
		int i, j;
		// The first sample is placed 3600 s before its own time and without tmMillis. With
		// time_t_minus 1000 and tm_t 1005 its x is -3595, so the data covers the whole one-hour
		// window allowed below. set0 then has one entry, so the loop starts at index 1.
		if (set0.getEntryCount() == 0) {
			mlxdtc = mlxdatacopy.get(0);
			for (i = 0; i < iSensorCount; i++) {
				float ftt = (float) mlxdtc.fTo[i];
				data.addEntry(new Entry(mlxdtc.tm_t - time_t_minus - 3600, ftt), i);
				ftt = (float) mlxdtc.fTa[i];
				data.addEntry(new Entry(mlxdtc.tm_t - time_t_minus - 3600, ftt), iSensorCount + i);
			}
			// Speed is scaled as iMoveSpeed / 256 × 10 + 20, so 0 plots at 20 and 128 at 25,
			// inside the 0 to 50 axis.
			data.addEntry(new Entry(mlxdtc.tm_t - time_t_minus - 3600, (float) (mlxdtc.iMoveSpeed / 256.0 * 10.0 + 20.0)), iSensorCount * 2);
		}
		for (i = set0.getEntryCount(); i < mlxdatacopy.size(); i++) {
			mlxdtc = mlxdatacopy.get(i);
			if (mlxdtc.tm_t > xmax)
				xmax = mlxdtc.tm_t;
			for (j = 0; j < iSensorCount; j++) {
				float ftt = (float) mlxdtc.fTo[j];
				// x is whole seconds plus tmMillis as a fraction; tm_t = time_t_minus + 42 with
				// tmMillis 250 gives 42.25.
				data.addEntry(new Entry((float) (mlxdtc.tm_t - time_t_minus + mlxdtc.tmMillis / 1000.0), ftt), j);
				ftt = (float) mlxdtc.fTa[j];
				data.addEntry(new Entry((float) (mlxdtc.tm_t - time_t_minus + mlxdtc.tmMillis / 1000.0), ftt), iSensorCount + j);
			}
			data.addEntry(new Entry((float) (mlxdtc.tm_t - time_t_minus + mlxdtc.tmMillis / 1000.0), (float) (mlxdtc.iMoveSpeed / 256.0 * 10.0 + 20.0)), iSensorCount * 2);
		}
		// Both notifications let the chart recompute its bounds before the visible range and
		// viewport are computed from them.
		data.notifyDataChanged();
		chart.notifyDataSetChanged();
		chart.setVisibleXRangeMaximum(3600f);
		YAxis leftAxis = chart.getAxisLeft();
		ViewPortHandler vh = chart.getViewPortHandler();
		// Converts the content area's top-right pixel into data values: x of the right edge and y
		// of the top.
		MPPointD ptTopRight = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(vh.getContentRect().right, vh.getContentRect().top);
		double fmax = ptTopRight.y;
		// Visible y span is the axis range divided by the zoom, so fmax - fyrange / 2 is the
		// current vertical center and moveViewTo keeps it.
		double fyrange = leftAxis.getAxisRange() / chart.getViewPortHandler().getScaleY();
		// follow the newest data only when the view is near its right end
		if (xmax - time_t_minus - ptTopRight.x < 150 || ptTopRight.x < 0) {
			chart.moveViewTo(xmax - time_t_minus, (float) (fmax - fyrange / 2.0), YAxis.AxisDependency.LEFT);
			chart.invalidate();
		}
	}

	/**
	 * Creates an empty set with value labels off; ColorTemplate.rgb strips a leading '#', so both
	 * hex forms in the palettes work.
	 */
	private LineDataSet createSet(String sColor, String sInfo) {
		LineDataSet set = new LineDataSet(null, sInfo);
		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		set.setColor(ColorTemplate.rgb(sColor));
		set.setLineWidth(1f);
		set.setFillAlpha(65);
		set.setFillColor(ColorTemplate.getHoloBlue());
		set.setValueTextColor(Color.WHITE);
		set.setValueTextSize(0f);
		set.setDrawValues(false);
		return set;
	}

	/**
	 * Picks a palette by data version, falling back to Colors02 for any other value, and builds 2
	 * × iSensorCount + 1 sets in the order SetChartData writes to. fTa curve z reuses fTo curve
	 * z's color, dashed and unlabeled. The speed set takes Colors0[iSensorCount], so the count
	 * must be below the palette length: at most 10 sensors with Colors03's 11 colors, 15 with 16.
	 */
	private void AddChartCurves(int iver) {
		int z;
		String[] Colors02 = {"0000FF", "ff0000", "ff0000", "ff0000",
				"00aa00", "#f1c40f", "#ff8ed0", "800080",
				"800080", "800080", "#000000", "00FF00",
				"#3498db", "808080", "888888", "909090"};
		String[] Colors12 = {"000000", "#ff8ed0", "#f1c40f",
				"888888", "800080", "00FF00", "ffffff", "ffffff",
				"ffffff", "0feeff", "0feeff", "0feeff", "ff0000",
				"ff0000", "ff0000", "0000ff"};
		String[] Colors03 = {"000000", "#f1c40f",
				"#ff8ed0", "888888", "800080", "00FF00", "ffffe0", "ffe0ff",
				"e0ffff", "0000ff", "ff0000"};
		String[] Colors13 = {"000000", "#f1c40f", "#ff8ed0",
				"888888", "800080", "00FF00", "000000", "#f1c40f", "#ff8ed0",
				"888888", "800080", "00FF00", "ffffe0", "ffe0ff", "e0ffff",
				"0000ff", "ff0000"};
		String[] Colors0 = Colors02;
		switch (iver) {
			case 2:
				Colors0 = Colors02;
				break;
			case 18:
				Colors0 = Colors12;
				break;
			case 3:
				Colors0 = Colors03;
				break;
			case 19:
				Colors0 = Colors13;
				break;
		}
		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		for (z = 0; z < iSensorCount; z++) {
			LineDataSet set2 = createSet(Colors0[z], String.format("c%d", z + 1));
			set2.setDrawCircles(false);
			set2.setDrawCircleHole(false);
			dataSets.add(set2); // add the datasets
		}
		for (z = 0; z < iSensorCount; z++) {
			LineDataSet set2 = createSet(Colors0[z], "");
			set2.setDrawCircles(false);
			set2.setDrawCircleHole(false);
			set2.enableDashedLine(5f, 5f, 0f);
			dataSets.add(set2); // add the datasets
		}
		LineDataSet set2 = createSet(Colors0[iSensorCount], "speed");
		set2.setDrawCircles(false);
		set2.setDrawCircleHole(false);
		dataSets.add(set2); // add the datasets

		// Replaces the placeholder from onCreate, so this must run before any entries are added.
		LineData data = new LineData(dataSets);
		chart.setData(data);
		chart.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {

		SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
		// getX is cut to whole seconds before time_t_minus is added, so a point at 42.75 shows
		// second 42.
		long millis = TimeUnit.SECONDS.toMillis((long) e.getX() + time_t_minus);
		txtInfo.setText(String.format("%s   %.2f", mFormat.format(new Date(millis)), e.getY()));
		Log.i("Entry selected", e.toString());
	}

	@Override
	public void onNothingSelected() {
		Log.i("Nothing selected", "Nothing selected.");
	}

	// 处理BluetoothChatService发来的消息
	@SuppressLint("ShowToast")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the main thread with the default constructor, so these cases run on the
			// main thread and may touch views.
			switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					if (D)
						Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
					switch (msg.arg1) {
						case BluetoothChatService.STATE_CONNECTED:
							txtTitle.setText(mConnectedDeviceName);
							mConversationArrayAdapter.clear();
							break;
						case BluetoothChatService.STATE_CONNECTING:
							txtTitle.setText(R.string.title_connecting);
							break;
						case BluetoothChatService.STATE_LISTEN:
						case BluetoothChatService.STATE_NONE:
							txtTitle.setText(R.string.title_not_connected);
							break;
					}
					break;
				case MESSAGE_WRITE:
					byte[] writeBuf = (byte[]) msg.obj;
					Log.i("TAG", "connected thread write to stream");
					mConversationArrayAdapter.add("Me:  " + HexConversion.byte2HexStr(writeBuf));
					break;
				case MESSAGE_READ:
					// The message carries nothing used here; SetChartData pulls the samples from
					// the service itself.
					SetChartData();
					break;
				case MESSAGE_DEVICE_NAME:
					// save the connected device's name
					mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
					// 将QID复制到剪贴板
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Needs mChatService bound, since the QID is read from it for the clipboard
					// and the non-cancelable dialog whose button only closes it.
					cm.setPrimaryClip(ClipData.newPlainText("Label", mChatService.sQID));

					String sInfo = getResources().getString(
							R.string.openbrowser) + mChatService.sQID
							+ getResources().getString(
							R.string.QIDCopied);
					// 使用Builder类来构造对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(RealtimeLineChartActivity.this);
					builder.setMessage(sInfo)
							.setTitle(
									getResources().getString(R.string.connected_to)
											+ mConnectedDeviceName);
					builder.setCancelable(false);
					// 添加按钮
					builder.setPositiveButton(R.string.opentip,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int id) {
									// User clicked OK button
								}
							});
					// 创建并显示Dialog
					builder.create().show();
					break;
				case MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(),
							msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
							.show();
					break;
				case MESSAGE_RECONNECT:
					// Retries the last picked address.
					mChatService.connect(devaddress);
					break;

			}
		}
	};
}

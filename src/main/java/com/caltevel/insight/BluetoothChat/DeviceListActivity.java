package com.caltevel.insight.BluetoothChat;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Lists the paired devices; a tap returns the device's address. */
public class DeviceListActivity extends ListActivity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayAdapter<String> devices = new ArrayAdapter<String>(this, R.layout.message);
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			devices.add(device.getName() + "\n" + device.getAddress());
		}
		setListAdapter(devices);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String item = (String) l.getItemAtPosition(position);
		// the address is the item's second line
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, item.substring(item.lastIndexOf('\n') + 1)));
		finish();
	}
}

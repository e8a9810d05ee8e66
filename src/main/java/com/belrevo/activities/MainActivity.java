/*
 * Runs the main screen of a Bluetooth control app. It lists paired or nearby Bluetooth devices,
 * connects to the one the user picks in a background task, and writes text commands to it.
 * Discovery results come in through a broadcast receiver that fills parallel name and device
 * lists, so a clicked row position selects the matching device. Stored configurations are added,
 * edited, executed and deleted through fragment callbacks, which switch the ViewFlipper page and
 * save through ConfsService. The Bluetooth adapter is fetched in onCreateOptionsMenu, which also
 * wires the scan and paired buttons, so neither button can act before the adapter exists.
 */
package com.belrevo.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.belrevo.ConnectThread;
import com.belrevo.DrawerItemClickListener;
import com.belrevo.KeyBoard;
import com.belrevo.MySensorEventListener;
import com.belrevo.R;
import com.belrevo.Screen;
import com.belrevo.Session;
import com.belrevo.confs.AnalogicElement;
import com.belrevo.confs.Conf;
import com.belrevo.confs.ConfTemplate;
import com.belrevo.confs.ConfsService;
import com.belrevo.confs.DigitalElement;
import com.belrevo.confs.fragment.ConfEditionFragment;
import com.belrevo.confs.fragment.ConfExecuteFragment;
import com.belrevo.confs.fragment.ConfsFragment;
import com.belrevo.confs.interfaces.OnAnalogicElementEditEventListener;
import com.belrevo.confs.interfaces.OnConfAddEventListener;
import com.belrevo.confs.interfaces.OnConfDeleteEventListener;
import com.belrevo.confs.interfaces.OnConfEditCancelledEventListener;
import com.belrevo.confs.interfaces.OnConfEditEventListener;
import com.belrevo.confs.interfaces.OnConfEditSavedEventListener;
import com.belrevo.confs.interfaces.OnConfExecuteEventListener;
import com.belrevo.confs.interfaces.OnDigitalElementEditEventListener;
import com.belrevo.confs.interfaces.OnSendDataEventListener;
import com.belrevo.utils.NetworkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Set;

public class MainActivity extends Activity implements OnConfAddEventListener,
		OnConfEditEventListener, OnConfEditCancelledEventListener,
		OnConfEditSavedEventListener, OnDigitalElementEditEventListener,
		OnAnalogicElementEditEventListener, OnConfDeleteEventListener,
		OnConfExecuteEventListener, OnSendDataEventListener {

	/**
	 * Set from the package's versionName in onCreate and shown in the title bar. It stays empty if
	 * the lookup fails.
	 */
	public String appVersion = "";

	/**
	 * True while discovery is believed to run. scanning() sets it, and the receiver or a failed
	 * start in getBtDevices clears it.
	 */
	private Boolean scanning = false;

	/**
	 * Default adapter, fetched in onCreateOptionsMenu. getPairedDevices, getBtDevices and the
	 * connect task all read it.
	 */
	private BluetoothAdapter mBluetoothAdapter = null;

	private Boolean bluetoothActivated = false;

	private Boolean bluetoothConnected = false;

	/**
	 * One receiver is registered three times in onCreate (found, started, finished). The single
	 * unregisterReceiver in onDestroy removes all three registrations.
	 */
	BroadcastReceiver mReceiver;

	/**
	 * Index-aligned with bluetoothDevices. The receiver appends to both, so row pos of the scan
	 * list maps to bluetoothDevices.get(pos).
	 */
	ArrayList<String> bluetoothDevicesNames = new ArrayList<String>();

	ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();

	/**
	 * Index-aligned with pairedBluetoothDevicesNames, which backs pairedAdapter. getPairedDevices
	 * rebuilds both together.
	 */
	ArrayList<BluetoothDevice> pairedBluetoothDevices = new ArrayList<BluetoothDevice>();

	ArrayList<String> pairedBluetoothDevicesNames = new ArrayList<String>();

	/**
	 * The current link. It is created on the connect task's worker thread and read by sendData on
	 * the UI thread, and a new connect cancels the previous one first.
	 */
	ConnectThread connectThread = null;

	AdView mAdView;

	ListView listView = null;

	ListView pairedListView = null;

	ArrayAdapter<String> adapter;

	ArrayAdapter<String> pairedAdapter;

	/**
	 * Request code that onActivityResult matches for the enable-Bluetooth prompt.
	 */
	private static final int ACTIVITY_REQUEST_ENABLE = 2;

	private int MAX_VALUE = 255;

	private DrawerLayout drawerLayout;

	private ActionBarDrawerToggle drawerToggle;

	private ArrayAdapter<String> drawerAdapter;

	private ArrayList<String> drawerLabels = new ArrayList<String>();

	/**
	 * Static, so the help dialog in onStart appears once per process and not again when the
	 * activity is recreated.
	 */
	public static boolean alreadyStarted = false;

	/**
	 * Template filled by formatData. The placeholders are replaced literally.
	 */
	private String sendFormat = "{pin},{value}";

	private FragmentManager fm;

	MySensorEventListener sensorEventListener;

	SensorManager sensorManager;

	Sensor typeAccelerometer, typeMagneticField, typeRotationVector;

	private EditText getDataEditText;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mBluetoothAdapter stays null if the options menu was never created, hence the check.
		if (null != mBluetoothAdapter) {
			mBluetoothAdapter.cancelDiscovery();

		}
		unregisterReceiver(mReceiver);
		if (connectThread != null) {
			connectThread.cancel();
		}

		mAdView.destroy();
	}

	/**
	 * Hides the soft keyboard when a view other than a text box is touched.
	 * 
	 * @param view
	 */
	public void setupUI(View view) {
		final Activity activity = this;

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// setOnTouchListener replaces any touch listener the view already had. Containers get
			// one too, so touching an empty layout area also hides the keyboard.
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					KeyBoard.hide(activity);
					// Returning false leaves the touch unconsumed, so the view still handles its
					// own clicks, scrolling and focus.
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Recursion reaches nested containers at any depth. An EditText gets no listener, but
			// its children, if any, are still visited.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Relies on mBluetoothAdapter being set. This holds because the paired button is wired only in
	 * onCreateOptionsMenu, after the adapter is fetched.
	 */
	private void getPairedDevices() {
		Set<BluetoothDevice> pairedDevice = mBluetoothAdapter
				.getBondedDevices();
		pairedBluetoothDevicesNames.clear();
		pairedBluetoothDevices.clear();
		// pairedAdapter is backed by pairedBluetoothDevicesNames, so this clears the same list
		// again. The loop then adds to the list directly, which is why notifyDataSetChanged is
		// called at the end.
		pairedAdapter.clear();
		if (pairedDevice.size() > 0) {
			for (BluetoothDevice device : pairedDevice) {
				// Row text is the device name, a newline, then the address.
				pairedBluetoothDevicesNames.add(device.getName() + "\n"
						+ device.getAddress());

				pairedBluetoothDevices.add(device);
			}
		} else {
			// With no bonded devices the list stays empty and only a short message is shown.
			Toast.makeText(getApplicationContext(), "Pas de device", 500).show();
		}

		pairedAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Each of the three registrations made in onResume is undone here, so the listener gets no
		// sensor events while paused.
		sensorManager.unregisterListener(sensorEventListener,
				typeAccelerometer);
		sensorManager.unregisterListener(sensorEventListener,
				typeMagneticField);
		sensorManager.unregisterListener(sensorEventListener,
				typeRotationVector);
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.err.println("ON RESUME");
		// All three sensors feed the same listener at UI rate. getDefaultSensor gives null for a
		// sensor the device lacks.
		sensorManager.registerListener(sensorEventListener, typeAccelerometer,
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(sensorEventListener,
				typeMagneticField, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(sensorEventListener,
				typeRotationVector, SensorManager.SENSOR_DELAY_UI);
		mAdView.resume();
		super.onResume();
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages run on the UI
	 * thread's looper. It is passed to MySensorEventListener and to each ConnectThread.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// closeApplication relaunches this activity with this extra, and the instance that
		// receives it calls finish().
		if (getIntent().getBooleanExtra("Exit me", false)) {
			finish();
		}

		// Configuration storage is set up before the layout is inflated and before any conf
		// callback can call ConfsService.saveConfs.
		ConfsService.init(this.getSharedPreferences("CONFS", Context.MODE_PRIVATE));
		
		sensorEventListener = new MySensorEventListener(handler);

		setContentView(R.layout.activity_main);
		// Must follow setContentView, because the root is looked up in the inflated layout.
		setupUI(findViewById(R.id.drawerLayout));

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.tagForChildDirectedTreatment(true).build();
		mAdView.loadAd(adRequest); // Initiates a request to load an ad.

		// An ad is requested even when offline. Without a connection the view is only hidden.
		if (!NetworkUtils.isConnected(this)) {
			mAdView.setVisibility(View.GONE);
		}

		fm = getFragmentManager();
		
		// Created here, before the receiver or the paired button can use it. It uses
		// pairedBluetoothDevicesNames as its backing list.
		pairedAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, pairedBluetoothDevicesNames);

		// Load the app version for the title bar
		PackageManager pm = this.getApplicationContext().getPackageManager();
		String packageName = this.getApplicationContext().getPackageName();
		try {
			// The title then reads, for example, "<app name> V1.4" in small text. If the lookup
			// fails it ends in a bare "V".
			appVersion = pm.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);

		if (sensorManager != null) {
			typeRotationVector = sensorManager
					.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			typeAccelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			typeMagneticField = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		}
		
		mReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					/*
					 * get the bluetoothDevice and their information(name and
					 * address)
					 */
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

					// save the bluetoothDevice and their information(name and
					// address)in the array
					bluetoothDevices.add(device);
					// Adding through the adapter writes into bluetoothDevicesNames, keeping it
					// aligned with bluetoothDevices. A device with no reported name shows as "null
					// : address".
					adapter.add(device.getName() + " : " + device.getAddress());

					adapter.notifyDataSetChanged();

				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					// set scanning to false when the bluetoothDevice discovery
					// finished
					scanning = false;

					Toast.makeText(
							getApplicationContext(),
							"getBtDevices FINISHED",
							Toast.LENGTH_LONG).show();

				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {

					Toast.makeText(
							getApplicationContext(),
							"getBtDevices STARTED",
							Toast.LENGTH_LONG).show();
				}
			}
		};

		// Register the BroadcastReceiver
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mReceiver, filter); // Don't forget to unregister
												// during onDestroy

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter); // Don't forget to unregister
		// during onDestroy

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		registerReceiver(mReceiver, filter); // Don't forget to unregister
		// during onDestroy

		pairedListView = (ListView) this.findViewById(R.id.pairedList);
		pairedListView.setAdapter(pairedAdapter);
		pairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				Toast.makeText(
						getApplicationContext(),
						"ITEM : "
								+ pairedBluetoothDevicesNames.get(pos),
						Toast.LENGTH_LONG).show();

				// pos indexes both paired lists, which getPairedDevices fills in the same order.
				BluetoothDevice device = pairedBluetoothDevices.get(pos);
				// An AsyncTask can execute only once, so each click creates a new task.
				BluetoothDeviceConnectTask bluetoothDeviceConnectTask = new BluetoothDeviceConnectTask();

				bluetoothDeviceConnectTask.execute(device);

			}
		});

		listView = (ListView) this.findViewById(R.id.scanList);
		// Until the first scan binds its own adapter, devices that the receiver is told of go
		// into the same name list, which each scan clears.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, bluetoothDevicesNames);

		// Progress bar to indicate scanning
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setLayoutParams(new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		progressBar.setIndeterminate(true);
		// The spinner shows whenever the scan list has no items, in the list's place.
		ViewGroup scanLayout = (ViewGroup) listView.getParent();
		scanLayout.addView(progressBar, scanLayout.indexOfChild(listView) + 1);
		listView.setEmptyView(progressBar);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				Toast.makeText(
						getApplicationContext(),
						"ITEM : "
								+ bluetoothDevicesNames.get(pos),
						Toast.LENGTH_LONG).show();

				// Each scan clears bluetoothDevices together with bluetoothDevicesNames, so
				// positions stay aligned.
				BluetoothDevice device = bluetoothDevices.get(pos);
				BluetoothDeviceConnectTask bluetoothDeviceConnectTask = new BluetoothDeviceConnectTask();
				bluetoothDeviceConnectTask.execute(device);

			}
		});

		// Set the title bar
		this.getActionBar().setTitle(
				Html.fromHtml("<small>"
						+ getResources().getString(R.string.app_name) + " V"
						+ appVersion + "</small>"));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		// Every open or close calls invalidateOptionsMenu, which makes the framework call
		// onCreateOptionsMenu again. That repeats the Bluetooth-enabled check and the button
		// wiring done there.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);

		// set the slider menu items
		ListView drawerList = (ListView) findViewById(R.id.drawerList);

		// The order of these two labels sets the row positions that DrawerItemClickListener
		// receives.
		drawerLabels.add("SETTINGS");
		drawerLabels.add("TUTORIAL");

		drawerAdapter = new ArrayAdapter<String>(this, R.layout.drawer_item,
				this.drawerLabels);
		drawerList.setAdapter(drawerAdapter);

		// add click listener to slide menu items
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		// With home-as-up and the toggle, the app icon opens the drawer. onOptionsItemSelected
		// passes the click to the toggle first.
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has
		// occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarding keeps the toggle's indicator consistent after rotation and similar changes.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Session variable estáticas de clase: guardamos el estado
		outState.putAll(Session.getBundle());

	}

	@Override
	protected void onStart() {
		super.onStart();


		if (!alreadyStarted) {
			alreadyStarted = true;
			Dialog openDialog = new Dialog(this);
			openDialog.setTitle("Global Help");
			openDialog.setContentView(R.layout.opendialog);
			openDialog.show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// Bluetooth must be activated to use the application
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// The user is asked through the system prompt, and the answer returns in onActivityResult
		// under ACTIVITY_REQUEST_ENABLE. Since this method can run again after
		// invalidateOptionsMenu, the prompt can reappear while Bluetooth is off.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			try {
				this.startActivityForResult(enableBtIntent, ACTIVITY_REQUEST_ENABLE);
			} catch (ActivityNotFoundException e) {
				// If no system screen handles the request, only a message is shown and the app
				// keeps running with Bluetooth off.
				Toast.makeText(this,
						"Bluetooth refused",
						Toast.LENGTH_LONG).show();
			}
		}

		// The buttons come from the activity layout, not the menu. They are wired here so they act
		// only after mBluetoothAdapter is assigned above.
		Button scanButton = (Button) findViewById(R.id.scanButton);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scanning();
			}
		});

		Button pairedButton = (Button) findViewById(R.id.pairedButton);
		pairedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getPairedDevices();
			}
		});

		return true;
	}

	/** Bluetooth treatment */

	public String formatData(int pin, int value) {

		// Example: pin 13 and value 255 give "13,255", and sendData then appends a newline.
		return sendFormat.replace("{pin}", "" + pin).replace("{value}", "" + value);

	}

	public void sendData(String data) {

		System.err.println(connectThread);
		// Until the link has a socket thread, data is dropped without any queue or message.
		if (connectThread != null && connectThread.socketThread != null) {

			data += "\n";
			System.err.println("connectThread=" + connectThread
					+ ", connectThread.isAlive()="
					+ connectThread.isAlive() + ", data=" + data);

			try {
				// Text is encoded as US-ASCII. Any exception from encoding or writing is only
				// printed.
				connectThread.socketThread.write(data.getBytes("US-ASCII"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home icon click. Any other item goes to Screen.setScreen, whose
		// result this method returns.
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		return Screen.setScreen(this, item.getItemId());
	}


	public void scanning() {

		Toast.makeText(getApplicationContext(), "Scanning",
				Toast.LENGTH_LONG).show();

		// The flag is cleared by ACTION_DISCOVERY_FINISHED in mReceiver, or by getBtDevices when
		// discovery cannot start. Until then, repeated clicks do not restart discovery.
		if (scanning) {
			Toast.makeText(getApplicationContext(),
					"Already Scanning", Toast.LENGTH_LONG).show();
		} else {

			// Each new scan starts from empty lists and binds a fresh adapter to the scan list.
			bluetoothDevicesNames.clear();

			bluetoothDevices.clear();

			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, bluetoothDevicesNames);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			scanning = true;
			getBtDevices();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the enable-Bluetooth request is handled, and other codes are ignored.
		switch (requestCode) {
		case ACTIVITY_REQUEST_ENABLE:
			if ( Activity.RESULT_OK == resultCode ) {
				Toast.makeText(getApplicationContext(),
						"ACTIVITY_REQUEST_ENABLE returned OK",
						Toast.LENGTH_LONG).show();
			} else {
				// Any result other than RESULT_OK, including the user backing out, closes the app.
				closeApplication();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Start device discover with the BluetoothAdapter
	 */
	protected void getBtDevices(){
		Toast.makeText(getApplicationContext(),
				"getBtDevices",
				Toast.LENGTH_LONG).show();
		
		// No DISCOVERY_FINISHED follows a discovery that could not start, so the flag is cleared
		// here.
		scanning = mBluetoothAdapter.startDiscovery();


	}
	
	@Override
	public void onConfAdd() {

		// confviewflipper pages used here: 2 for add and edit, 3 for execute, 0 after cancel or
		// save. No method here shows page 1.
		ConfEditionFragment confEditionFragment = (ConfEditionFragment) fm.findFragmentById(R.id.confeditionfragment);
		confEditionFragment.addConf();

		((ViewFlipper) findViewById(R.id.confviewflipper)).setDisplayedChild(2);

	}

	@Override
	public void onConfDelete(Conf conf) {

		ConfsFragment confsFragment = (ConfsFragment) fm.findFragmentById(R.id.confsfragment);
		// Only the fragment is told, and this method does not call ConfsService.saveConfs.
		confsFragment.deleteConf(conf);

	}

	@Override
	public void onConfEdit(Conf conf) {

		ConfEditionFragment confEditionFragment = (ConfEditionFragment) fm.findFragmentById(R.id.confeditionfragment);
		confEditionFragment.updateConf(conf);

		((ViewFlipper) findViewById(R.id.confviewflipper)).setDisplayedChild(2);

	}

	@Override
	public void onConfEditCancelled(Conf conf) {
		((ViewFlipper) findViewById(R.id.confviewflipper)).setDisplayedChild(0);
	}

	@Override
	public void onConfEditSaved(Conf conf, String editionMode) {


		ConfsFragment confsFragment = (ConfsFragment) fm.findFragmentById(R.id.confsfragment);
		// The fragment applies the change according to editionMode, then the whole set is
		// persisted. The template path passes "ADD" the same way.
		confsFragment.update(conf, editionMode);
		ConfsService.saveConfs();

		((ViewFlipper) findViewById(R.id.confviewflipper)).setDisplayedChild(0);

	}

	@Override
	public void onConfExecute(Conf conf) {

		ConfExecuteFragment confExecuteFragment = (ConfExecuteFragment) fm.findFragmentById(R.id.confexecutefragment);
		confExecuteFragment.update(conf);

		((ViewFlipper) findViewById(R.id.confviewflipper)).setDisplayedChild(3);

	}

	@Override
	public void onDigitalElementEdit(DigitalElement digitalElement) {

		ConfEditionFragment confEditionFragment = (ConfEditionFragment) fm.findFragmentById(R.id.confeditionfragment);
		// Element edits go to the edition fragment without changing the flipper page.
		confEditionFragment.editDigitalElement(digitalElement);

	}

	@Override
	public void onAnalogicElementEdit(AnalogicElement analogicElement) {

		ConfEditionFragment confEditionFragment = (ConfEditionFragment) fm.findFragmentById(R.id.confeditionfragment);
		confEditionFragment.editAnalogicElement(analogicElement);

	}

	@Override
	public void onSendData(String data) {
		// Fragments pass text that is already formatted, and sendData adds the newline.
		sendData(data);
	}
	
	public void closeApplication(){
		// With a standard activity, CLEAR_TOP finishes the instance in the stack and starts a new
		// one. That new onCreate sees "Exit me" and calls finish(), and this instance finishes as
		// well.
		Intent i = new Intent(this, MainActivity.class);
	    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    i.putExtra("Exit me", true);
	    startActivity(i);
	    finish();
	}

	@Override
	public void onConfAddFromTemplate() {


		// Offers a single template, ConfTemplate.ARDUINO_UNO. A click builds its Conf, adds it
		// like a new saved edit, persists the set and closes the dialog.
		final Dialog dialog = new Dialog(this);
		ListView lv = new ListView(this);
		final ArrayList<String> lvList = new ArrayList<String>();

		lvList.add(ConfTemplate.ARDUINO_UNO);

		ArrayAdapter<String> lvListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lvList);

		lv.setAdapter(lvListAdapter);

		dialog.setContentView(lv, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		dialog.setTitle("ADD FROM TEMPLATE");

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String tpl = lvList.get(position);

				Conf conf = ConfTemplate.getConf(tpl);
				((ConfsFragment)fm.findFragmentById(R.id.confsfragment)).update(conf, "ADD");
				ConfsService.saveConfs();

				dialog.dismiss();

			}
		});


		dialog.show();

	}

	/**
	 * connectThread.run() is called directly on the task's worker thread, not started as its own
	 * thread. The task therefore lasts as long as the link's run() does.
	 */
	private class BluetoothDeviceConnectTask extends AsyncTask<BluetoothDevice, String, String>{

		@Override
		protected void onPreExecute() {
			// The previous link's task holds the serial executor until its run() returns.
			if (connectThread != null) {
				connectThread.cancel();
			}
		}

		@Override
		protected String doInBackground(BluetoothDevice... device) {
			// Only the first device argument is used. connectThread is assigned before run(), so
			// sendData can reach it once its socket thread exists.
			connectThread = new ConnectThread(
					device[0], mBluetoothAdapter, handler);
			connectThread.run();
			return null;
		}

		@Override
		protected void onPostExecute(String result ){

			// Shown on the UI thread only after run() has returned.
			Toast.makeText(getApplicationContext(),
					"CLOSE",
					100).show();
		}

	}

}

/*
 * Shows device identification values on a test screen and drives self-update actions. Each info
 * button writes a string resource label, a colon, and then either the text in its matching edit
 * field or, when that field is empty, a device value. Device values come from system properties,
 * display metrics or the SDK level. The update button asks UpdateManager for a new query, and the
 * delete button removes the saved update APK. From onResume until onDestroy the activity is
 * registered as a download listener, so progress reported by UpdateManager appears in the download
 * text view.
 */
package com.tallalix.updateself.test;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallalix.memory.R;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.helper.Logcat;
import com.tallalix.updateself.helper.TextHelper;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.update.UpdateManager;
import com.tallalix.updateself.update.UpdateMonitor;

import java.io.File;

/**
 * Handles clicks for all nine buttons itself, and is the DownloadListener it registers with
 * UpdateManager.
 */
public class TestActivity2 extends Activity implements View.OnClickListener,
		UpdateManager.DownloadListener {
	/**
	 * Also serves as the observer key in UpdateManager, so registerObserver and unregisterObserver
	 * must use this same value.
	 */
	private static final String TAG = "TestActivity";

	private Button mCpu;
	private Button mResolution;
	private Button mAndroidVersion;
	private Button mOsVersion;
	private Button mProject;
	private Button mCustomer;
	private Button mBrand;
	private Button mUpdate;
	private Button mDelete;
	private TextView textCpu;
	private TextView textResolution;
	private TextView textOsVersion;
	private TextView textAndroidVersion;
	private TextView textProject;
	private TextView textCustomer;
	private TextView textBrand;
	private TextView textDownload;

	private EditText editCpu;
	private EditText editBrand;
	private EditText editProject;
	private EditText editCustomer;
	private EditText editAndroid;
	private EditText editOsVersion;
	private EditText editW;
	private EditText editH;

	/**
	 * Read once in onCreate, so the resolution fallback reflects the display metrics at creation
	 * time.
	 */
	private DisplayMetrics outMetrics;

	private UpdateMonitor mUpdateMonitor;

	private UpdateManager mDownManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test);
		
		mCpu = findViewById(R.id.cpu);
		mResolution = findViewById(R.id.resolution);
		mAndroidVersion = findViewById(R.id.androidversion);
		mOsVersion = findViewById(R.id.osversion);
		mProject = findViewById(R.id.project);
		mCustomer = findViewById(R.id.customer);
		mBrand = findViewById(R.id.brand);
		mUpdate = findViewById(R.id.update);
		mDelete = findViewById(R.id.delete);

		textCpu = findViewById(R.id.cpuinfo);
		textResolution = findViewById(R.id.resolutioninfo);
		textOsVersion = findViewById(R.id.osversioninfo);
		textAndroidVersion = findViewById(R.id.androidversioninfo);
		textProject = findViewById(R.id.projectinfo);
		textCustomer = findViewById(R.id.customerinfo);
		textBrand = findViewById(R.id.brandinfo);
		textDownload = findViewById(R.id.downloadinfo);

		editCpu = findViewById(R.id.edittextcpu);
		editBrand = findViewById(R.id.edittextbrand);
		editProject = findViewById(R.id.edittextproject);
		editCustomer = findViewById(R.id.edittextcustomer);
		editAndroid = findViewById(R.id.edittextandroidversion);
		editOsVersion = findViewById(R.id.edittextosversion);
		editW = findViewById(R.id.resolutionw);
		editH = findViewById(R.id.resolutionh);

		// The edit fields start hidden, so each button shows the device value unless its field
		// already holds text.
		editCpu.setVisibility(View.GONE);
		editBrand.setVisibility(View.GONE);
		editProject.setVisibility(View.GONE);
		editCustomer.setVisibility(View.GONE);
		editAndroid.setVisibility(View.GONE);
		editOsVersion.setVisibility(View.GONE);
		editW.setVisibility(View.GONE);
		editH.setVisibility(View.GONE);

		mCpu.setOnClickListener(this);
		mResolution.setOnClickListener(this);
		mAndroidVersion.setOnClickListener(this);
		mOsVersion.setOnClickListener(this);
		mProject.setOnClickListener(this);
		mCustomer.setOnClickListener(this);
		mBrand.setOnClickListener(this);
		mUpdate.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		outMetrics = getResources().getDisplayMetrics();
		mUpdateMonitor = UpdateMonitor.getInstance(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logcat.i(TAG);
		// The manager is fetched again on every resume. Registering under the same key replaces
		// the earlier entry, so repeated resumes still leave a single listener.
		mDownManager = UpdateMonitor.getInstance(this).getUpdateManager();
		Logcat.i(TAG, "registerObserver from UpdateSelfService pid = " + android.os.Process.myPid());
		mDownManager.registerObserver(TAG, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logcat.i(TAG);
	}

	@Override
	protected void onDestroy() {
		Logcat.i(TAG);

		super.onDestroy();
		// Unregistering happens only here, not in onPause, so progress keeps updating the text
		// view while the activity is paused.
		mDownManager.unregisterObserver(TAG);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.update:
			Logcat.i("updateSelf", "update.....");
			// UpdateManager does nothing beyond logging when the saved download is already in the
			// downloading state.
			UpdateManager.updateServiceQueryNew(this);
			break;
		case R.id.cpu:
			// An empty field falls back to the board platform property, read with an empty
			// default.
			if (TextUtils.isEmpty(editCpu.getEditableText().toString())) {
				textCpu.setText(getResources().getString(R.string.test_cpu)
						+ ":"
						+ Util.getSystemProperty(this, "ro.board.platform", ""));
			} else {
				textCpu.setText(getResources().getString(R.string.test_cpu)
						+ ":" + editCpu.getEditableText().toString());
			}
			break;
		case R.id.resolution:
			// Both width and height must be filled to override the value. If either is empty, the
			// real pixel size is shown, so a 720x1280 display gives "label:720,1280".
			if (TextUtils.isEmpty(editW.getEditableText().toString())
					|| TextUtils.isEmpty(editH.getEditableText().toString())) {
				textResolution.setText(getResources().getString(
						R.string.test_resolution)
						+ ":"
						+ outMetrics.widthPixels
						+ ","
						+ outMetrics.heightPixels);
			} else {
				textResolution.setText(getResources().getString(
						R.string.test_resolution)
						+ ":"
						+ editW.getEditableText().toString()
						+ ","
						+ editH.getEditableText().toString());
			}

			break;
		case R.id.androidversion:
			if (TextUtils.isEmpty(editAndroid.getEditableText().toString())) {
				textAndroidVersion.setText(getResources().getString(
						R.string.test_android_version)
						+ ":" + Build.VERSION.SDK_INT);
			} else {
				// Integer.valueOf parses the entry, so "029" is shown as 29, while a non-numeric
				// entry such as "abc" throws NumberFormatException.
				textAndroidVersion.setText(getResources().getString(
						R.string.test_android_version)
						+ ":"
						+ Integer.valueOf(editAndroid.getEditableText()
								.toString()));
			}

			break;
		case R.id.osversion:
			if (TextUtils.isEmpty(editOsVersion.getEditableText().toString())) {
				// Joins two properties with no separator: the label passed through
				// Util.exUpperChangeLower, followed directly by the version.
				textOsVersion.setText(getResources().getString(
						R.string.test_os_version)
						+ ":"
						+ Util.exUpperChangeLower(Util.getSystemProperty(this,
								"ro.build.freemeos_label", ""))
						+ Util.getSystemProperty(this,
								"ro.build.version.freemeos", ""));
			} else {
				textOsVersion.setText(getResources().getString(
						R.string.test_os_version)
						+ ":" + editOsVersion.getEditableText().toString());
			}
			break;
		case R.id.project:
			if (TextUtils.isEmpty(editProject.getEditableText().toString())) {
				textProject.setText(getResources().getString(
						R.string.test_project)
						+ ":"
						+ Util.getSystemProperty(this,
								"ro.build.tyd.custom.hw_version", ""));
			} else {
				textProject.setText(getResources().getString(
						R.string.test_project)
						+ ":" + editProject.getEditableText().toString());
			}
			break;
		case R.id.customer:
			if (TextUtils.isEmpty(editCustomer.getEditableText().toString())) {
				textCustomer.setText(getResources().getString(
						R.string.test_customer)
						+ ":"
						+ Util.getSystemProperty(this,
								"ro.build.freemeos_customer_no", ""));
			} else {
				textCustomer.setText(getResources().getString(
						R.string.test_customer)
						+ ":" + editCustomer.getEditableText().toString());
			}
			break;
		case R.id.brand:
			if (TextUtils.isEmpty(editBrand.getEditableText().toString())) {
				textBrand.setText(getResources().getString(R.string.test_brand)
						+ ":"
						+ Util.getSystemProperty(this, "ro.product.brand", ""));
			} else {
				textBrand.setText(getResources().getString(R.string.test_brand)
						+ ":" + editBrand.getEditableText().toString());
			}
			break;
		case R.id.delete:
			// Only the APK file is deleted and the saved DownloadInfo is left as it is. Nothing
			// happens when no info is saved or the file does not exist.
			DownloadInfo info = Util.getDownloadInfo(this);
			if(info != null){
				File apkFile = info.getApkFile(this);
				if(apkFile.exists()){
					apkFile.delete();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Connection and finish events are ignored; this screen shows only progress.
	 */
	@Override
	public void onConnected() {

	}

	@Override
	public void onProgress(int current, int total) {
		// The cast applies to current before dividing, so the fraction is floating point. For
		// example, 50 of 200 gives 0.25, which TextHelper formats into the download_progress
		// string.
		textDownload.setText(getString(R.string.download_progress,
                TextHelper.formatProgress((float) current / total)));
	}

	@Override
	public void onFinished(int resultCode) {
	}
}

/*
 * Starts the management service when a check by class name finds it not running, then binds to it
 * so subclasses can reach it through manageService. The binding completes later, through
 * ManageServiceConnection. onDestroy stops the service and then unbinds the connection made in
 * onCreate.
 */
package com.fendetra.waterripple.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fendetra.waterripple.aidl.IManageService;
import com.fendetra.waterripple.utils.ServiceUtils;

public class BaseAcitity extends Activity {
	
	private ManageServiceConnection serviceConnection;
	/**
	 * Null until ManageServiceConnection.onServiceConnected fills it, and set back to null on
	 * disconnect, so callers must check it before each use.
	 */
	public IManageService manageService;

	private void bindManageService() {
		Intent intent = new Intent(this, ManageService.class);
		serviceConnection = new ManageServiceConnection(this);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		Log.e("com.fendetra.waterripple.app.BaseActivity", "Base Manage object : " + manageService);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("com.fendetra.waterripple.app.BaseActivity", "Base thread code : " + Thread.currentThread().hashCode());
		// The name checked is the package name plus ".app.ManageService"; startService is skipped
		// when a service by that name is running, but binding happens either way.
		if (!ServiceUtils.isServiceRunning(getApplicationContext(), getPackageName() + ".app.ManageService")) {
			// 开启管理服务
	        startService(new Intent(this, ManageService.class));
		}
		// 绑定服务
		bindManageService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, ManageService.class));
		unbindService(serviceConnection);
	}
}

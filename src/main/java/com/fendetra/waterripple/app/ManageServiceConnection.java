/*
 * ServiceConnection made by BaseAcitity. It turns the binder it receives into an IManageService
 * through ManageServiceStub.asInterface and stores it in the activity's public manageService
 * field.
 */
package com.fendetra.waterripple.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fendetra.waterripple.aidl.ManageServiceStub;

class ManageServiceConnection implements ServiceConnection {

	final BaseAcitity activity;
	
	public ManageServiceConnection(BaseAcitity activity) {
		this.activity = activity;
		System.out.println("ManageServiceConnect()");
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		System.out.println("------- 绑定服务 ------");
		// This is the only place the activity's manageService is set, so callers see null until
		// this callback runs.
		activity.manageService = ManageServiceStub.asInterface(service);
		System.out.println("------- 绑定服务 ------" + activity.manageService);
	}

    @Override
    public void onServiceDisconnected(ComponentName name) {
    	// Callers see null again from here until the next connect.
    	activity.manageService = null;
    }
}

/*
 * Base for the service's binder. The constructor registers it under DESCRIPTOR, and asInterface
 * looks up that registration.
 */
package com.fendetra.waterripple.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * The service's binder. The service runs in the app's own process, so asInterface always finds
 * the local object and no remote proxy is needed.
 */
public abstract class ManageServiceStub extends Binder implements IManageService {

	static final String DESCRIPTOR = "com.fendetra.waterripple.aidl.IManageService";

	public ManageServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Null when the service gave no binder, as generated AIDL code answers.
	 */
	public static IManageService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// queryLocalInterface only finds an object attached in this process, so a binder from
		// another process yields null as well.
		return (IManageService) binder.queryLocalInterface(DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}

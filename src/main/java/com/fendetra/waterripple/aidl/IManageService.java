/*
 * Binder contract of the download service. TileAdapter calls enqueue with a tile key, the item's
 * name, url, file name and image, and its category.
 */
package com.fendetra.waterripple.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the activities call on the bound ManageService.
 */
public interface IManageService extends IInterface {

	int getState(int id) throws RemoteException;

	int enqueue(String id, String title, String url, String fileName, String thumbnail, String preview,
			String description, String category, int mask) throws RemoteException;

	boolean isRunning() throws RemoteException;
}

/*
 * Binder returned by ManageService.onBind. It forwards the interface calls to that service and
 * reads the service's taskMap and running fields directly.
 */
package com.fendetra.waterripple.app;

import com.fendetra.waterripple.aidl.ManageServiceStub;
import com.fendetra.waterripple.model.DownloadTask;

class ManageServiceBinder extends ManageServiceStub {
	
	final ManageService service;

	ManageServiceBinder(ManageService service) {
		this.service = service;
	}
	
	@Override
	public int getState(int id) {
		DownloadTask task = (DownloadTask) service.taskMap.get(id);
		// An id with no task in the map reports state 0.
		return task != null ? task.getState() : 0;
	}

	@Override
	public int enqueue(String id, String title, String url, String fileName, String thumbnail, String preview, String description, String category, int mask) {
		return service.enqueue(id, title, url, fileName, thumbnail, preview, description, category, mask);
	}
	
	@Override
	public boolean isRunning() {
		return service.running;
	}
}

/*
 * Hands out a new WallpaperEngine for each request and builds a RippleRenderer whenever an engine
 * asks for one.
 */
package com.fendetra.waterripple.service;

import android.service.wallpaper.WallpaperService;

import com.fendetra.waterripple.renderer.BaseRenderer;
import com.fendetra.waterripple.renderer.RippleRenderer;

/**
 * The live wallpaper service (declared with xml/wallpaper). Each engine it makes draws ripples
 * through a RippleRenderer.
 */
public class WallpaperSerPar extends WallpaperService {

	// Move events of the current gesture, counted by WallpaperEngine
	int touchCount;

	@Override
	public Engine onCreateEngine() {
		// Every engine is given this service, so all engines share touchCount.
		return new WallpaperEngine(this);
	}

	// Called by the engine on the first size change of its surface
	BaseRenderer createRenderer(int width, int height) {
		// A new renderer on every call; nothing here caches it.
		return new RippleRenderer(width, height, this);
	}
}

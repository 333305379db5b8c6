/*
 * Package-private fields with no logic of their own, so only classes in the renderer package can
 * set them.
 */
package com.fendetra.waterripple.renderer;

/**
 * Values RippleRenderer hands to its script. orientation is 1 in landscape, preview 1 in the
 * wallpaper preview.
 */
class RippleState {
	int width;
	int height;
	int gridColumns;
	int gridRows;
	int mode;
	float strength;
	float waveScale;
	float dropOffset;
	float dampingRate;
	int orientation;
	int preview;
	float offsetX;
}

/*
 * Same behaviour as PreviewBackClickListener, under a separate type for the icon.
 */
package com.fendetra.waterripple;

/**
 * The back icon on the preview: closes it.
 */
class PreviewBackIconClickListener extends PreviewBackClickListener {

	PreviewBackIconClickListener(WallPreview activity) {
		super(activity);
	}
}

/*
 * Identical to PushBackClickListener; only the type is separate.
 */
package com.fendetra.waterripple;

/**
 * The back icon on the push screen: closes it.
 */
class PushBackIconClickListener extends PushBackClickListener {

	PushBackIconClickListener(PushActivity activity) {
		super(activity);
	}
}

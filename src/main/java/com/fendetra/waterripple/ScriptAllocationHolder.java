/*
 * Builds the struct layout and the allocation that RippleScript.setAllocationHolder binds to the
 * script.
 */
package com.fendetra.waterripple;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

/**
 * The constants struct behind the ripple shader's UNI_ uniforms: ten drops (x, y, amplitude,
 * radius), the scroll offset (the shader reads x) and the rotate flag.
 */
public class ScriptAllocationHolder {

	private Allocation allocation;

	public ScriptAllocationHolder(RenderScript rs, int count) {
		Element.Builder eb = new Element.Builder(rs);
		for (int i = 1; i <= 10; i++) {
			// Yields the names Drop01 to Drop09, then Drop10 when i is 10. With Offset and Rotate
			// the struct has twelve fields.
			eb.add(Element.F32_4(rs), i < 10 ? "Drop0" + i : "Drop10");
		}
		eb.add(Element.F32_4(rs), "Offset");
		eb.add(Element.F32(rs), "Rotate");
		// Holds count elements of that struct. The usage flags let both the script and the
		// graphics constants read it.
		allocation = Allocation.createSized(rs, eb.create(), count,
				Allocation.USAGE_SCRIPT | Allocation.USAGE_GRAPHICS_CONSTANTS);
	}

	public Allocation getAllocation() {
		return allocation;
	}
}

/*
 * Typed Java front for the ripple RenderScript. A caller builds it from a resource id, fills the
 * globals through the setters (mesh, programs, textures, sizes) and binds the
 * ScriptAllocationHolder constants. It then drives the animation with setOffset, setDropPoint,
 * addDrop and refresh. Every setter and invoke addresses the script by a fixed slot number, so the
 * numbers here must follow the order in which the script declares its globals and functions. A
 * value sent to the wrong slot lands in the wrong variable.
 */
package com.fendetra.waterripple;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.FieldPacker;
import android.renderscript.Mesh;
import android.renderscript.ProgramFragment;
import android.renderscript.ProgramStore;
import android.renderscript.ProgramVertex;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

/**
 * The ripple script (R.raw.fall) in the shape of a reflected ScriptC: each setter writes the
 * global of its export slot, and the four functions are invoked with packed arguments.
 */
public class RippleScript extends ScriptC {

	// exported globals, in slot order
	private static final int VAR_MESH = 0;
	private static final int VAR_STRENGTH = 1;
	private static final int VAR_WAVE_SCALE = 2;
	private static final int VAR_GRID_COLUMNS = 3;
	private static final int VAR_GRID_ROWS = 4;
	private static final int VAR_OFFSET_X = 5;
	private static final int VAR_ORIENTATION = 6;
	private static final int VAR_WIDTH = 7;
	private static final int VAR_HEIGHT = 8;
	private static final int VAR_LEAVES = 9;
	private static final int VAR_BACKGROUND = 10;
	private static final int VAR_FRAGMENT_REPLACE = 11;
	private static final int VAR_FRAGMENT_MODULATE = 12;
	private static final int VAR_ALPHA_STORE = 13;
	private static final int VAR_ADDITIVE_STORE = 14;
	private static final int VAR_FIXED_VERTEX = 15;
	private static final int VAR_SHADER_VERTEX = 16;
	private static final int VAR_TIME_ZONE = 17;
	/**
	 * Slot 18 is never set by value: setAllocationHolder binds a whole allocation to it.
	 */
	private static final int VAR_CONSTANTS = 18;

	// exported functions
	private static final int FUNC_SET_OFFSET = 0;
	private static final int FUNC_SET_DROP_POINT = 1;
	private static final int FUNC_ADD_DROP = 2;
	private static final int FUNC_REFRESH = 3;

	// the script's char timeZone[32]
	private static final int TIME_ZONE_SIZE = 32;

	/**
	 * id is the raw resource that holds the compiled script. The ScriptC constructor loads it into
	 * rs, so every setter acts on an already loaded script.
	 */
	public RippleScript(RenderScript rs, Resources resources, int id) {
		super(rs, resources, id);
	}

	public void setMesh(Mesh v) {
		setVar(VAR_MESH, v);
	}

	public void setStrength(float v) {
		setVar(VAR_STRENGTH, v);
	}

	public void setWaveScale(float v) {
		setVar(VAR_WAVE_SCALE, v);
	}

	public void setGridColumns(int v) {
		setVar(VAR_GRID_COLUMNS, v);
	}

	public void setGridRows(int v) {
		setVar(VAR_GRID_ROWS, v);
	}

	public void setOffsetX(float v) {
		setVar(VAR_OFFSET_X, v);
	}

	public void setOrientation(int v) {
		setVar(VAR_ORIENTATION, v);
	}

	public void setWidth(int v) {
		setVar(VAR_WIDTH, v);
	}

	public void setHeight(int v) {
		setVar(VAR_HEIGHT, v);
	}

	public void setLeaves(Allocation v) {
		setVar(VAR_LEAVES, v);
	}

	public void setBackground(Allocation v) {
		setVar(VAR_BACKGROUND, v);
	}

	public void setFragmentReplace(ProgramFragment v) {
		setVar(VAR_FRAGMENT_REPLACE, v);
	}

	public void setFragmentModulate(ProgramFragment v) {
		setVar(VAR_FRAGMENT_MODULATE, v);
	}

	public void setAlphaStore(ProgramStore v) {
		setVar(VAR_ALPHA_STORE, v);
	}

	public void setAdditiveStore(ProgramStore v) {
		setVar(VAR_ADDITIVE_STORE, v);
	}

	public void setFixedVertex(ProgramVertex v) {
		setVar(VAR_FIXED_VERTEX, v);
	}

	public void setShaderVertex(ProgramVertex v) {
		setVar(VAR_SHADER_VERTEX, v);
	}

	/**
	 * Writes the zone id into the script's char array, cut to 31 bytes and zero-terminated.
	 */
	@Override
	public void setTimeZone(String timeZone) {
		// FieldPacker starts zero-filled and setVar sends all 32 bytes, so the bytes after the
		// copied ones stay zero, and the last byte always does.
		FieldPacker fp = new FieldPacker(TIME_ZONE_SIZE);
		byte[] b = timeZone.getBytes();
		// Example: a 13-byte id such as "Europe/Berlin" is copied whole, while a 40-byte id keeps
		// its first 31 bytes and byte 31 stays zero.
		for (int i = 0; i < b.length && i < TIME_ZONE_SIZE - 1; i++) {
			fp.addI8(b[i]);
		}
		setVar(VAR_TIME_ZONE, fp);
	}

	// binds the constants struct behind the shader's UNI_ uniforms
	public void setAllocationHolder(ScriptAllocationHolder holder) {
		// Bound, not copied, so later writes to the holder's allocation reach the script without
		// calling this again.
		bindAllocation(holder.getAllocation(), VAR_CONSTANTS);
	}

	public void setOffset(float offset, float step) {
		// Two floats, 8 bytes, packed in the order of the script function's parameters: offset,
		// then step.
		FieldPacker fp = new FieldPacker(8);
		fp.addF32(offset);
		fp.addF32(step);
		invoke(FUNC_SET_OFFSET, fp);
	}

	public void setDropPoint(int x, int y) {
		// setDropPoint and addDrop share the same x, y packing and differ only in the function
		// slot they invoke.
		invoke(FUNC_SET_DROP_POINT, packPoint(x, y));
	}

	public void addDrop(int x, int y) {
		invoke(FUNC_ADD_DROP, packPoint(x, y));
	}

	public void refresh() {
		// Takes no arguments, so the invoke overload without a FieldPacker is used.
		invoke(FUNC_REFRESH);
	}

	/**
	 * Builds a new 8-byte packer holding x then y as 32-bit ints, so no buffer is shared between
	 * invokes.
	 */
	private static FieldPacker packPoint(int x, int y) {
		FieldPacker fp = new FieldPacker(8);
		fp.addI32(x);
		fp.addI32(y);
		return fp;
	}
}

// Stands in for the RenderScript graphics driver, which Robolectric does not have: it replaces
// Robolectric's own ShadowRenderScript (robolectric.properties), hands out object ids and records
// what scripts are given.
package stubhost;

import android.graphics.Bitmap;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(RenderScript.class)
public class ShadowRenderScript {

	/** setVar and invoke calls of scripts, in order: {"var" or "invoke", slot, value or FieldPacker bytes}. */
	public static final List<Object[]> calls = new ArrayList<>();
	/** Id of the script last bound as the root, 0 when unbound. */
	public static long rootScript;

	// Elements and types made from the same arguments get the same id, as Program.bindConstants
	// compares type ids.
	private static final Map<String, Long> sharedIds = new HashMap<>();
	private static long lastId;

	@Resetter
	public static void reset() {
		calls.clear();
		rootScript = 0;
		sharedIds.clear();
		lastId = 0;
	}

	/** Invokes whose FieldPacker held exactly these 32-bit ints. */
	public static int invokesWith(int... values) {
		// Packs each int low byte first, so invokesWith(25, 41) matches the eight bytes
		// 25,0,0,0,41,0,0,0.
		byte[] data = new byte[values.length * 4];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (values[i / 4] >> (8 * (i % 4)));
		}
		int n = 0;
		for (Object[] c : calls) {
			if (c[0].equals("invoke") && c[2] instanceof byte[] && Arrays.equals((byte[]) c[2], data)) {
				n++;
			}
		}
		return n;
	}

	private static long newId() {
		return ++lastId;
	}

	private static long sharedId(String key) {
		Long id = sharedIds.get(key);
		if (id == null) {
			id = newId();
			sharedIds.put(key, id);
		}
		return id;
	}

	private static void record(String kind, int slot, Object value) {
		calls.add(new Object[] {kind, slot, value});
	}

	@Implementation
	protected static String getCachePath() {
		return System.getProperty("java.io.tmpdir");
	}

	@Implementation
	protected long rsnContextCreateGL(long dev, int ver, int sdkVer, int colorMin, int colorPref,
			int alphaMin, int alphaPref, int depthMin, int depthPref, int stencilMin, int stencilPref,
			int samplesMin, int samplesPref, float samplesQ, int dpi) {
		// Creates no GL context, only a fresh id, where the platform builds a native rendering
		// context.
		return newId();
	}

	@Implementation
	protected long rsnElementCreate(long con, long type, int kind, boolean norm, int vecSize) {
		return sharedId("e" + type + "," + kind + "," + norm + "," + vecSize);
	}

	@Implementation
	protected long rsnElementCreate2(long con, long[] elements, String[] names, int[] arraySizes) {
		return sharedId("s" + Arrays.toString(elements) + Arrays.toString(names)
				+ Arrays.toString(arraySizes));
	}

	@Implementation
	protected long rsnTypeCreate(long con, long eid, int x, int y, int z, boolean mips,
			boolean faces, int yuv) {
		return sharedId("t" + eid + "," + x + "," + y + "," + z + "," + mips + "," + faces + "," + yuv);
	}

	@Implementation
	protected long rsnAllocationCreateTyped(long con, long type, int mip, int usage, long pointer) {
		return newId();
	}

	@Implementation
	protected long rsnAllocationCreateFromBitmap(long con, long type, int mip, Bitmap bmp, int usage) {
		return newId();
	}

	@Implementation
	protected long rsnAllocationCreateBitmapBackedAllocation(long con, long type, int mip,
			Bitmap bmp, int usage) {
		return newId();
	}

	@Implementation
	protected long rsnScriptCCreate(long con, String resName, String cacheDir, byte[] script,
			int length) {
		return newId();
	}

	@Implementation
	protected long rsnSamplerCreate(long con, int magFilter, int minFilter, int wrapS, int wrapT,
			int wrapR, float aniso) {
		return newId();
	}

	@Implementation
	protected long rsnProgramStoreCreate(long con, boolean r, boolean g, boolean b, boolean a,
			boolean depthMask, boolean dither, int srcMode, int dstMode, int depthFunc) {
		return newId();
	}

	@Implementation
	protected long rsnProgramFragmentCreate(long con, String shader, String[] texNames,
			long[] params) {
		return newId();
	}

	@Implementation
	protected long rsnProgramVertexCreate(long con, String shader, String[] texNames,
			long[] params) {
		return newId();
	}

	@Implementation
	protected long rsnMeshCreate(long con, long[] vtx, long[] idx, int[] prim) {
		return newId();
	}

	@Implementation
	protected void rsnContextBindRootScript(long con, long script) {
		// Only remembers the id, where the platform runs the bound script to draw each frame.
		rootScript = script;
	}

	@Implementation
	protected void rsnScriptSetVarI(long con, long id, int slot, int val) {
		record("var", slot, val);
	}

	@Implementation
	protected void rsnScriptSetVarF(long con, long id, int slot, float val) {
		record("var", slot, val);
	}

	@Implementation
	protected void rsnScriptSetVarV(long con, long id, int slot, byte[] val) {
		record("var", slot, val.clone());
	}

	@Implementation
	protected void rsnScriptSetVarObj(long con, long id, int slot, long val) {
		record("var", slot, val);
	}

	@Implementation
	protected void rsnScriptInvoke(long con, long id, int slot) {
		record("invoke", slot, null);
	}

	@Implementation
	protected void rsnScriptInvokeV(long con, long id, int slot, byte[] params) {
		// Records a copy of the packed arguments and runs nothing, where the platform calls the
		// script's function.
		record("invoke", slot, params.clone());
	}
}

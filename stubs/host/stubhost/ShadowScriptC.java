// Stands in for the platform's ScriptC support check, which refuses ScriptC on newer API levels:
// under Robolectric the ripple script is made through ShadowRenderScript.
package stubhost;

import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptC.class)
public class ShadowScriptC {

	/**
	 * The empty body never throws at any API level, unlike the platform check.
	 */
	@Implementation
	protected static void throwExceptionIfScriptCUnsupported() {
	}
}

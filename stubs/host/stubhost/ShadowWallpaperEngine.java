// Stands in for the wallpaper host's attachment of an engine, which Robolectric does not make:
// Engine.isPreview() would read the host's null connection, so the engine runs as the wallpaper.
package stubhost;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

	@Implementation
	protected boolean isPreview() {
		// Always false, where the platform reports whether the engine is being shown as a preview.
		return false;
	}
}

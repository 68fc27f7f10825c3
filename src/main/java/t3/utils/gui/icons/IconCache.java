package t3.utils.gui.icons;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.pmw.tinylog.Logger;

import t3.utils.ui.SwtContext;

/**
 * Loads each {@link Icon} once and keeps its image for the life of the display.
 */
public final class IconCache {

	private static final Map<Icon, Image> IMAGES = new EnumMap<>(Icon.class);

	private IconCache() {
	}

	/**
	 * @return the image of the icon, or null when its resource cannot be read
	 */
	public static synchronized Image getImage(Icon icon) {
		Image image = IMAGES.get(icon);
		// A disposed image is loaded again.
		if (image == null || image.isDisposed()) {
			try (InputStream in = IconCache.class.getResourceAsStream("/icons/" + icon.name() + ".png")) {
				// A missing resource is not cached, so each call looks for it and logs again.
				if (in == null) {
					Logger.warn("Missing icon {}", icon);
					return null;
				}
				// The image is created on SwtContext's display and is owned by this cache.
				image = new Image(SwtContext.getDisplay(), in);
				IMAGES.put(icon, image);
			} catch (IOException e) {
				Logger.error(e, "Cannot read icon " + icon);
				return null;
			}
		}
		return image;
	}
}

/*
 * Caches one Font per FontKey, built from the display's system font data with the key's style set
 * on every FontData. A font that is missing or disposed is built again. getFont is synchronized
 * because the map is shared static state.
 */
package t3.utils.gui;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Creates each {@link FontKey}'s font once.
 */
public final class FontRegistry {

	private static final Map<FontKey, Font> FONTS = new EnumMap<>(FontKey.class);

	private FontRegistry() {
	}

	public static synchronized Font getFont(FontKey key, Display display) {
		Font font = FONTS.get(key);
		if (font == null || font.isDisposed()) {
			FontData[] data = display.getSystemFont().getFontData();
			for (FontData d : data) {
				d.setStyle(key.getStyle());
			}
			font = new Font(display, data);
			FONTS.put(key, font);
		}
		return font;
	}
}

package t3.utils;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

/**
 * The XStream serializer for everything the program saves as XML. Only the program's own types, collections,
 * maps, java.time values and UUIDs may be read back.
 */
public final class XmlSupport {

	/**
	 * Classes whose static {@code registerConverters(XStream)} is called, when they are on the class path.
	 */
	private static final String[] CONVERTER_CLASSES = {
		"app.utils.document.DocumentField",
		"t3.comparison.ComparisonConfig",
		"t3.comparison.FieldSpec",
		"t3.dataman.gui.intelliShell.jobs.ScriptJob"
	};

	private static XStream serializer;

	private XmlSupport() {
	}

	public static synchronized XStream getSerializer() {
		if (serializer == null) {
			XStream xstream = new XStream();
			xstream.allowTypesByWildcard(new String[] { "t3.**", "app.**", "java.time.**" });
			xstream.allowTypeHierarchy(Collection.class);
			xstream.allowTypeHierarchy(Map.class);
			xstream.allowTypes(new Class[] { java.util.UUID.class });
			for (String name : CONVERTER_CLASSES) {
				try {
					Method register = Class.forName(name).getMethod("registerConverters", XStream.class);
					register.invoke(null, xstream);
				} catch (ClassNotFoundException e) {
					Logger.debug("{} is not part of this build", name);
				} catch (ReflectiveOperationException e) {
					Logger.error(e, "Cannot register the converters of " + name);
				}
			}
			serializer = xstream;
		}
		return serializer;
	}
}

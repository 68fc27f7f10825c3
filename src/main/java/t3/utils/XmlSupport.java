package t3.utils;

import java.util.Collection;
import java.util.Map;

import com.thoughtworks.xstream.XStream;

import app.utils.document.DocumentField;
import t3.comparison.ComparisonConfig;
import t3.comparison.FieldSpec;
import t3.dataman.gui.intelliShell.jobs.ScriptJob;

/**
 * The XStream serializer for everything the program saves as XML. Only the program's own types, collections,
 * maps, java.time values and UUIDs may be read back.
 */
public final class XmlSupport {

	private static XStream serializer;

	private XmlSupport() {
	}

	/**
	 * Built once, on first use. The synchronization keeps two threads from each building one.
	 */
	public static synchronized XStream getSerializer() {
		if (serializer == null) {
			XStream xstream = new XStream();
			// XStream refuses to read any type not allowed here. A newly saved type outside t3,
			// app or java.time needs its own entry.
			xstream.allowTypesByWildcard(new String[] { "t3.**", "app.**", "java.time.**" });
			xstream.allowTypeHierarchy(Collection.class);
			xstream.allowTypeHierarchy(Map.class);
			xstream.allowTypes(new Class[] { java.util.UUID.class });
			DocumentField.registerConverters(xstream);
			ComparisonConfig.registerConverters(xstream);
			FieldSpec.registerConverters(xstream);
			ScriptJob.registerConverters(xstream);
			serializer = xstream;
		}
		return serializer;
	}
}

package t3.utils.export.source;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import t3.utils.connman.ConnectionInfo;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.ExportItem;

/**
 * A source on a saved MongoDB connection: a database, optionally narrowed to a collection. Its names carry no hint.
 */
public class ExportSource extends ExportItem {

	/**
	 * @param connectionId the saved connection, or null when none is chosen yet
	 * @param collection blank for the whole database
	 */
	public ExportSource(UUID connectionId, String database, String collection) {
		// ("shop", "orders") gives the namespace "shop.orders"; a blank collection such as " "
		// gives just "shop".
		super(connectionId, StringUtils.isBlank(collection) ? database : database + "." + collection);
	}

	ExportSource(Map map) {
		// The id is saved as a string; a missing one reads back as no connection.
		this(map.get("connectionId") == null ? null : UUID.fromString((String) map.get("connectionId")),
				(String) map.get("database"), (String) map.get("collection"));
	}

	public UUID getConnectionId() {
		return axd;
	}

	/**
	 * @return whether a connection is chosen
	 */
	public boolean isDefined() {
		return axd != null;
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("type", SourceType.MONGODB.name());
		// Saved as a string, the form the map constructor parses back.
		map.put("connectionId", axd == null ? null : axd.toString());
		map.put("database", getDatabaseName());
		map.put("collection", getCollectionName());
		return map;
	}

	/**
	 * @return the namespace up to its first dot: database names hold no dot
	 */
	public String getDatabaseName() {
		// "shop.orders.archive" gives "shop", and the collection keeps its own dots:
		// "orders.archive".
		return StringUtils.substringBefore(bRq, ".");
	}

	public String getCollectionName() {
		// Empty when there is no dot, that is for a whole database.
		return StringUtils.substringAfter(bRq, ".");
	}

	public String getDatabaseHint() {
		return null;
	}

	public String getCollectionHint() {
		return null;
	}

	/**
	 * @return the saved connection's name, empty when it is not chosen or no longer exists
	 */
	public String getConnectionName() {
		ConnectionInfo connection = axd == null ? null : ConnectionManager.getInstance().getConnection(axd);
		// Empty rather than null, so getStyledText drops it like any blank part.
		return connection == null ? "" : connection.getName();
	}

	/**
	 * @return the connection, database and collection names that are set, joined by " > "
	 */
	public StyledString getStyledText() {
		// Blank parts are skipped: "Local > shop > orders", or "Local > shop" for a whole
		// database.
		return new StyledString(Stream.of(getConnectionName(), getDatabaseName(), getCollectionName())
				.filter(StringUtils::isNotBlank).collect(Collectors.joining(" > ")));
	}
}

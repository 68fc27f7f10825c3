package t3.utils.export.units;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;
import t3.utils.export.ImportMode;
import t3.utils.export.unit.ConnectionRef;
import t3.utils.export.unit.ExportUnit;

/**
 * A unit that imports into an {@link ImportTarget}, whose connection is the unit's connection.
 */
public abstract class ImportUnit extends ExportUnit {

	/**
	 * This is null when the unit was read from a map without "target". openTarget then reports the
	 * connection as gone.
	 */
	private ImportTarget target;

	/**
	 * @return the unit saved under the given type, or null for a type this build does not have
	 */
	public static ImportUnit fromMap(String type, Map map) {
		// Each type string is the TYPE that the unit's toMap saved.
		if (BsonImportUnit.TYPE.equals(type)) {
			return new BsonImportUnit(map);
		}
		if (JsonImportUnit.TYPE.equals(type)) {
			return new JsonImportUnit(map);
		}
		if (CollectionImportUnit.TYPE.equals(type)) {
			return new CollectionImportUnit(map);
		}
		return null;
	}

	protected ImportUnit() {
	}

	protected ImportUnit(Map map) {
		if (map.get("target") != null) {
			target = new ImportTarget((Map) map.get("target"));
		}
	}

	public ImportTarget getTarget() {
		return target;
	}

	public void setTarget(ImportTarget target) {
		this.target = target;
	}

	/**
	 * @return the target collection on its saved connection
	 * @throws IOException when the target connection no longer exists
	 */
	protected MongoCollection<Document> openTarget() throws IOException {
		// A unit with no target fails the same way as one whose connection was removed.
		DbConnections connection = target == null ? null : ConnectionManager.getInstance().connect(target.getId());
		if (connection == null) {
			throw new IOException("The target connection of the import no longer exists.");
		}
		return connection.getDatabase(target.getDatabase()).getCollection(target.getCollection());
	}

	/**
	 * Writes the documents into the target collection as the target's mode says: under
	 * {@link ImportMode#ALWAYS_INSERT_WITH_NEW_ID} each is inserted without its own _id, and so gets a new one.
	 */
	protected void insert(MongoCollection<Document> collection, List<Document> documents) {
		// The target must be set. The _id is removed in place, which changes the caller's
		// documents.
		if (target.getMode() == ImportMode.ALWAYS_INSERT_WITH_NEW_ID) {
			documents.forEach(document -> document.remove("_id"));
		}
		// An empty list is skipped because the driver's insertMany rejects one. An empty import
		// therefore succeeds with nothing written.
		if (!documents.isEmpty()) {
			collection.insertMany(documents);
		}
	}

	/**
	 * The unit's connection is its target, or null when it has none.
	 */
	@Override
	public ConnectionRef getConnection() {
		return target;
	}

	@Override
	public Map toMap() {
		// Subclasses add "type" and their own keys to this map.
		Map map = new HashMap();
		map.put("target", target == null ? null : target.toMap());
		return map;
	}
}

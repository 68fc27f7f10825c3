package t3.utils.export.units;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DbConnections;

/**
 * Copies the documents of another collection into its target.
 */
public class CollectionImportUnit extends ImportUnit {

	/**
	 * Saved under "type" and matched by ImportUnit.fromMap. A changed value makes saved units of
	 * this kind read back as null.
	 */
	static final String TYPE = "CollectionImportUnit";

	/** The saved source selection: its type, version and properties "connection", "database" and "collection". */
	private final Map source;

	public CollectionImportUnit(Map source, ImportTarget target) {
		this.source = source;
		setTarget(target);
	}

	/**
	 * Reads what toMap wrote. The "source" map is taken as it is, so a copy shares it with the
	 * unit it came from.
	 */
	CollectionImportUnit(Map map) {
		super(map);
		source = (Map) map.get("source");
	}

	public Map getSource() {
		return source;
	}

	/**
	 * The source needs a "properties" map whose values are strings.
	 */
	private String getSourceValue(String key) {
		return (String) ((Map) source.get("properties")).get(key);
	}

	/**
	 * @return how many documents were copied, from where to where
	 * @throws IOException when the source or target connection no longer exists
	 */
	@Override
	public String run() throws IOException {
		DbConnections connection = ConnectionManager.getInstance().connect(UUID.fromString(getSourceValue("connection")));
		if (connection == null) {
			throw new IOException("The source connection of the import no longer exists.");
		}
		MongoCollection<Document> sourceCollection = connection.getDatabase(getSourceValue("database"))
				.getCollection(getSourceValue("collection"));
		// Every document of the source is read into memory before the target is opened.
		List<Document> documents = sourceCollection.find().into(new ArrayList<>());
		MongoCollection<Document> target = openTarget();
		// Under ALWAYS_INSERT_WITH_NEW_ID this strips each document's _id, so the copies get new
		// ones.
		insert(target, documents);
		return documents.size() + " document(s) copied from " + sourceCollection.getNamespace() + " into " + target.getNamespace();
	}

	@Override
	public Map toMap() {
		Map map = super.toMap();
		map.put("type", TYPE);
		map.put("source", source);
		return map;
	}

	@Override
	public CollectionImportUnit copy() {
		return new CollectionImportUnit(toMap());
	}
}

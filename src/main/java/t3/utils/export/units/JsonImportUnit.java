package t3.utils.export.units;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import t3.utils.bson.DocumentParser;

/**
 * Imports the documents of a JSON file into its target: a JSON array of documents, or one document a line, in the
 * syntax of the MongoDB shell.
 */
public class JsonImportUnit extends ImportUnit {

	/**
	 * This is the value saved under "type" and matched by ImportUnit.fromMap, spelled as it is
	 * stored.
	 */
	static final String TYPE = "JSONImportUnit";

	private final String file;

	public JsonImportUnit(String file, ImportTarget target) {
		this.file = file;
		setTarget(target);
	}

	JsonImportUnit(Map map) {
		super(map);
		file = (String) map.get("file");
	}

	public String getFile() {
		return file;
	}

	/**
	 * @return how many documents were inserted, and where
	 */
	@Override
	public String run() throws Exception {
		// The whole file is read at once. Trimming lets whitespace come before a leading "[".
		String text = Files.readString(Path.of(file)).trim();
		List<Document> documents = new ArrayList<>();
		if (text.startsWith("[")) {
			// The array is wrapped in a document so the one-document parser can read it. For
			// example, [{a: 1}] becomes {"documents": [{a: 1}]}.
			documents.addAll(DocumentParser.parseDocument("{\"documents\": " + text + "}").getList("documents", Document.class));
		} else {
			// \R splits on any line break, \r\n included. Each non-blank line must hold one whole
			// document, and an empty file gives no documents.
			for (String line : text.split("\\R")) {
				if (!line.isBlank()) {
					documents.add(DocumentParser.parseDocument(line));
				}
			}
		}
		MongoCollection<Document> target = openTarget();
		insert(target, documents);
		return documents.size() + " document(s) inserted into " + target.getNamespace();
	}

	@Override
	public Map toMap() {
		Map map = super.toMap();
		map.put("type", TYPE);
		map.put("file", file);
		return map;
	}

	@Override
	public JsonImportUnit copy() {
		return new JsonImportUnit(toMap());
	}
}

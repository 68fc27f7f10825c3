/*
 * Stand-in for mongorestore, which is not served here. It takes the options the program hands it
 * (--uri=URI, --archive=FILE or --dir=DIR or a dump folder as the last argument, --db=NAME,
 * --collection=NAME, --nsInclude=NS, --nsFrom=NS --nsTo=NS), reads the mongodump archive or the
 * folder's <db>/<collection>.bson files and inserts their documents through the MongoDB driver.
 * --db and --collection, where given, replace the dumped namespace. Each --nsInclude (a namespace,
 * '*' standing for any text) lets its namespaces through, all others are left out when one is
 * given; each --nsFrom namespace is restored as the --nsTo of the same position. It is started by
 * stubs/mongorestore (see README.md, "stubs/").
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bson.BsonDocument;
import org.bson.RawBsonDocument;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

public class MongoRestoreStub {

	private static final int ARCHIVE_MAGIC = 0x8199e26d;
	private static final int TERMINATOR = -1;

	private static final Map<String, String> options = new LinkedHashMap<>();
	private static final Map<String, List<String>> namespaceOptions = Map.of("nsInclude", new ArrayList<>(),
			"nsFrom", new ArrayList<>(), "nsTo", new ArrayList<>());
	private static final Map<String, Integer> restored = new LinkedHashMap<>();
	private static MongoClient client;

	public static void main(String[] args) throws IOException {
		java.util.logging.Logger.getLogger("org.mongodb.driver").setLevel(java.util.logging.Level.WARNING);
		String folder = null;
		for (String arg : args) {
			if (arg.startsWith("--") && arg.contains("=") && namespaceOptions.containsKey(arg.substring(2, arg.indexOf('=')))) {
				namespaceOptions.get(arg.substring(2, arg.indexOf('='))).add(arg.substring(arg.indexOf('=') + 1));
			} else if (arg.startsWith("--") && arg.contains("=")) {
				options.put(arg.substring(2, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else if (!arg.startsWith("--")) {
				folder = arg;
			} else {
				// A flag without a value, such as --drop, ends this stub with an error, while
				// mongorestore accepts it.
				fail("unsupported option " + arg);
			}
		}
		if (!options.containsKey("uri")) {
			fail("--uri is required");
		}
		try (MongoClient mongo = MongoClients.create(options.get("uri"))) {
			client = mongo;
			if (options.containsKey("archive")) {
				restoreArchive(new File(options.get("archive")));
			} else {
				restoreFolder(new File(options.getOrDefault("dir", folder == null ? "dump" : folder)));
			}
		} catch (RuntimeException | IOException e) {
			fail(e.getMessage());
		}
		int total = 0;
		for (Map.Entry<String, Integer> entry : restored.entrySet()) {
			System.out.println("restored " + entry.getValue() + " document(s) into " + entry.getKey());
			total += entry.getValue();
		}
		System.out.println(total + " document(s) restored successfully.");
	}

	private static void fail(String message) {
		System.err.println("mongorestore: " + message);
		System.exit(1);
	}

	/** Prelude, collection metadata up to a terminator, then blocks of a namespace header and documents. */
	private static void restoreArchive(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			if (Integer.reverseBytes(in.readInt()) != ARCHIVE_MAGIC) {
				fail(file + " is not a mongodump archive");
			}
			readDocument(in);
			// Index definitions in this metadata are dropped, whereas mongorestore rebuilds them.
			while (readDocument(in) != null) {
				// collection metadata: the collections are created on first insert
			}
			for (BsonDocument header; (header = readDocumentOrEnd(in)) != null;) {
				List<BsonDocument> documents = new ArrayList<>();
				for (BsonDocument document; (document = readDocument(in)) != null;) {
					documents.add(document);
				}
				if (!header.getBoolean("EOF").getValue()) {
					insert(header.getString("db").getValue(), header.getString("collection").getValue(), documents);
				}
			}
		}
	}

	/** A .bson file, a database folder of them, or a dump root with one folder a database. */
	private static void restoreFolder(File path) throws IOException {
		if (path.isFile()) {
			List<BsonDocument> documents = new ArrayList<>();
			try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
				for (BsonDocument document; (document = readDocumentOrEnd(in)) != null;) {
					documents.add(document);
				}
			}
			insert(path.getAbsoluteFile().getParentFile().getName(), path.getName().replaceFirst("\\.bson$", ""), documents);
			return;
		}
		File[] children = path.listFiles();
		if (children == null) {
			fail(path + " is not a dump folder");
		}
		for (File child : children) {
			if (child.isDirectory() || child.getName().endsWith(".bson")) {
				restoreFolder(child);
			}
		}
	}

	private static void insert(String db, String collection, List<BsonDocument> documents) {
		String namespace = db + "." + collection;
		List<String> includes = namespaceOptions.get("nsInclude");
		if (!includes.isEmpty() && includes.stream().noneMatch(pattern -> namespace.matches(
				Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"))))) {
			return;
		}
		int renamed = namespaceOptions.get("nsFrom").indexOf(namespace);
		String target = renamed < 0 ? namespace : namespaceOptions.get("nsTo").get(renamed);
		String targetDb = options.getOrDefault("db", target.substring(0, target.indexOf('.')));
		String targetCollection = options.getOrDefault("collection", target.substring(target.indexOf('.') + 1));
		if (!documents.isEmpty()) {
			// A duplicate key makes insertMany throw and ends the whole run here. mongorestore
			// reports such documents and goes on.
			client.getDatabase(targetDb).getCollection(targetCollection, BsonDocument.class).insertMany(documents);
		}
		restored.merge(targetDb + "." + targetCollection, documents.size(), Integer::sum);
	}

	/** @return the next document, or null at a terminator */
	private static BsonDocument readDocument(DataInputStream in) throws IOException {
		int length = Integer.reverseBytes(in.readInt());
		if (length == TERMINATOR) {
			return null;
		}
		byte[] bytes = new byte[length];
		bytes[0] = (byte) length;
		bytes[1] = (byte) (length >> 8);
		bytes[2] = (byte) (length >> 16);
		bytes[3] = (byte) (length >> 24);
		in.readFully(bytes, 4, length - 4);
		return new RawBsonDocument(bytes);
	}

	/** @return the next document, or null at the end of the stream */
	private static BsonDocument readDocumentOrEnd(DataInputStream in) throws IOException {
		try {
			return readDocument(in);
		} catch (EOFException e) {
			return null;
		}
	}
}

package t3.dataman.gui.reschema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.bson.Document;

import com.mongodb.client.FindIterable;

import t3.common.license.notice.LimitNotice;

/**
 * A reschema job: nodes that each read a source collection and write outputs, saved as a map. Running it writes the
 * documents of each node's source to each of its outputs.
 */
public class ReschemaJob implements Callable<String> {

	/** The documents read from a source collection while the limits of an unlicensed install are in force. */
	static final int LIMITED_DOCUMENTS = 1000;

	private final List<ReschemaNode> nodes = new ArrayList<>();

	/**
	 * A map without nodes gives an empty job.
	 */
	public ReschemaJob(Map map) {
		List<Map> saved = (List<Map>) map.get("nodes");
		if (saved != null) {
			for (Map node : saved) {
				nodes.add(new ReschemaNode(node));
			}
		}
	}

	public List getNodes() {
		return nodes;
	}

	/**
	 * @return one line per node: its source and its outputs
	 */
	public String getSummary() {
		StringBuilder summary = new StringBuilder("Reschema");
		for (ReschemaNode node : nodes) {
			summary.append('\n').append(node.getSource().getDatabase()).append('.').append(node.getSource().getCollection())
					.append(" to ").append(node.getOutputs().size()).append(" output(s)");
		}
		return summary.toString();
	}

	/**
	 * @return what was written to each output, one a line
	 */
	@Override
	public String call() {
		// An empty job returns this text instead of an empty string.
		if (nodes.isEmpty()) {
			return "nothing to do";
		}
		List<String> done = new ArrayList<>();
		for (ReschemaNode node : nodes) {
			// Each source is read fully into memory before its outputs are written. A missing
			// connection throws from open and stops the whole job.
			FindIterable<Document> found = node.getSource().open().find();
			// On a limited install, each source gives at most LIMITED_DOCUMENTS documents.
			List<Document> documents = (LimitNotice.isLimited() ? found.limit(LIMITED_DOCUMENTS) : found).into(new ArrayList<>());
			for (ReschemaOutput output : (Set<ReschemaOutput>) node.getOutputs()) {
				// The driver's insertMany rejects an empty list. An empty source therefore writes
				// nothing but is still reported with 0.
				if (!documents.isEmpty()) {
					output.open().insertMany(documents);
				}
				done.add(documents.size() + " document(s) written to " + output.getDatabase() + "." + output.getCollection());
			}
		}
		return String.join("\n", done);
	}

	public Map toMap() {
		Map map = new HashMap();
		List<Map> saved = new ArrayList<>();
		for (ReschemaNode node : nodes) {
			saved.add(node.toMap());
		}
		map.put("nodes", saved);
		return map;
	}

	public ReschemaJob copy() {
		// Copying through the map gives a job that shares no node objects with this one.
		return new ReschemaJob(toMap());
	}
}

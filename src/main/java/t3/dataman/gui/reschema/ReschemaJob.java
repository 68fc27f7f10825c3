package t3.dataman.gui.reschema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reschema job: nodes that each read a source collection and write outputs, saved as a map.
 */
public class ReschemaJob {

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
		return new ReschemaJob(toMap());
	}
}

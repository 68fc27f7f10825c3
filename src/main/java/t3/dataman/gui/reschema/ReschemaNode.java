/*
 * Turns a saved map into a source and an ordered set of outputs, and back into a map of the same
 * shape.
 */
package t3.dataman.gui.reschema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One node of a reschema job: a source collection and the outputs written from it.
 */
public class ReschemaNode {

	private final ReschemaOutput source;
	/**
	 * Insertion order is kept, so outputs are written and saved in the order they were added.
	 */
	private final Set<ReschemaOutput> outputs = new LinkedHashSet<>();

	ReschemaNode(Map map) {
		source = new ReschemaOutput((Map) map.get("source"));
		// The map must hold an "outputs" list; a missing one throws NullPointerException here.
		for (Map output : (List<Map>) map.get("outputs")) {
			outputs.add(new ReschemaOutput(output));
		}
	}

	public ReschemaOutput getSource() {
		return source;
	}

	public Set getOutputs() {
		return outputs;
	}

	Map toMap() {
		Map map = new HashMap();
		map.put("source", source.toMap());
		List<Map> saved = new ArrayList<>();
		for (ReschemaOutput output : outputs) {
			saved.add(output.toMap());
		}
		map.put("outputs", saved);
		return map;
	}
}

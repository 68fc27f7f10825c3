/*
 * Tree node for import selection: a node without a parent targets a database by its name, and a
 * node with a parent targets a collection in its parent's database. Each node keeps a fixed key, a
 * name that can be renamed as the import target, a check state and a list of source paths. The
 * node serves as its own ImportItem, so the target database and collection are read from its name
 * and its parent's name. Hashing uses only the key and class, so renaming a node does not change
 * its hash.
 */
package t3.utils.export.importwizard;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

import t3.utils.CheckState;
import t3.utils.export.ImportDescriptor;
import t3.utils.export.ImportItem;

/**
 * Node of the import tree
 */
class ImportNode implements ImportItem {

	/**
	 * Null for a top-level node; the parent decides the target database and is part of equality.
	 */
	private final ImportNode parent;
	private final String key;
	private String name;
	private CheckState checkState;
	private final List<Path> sources =  new ArrayList<>();

	protected ImportNode(final String key, final CheckState state, final ImportNode parent) {
		// The name starts equal to the key. hasOriginalName stays true until setName changes it.
		this.key = key;
		this.name = key;
		this.checkState = state;
		this.parent = parent;
	}

	protected ImportNode(final String key, final CheckState state) {
		this(key,state,null);
	}

	public ImportNode getParent() {
		return parent;
	}

	/**
	 * A top-level node gives its name and no collection; a child gives its parent's name, then its
	 * own. For example, child "orders" under "shop" gives ("shop", "orders", first source).
	 */
	public ImportDescriptor toDescriptor() {
		final var source = getSource();
		if(this.parent == null) {
			return new ImportDescriptor(getName(), null, source);
		} else {
			return new ImportDescriptor(parent.getName(), getName(), source);
		}
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasOriginalName() {
		return getName().equals(getKey());
	}

	/**
	 * Holds for a node with no children, because allMatch over an empty stream is true.
	 */
	public boolean allNamesDefault() {
		return getChildren().stream().allMatch(ImportNode::hasOriginalName);
	}

	/**
	 * @return the node as the item it imports: a database, or a collection into its parent's database
	 */
	public ImportItem toImportItem() {
		return this;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public String getTargetDatabase() {
		return parent == null ? getName() : parent.getName();
	}

	@Override
	public String getTargetCollection() {
		return parent == null ? null : getName();
	}

	@Override
	public void setTargetCollection(String name) {
		// For a top-level node this renames the target database, because getTargetDatabase returns
		// the node's own name.
		setName(name);
	}

	@Override
	public Object getSourceItem() {
		return getSource();
	}

	public void setCheckState(final CheckState state) {
		this.checkState = state;
	}

	public CheckState getCheckState() {
		return this.checkState;
	}

	/**
	 * Null paths are dropped, so the list never holds null.
	 */
	public void addSource(Path src) {
		if(src == null) {return;}
		sources.add(src);
	}

	/**
	 * Returns a copy, so changes to it never reach the node.
	 */
	public List<Path> getSources() {
		return new ArrayList<>(this.sources);
	}

	@Deprecated
	public Path getSource() {
		// With several sources an error is logged and only the first is returned; with none the
		// result is null.
		if(sources.size() > 1) {
			Logger.error("Multiple sources found, only the FIRST will be used");
		}
		return this.sources.stream().findFirst().orElse(null);
	}

	/**
	 * The base node reports no children, so hasChildren is false for it.
	 */
	public List<ImportNode> getChildren() {
		return Collections.emptyList();
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int hashCode() {
		// The key, not the name an "Import as" rename changes, so equal nodes hash alike.
		return Objects.hash(getKey(), getClass());
	}

	@Override
	public boolean equals(final Object obj) {
		// Nodes of different classes are never equal. Comparing parents recurses up the tree, so
		// nodes with the same key under different parents differ.
		if(obj == null || !getClass().equals(obj.getClass())) return false;
		final ImportNode otherNode = (ImportNode) obj;
		return Objects.equals(getKey(), otherNode.getKey())
				&& Objects.equals(getParent(), otherNode.getParent());
	}
}

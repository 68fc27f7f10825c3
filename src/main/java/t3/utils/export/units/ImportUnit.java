package t3.utils.export.units;

import java.util.HashMap;
import java.util.Map;

import t3.utils.export.unit.ConnectionRef;
import t3.utils.export.unit.ExportUnit;

/**
 * A unit that imports into an {@link ImportTarget}, whose connection is the unit's connection.
 */
public abstract class ImportUnit extends ExportUnit {

	private ImportTarget target;

	/**
	 * @return the unit saved under the given type, or null for a type this build does not have
	 */
	public static ImportUnit fromMap(String type, Map map) {
		if (BsonImportUnit.TYPE.equals(type)) {
			return new BsonImportUnit(map);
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

	@Override
	public ConnectionRef getConnection() {
		return target;
	}

	@Override
	public Map toMap() {
		Map map = new HashMap();
		map.put("target", target == null ? null : target.toMap());
		return map;
	}
}

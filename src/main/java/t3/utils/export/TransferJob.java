package t3.utils.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import t3.utils.export.unit.ExportUnit;
import t3.utils.export.units.ImportUnit;

/**
 * A job made of units that move data (exports and imports), saved as a versioned map. Running it runs its units in
 * their order.
 */
public class TransferJob implements Callable<String> {

	private static final int VERSION = 1;

	/**
	 * The units in run order; call, toMap and copy treat each as an ExportUnit.
	 */
	private final List units;
	/**
	 * Volatile so another thread can read isRunning while call runs.
	 */
	private volatile boolean running;

	public TransferJob(List units) {
		// Copied, so later changes to the caller's list do not change the job.
		this.units = new ArrayList(units);
	}

	/**
	 * Units of an unknown type are left out.
	 */
	public TransferJob(Map map) {
		this.units = new ArrayList();
		// A map without a units list fails here.
		for (Map unitMap : (List<Map>) map.get("units")) {
			ImportUnit unit = ImportUnit.fromMap((String) unitMap.get("type"), unitMap);
			if (unit != null) {
				units.add(unit);
			}
		}
	}

	public List getUnits() {
		return units;
	}

	/**
	 * @return what each unit wrote, one a line
	 */
	@Override
	public String call() throws Exception {
		if (units.isEmpty()) {
			// An empty job returns this text and never sets running.
			return "nothing to do";
		}
		List<String> done = new ArrayList<>();
		running = true;
		// A throwing unit stops the run: later units do not run, no text is returned, and running
		// is still cleared.
		try {
			for (ExportUnit unit : (List<ExportUnit>) units) {
				done.add(unit.run());
			}
		} finally {
			running = false;
		}
		return String.join("\n", done);
	}

	/**
	 * @return whether the job's units are being run
	 */
	public boolean isRunning() {
		return running;
	}

	public Map toMap() {
		Map map = new HashMap();
		map.put("version", VERSION);
		List unitMaps = new ArrayList();
		for (ExportUnit unit : (List<ExportUnit>) units) {
			unitMaps.add(unit.toMap());
		}
		map.put("units", unitMaps);
		return map;
	}

	/**
	 * @return a job with copies of the units
	 */
	public TransferJob copy() {
		// The new job gets each unit's copy in the same order.
		return new TransferJob(copyUnits());
	}

	private List copyUnits() {
		List copies = new ArrayList();
		for (ExportUnit unit : (List<ExportUnit>) units) {
			copies.add(unit.copy());
		}
		return copies;
	}
}

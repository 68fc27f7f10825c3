package t3.utils.export;

import java.util.List;
import java.util.Map;

/**
 * An export job whose units import data into a target collection.
 */
public class TransferJob extends ExportJob {

	public TransferJob(List units) {
		super(units);
	}

	public TransferJob(Map map) {
		super(map);
	}

	@Override
	public TransferJob copy() {
		return new TransferJob(copyUnits());
	}
}

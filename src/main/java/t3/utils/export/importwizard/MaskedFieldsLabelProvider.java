/*
 * Column text for an import item's masked fields: "N/A" unless the license or edition grants
 * Ultimate features, otherwise a count of masked fields.
 */
package t3.utils.export.importwizard;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.common.license.Edition;
import t3.utils.AppBranding;
import t3.utils.TextUtils;
import t3.utils.export.ImportItem;

class MaskedFieldsLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		final Edition edition = AppBranding.getEdition();
		if (!(AppBranding.getLicense().isUltimate() || edition.includesUltimateFeatures())) {
			return "N/A";
		}
		final var item = (ImportItem) element;
		final var datamaskingTable = item.getSettings().getDataMasking();
		// No masking table counts as zero. Otherwise the count is followed by "field", made plural
		// by TextUtils to match the number.
		if (datamaskingTable == null) {
			return "0 fields masked";
		}
		final int maskCount = datamaskingTable.getMaskedFieldCount();
		return maskCount+" "+ TextUtils.pluralize("field", maskCount)+" masked";
	}

}

/*
 * Shows one radio button per ImportType value, each followed by an indented, wrapping label with
 * the type's extra text. Selecting a radio stores that type and asks the wizard container to
 * update its buttons, so the wizard can read getImportType, which stays null until a radio is
 * chosen.
 */
package t3.utils.export.importwizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Lists the types of import, each with its title and text; one is chosen.
 */
class ImportTypePage extends WizardPage {

	private ImportType importType;

	ImportTypePage() {
		super("importType", "Import", null);
		setDescription("Choose what to import from.");
	}

	@Override
	public void createControl(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(1, false));
		for (ImportType type : ImportType.values()) {
			Button button = new Button(area, SWT.RADIO);
			button.setText(type.getDescriptionTitle());
			button.addListener(SWT.Selection, e -> {
				// SWT.Selection also fires on the radio that loses the selection; checking
				// getSelection stores only the newly chosen type.
				if (button.getSelection()) {
					importType = type;
					getContainer().updateButtons();
				}
			});
			Label text = new Label(area, SWT.WRAP);
			text.setText(type.getDescriptionExtra());
			GridData indent = new GridData();
			// Indents the text 20 pixels under its radio button.
			indent.horizontalIndent = 20;
			text.setLayoutData(indent);
		}
		setControl(area);
	}

	/**
	 * @return the chosen type, or null
	 */
	ImportType getImportType() {
		return importType;
	}
}

package app.tasks.ui;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

import t3.utils.swt.WidgetUtils;

/**
 * Responsible for listening to changes in the selection state of time-related gui elements in
 * {@link ScheduleDialog}. Upon any reported change, the schedule is refreshed.
 *
 */
class ScheduleTimeSelectionListener extends SelectionAdapter {

    /** The combo whose selection index decides how the hour text is checked. */
    final Combo hourCombo;
    
    /** The text that holds the hour value. */
    final Text hourText;
    
    /** The button whose selection requires a complete hour input. */
    final Button enableButton;

    /** The handler that will be called if the calendar has been changed. */
    final ScheduleDialog owner;

    /**
     * Creates a new selection listener for changes to the calendar selection.
     *
     * @param owner is the dialog to refresh.
     * @param hourCombo is the combo checked together with the hour text.
     * @param hourText is the numeric input field for the hour.
     * @param enableButton is the button that requires the hour text and combo to be filled in.
     */
    ScheduleTimeSelectionListener(
        ScheduleDialog owner,
        Combo hourCombo,
        Text hourText,
        Button enableButton
    ) {
        super();
        this.owner = owner;
        this.hourCombo = hourCombo;
        this.hourText = hourText;
        this.enableButton = enableButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        
        // Clear an hour value above 23
        if (this.hourCombo.getSelectionIndex() == 1) {
            // Only combo index 1 caps the hour: text "25" is cleared, "7" is kept, and non-numeric
            // text is left unchanged.
            try {
                if (Integer.valueOf(this.hourText.getText()) > 23) {
                    this.hourText.setText("");
                }
            } catch (NumberFormatException ex) {
                // not a number: leave the text as it is
            }

        }
        // Refresh runs after the hour may have been cleared, so the schedule never sees an hour
        // above 23 under that combo index.
        this.owner.refreshSchedule();
        
        // Disable the OK button while the hour input is incomplete
        if (this.enableButton.getSelection() && (StringUtils.isEmpty(this.hourText.getText())
            || this.hourCombo.getSelectionIndex() == -1) && !WidgetUtils.isDisposed(this.owner.okButton)) {
            // This listener only ever disables OK, when the button is selected and the hour text
            // is empty or no combo entry (index -1) is chosen; the disposal check keeps it off a
            // disposed button.
            this.owner.okButton.setEnabled(false);
        }

    }

}

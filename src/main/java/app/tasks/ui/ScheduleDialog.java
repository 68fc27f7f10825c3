package app.tasks.ui;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

import app.tasks.Schedule;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * Dialog for choosing when tasks run: at a minute of every hour, or only of every n-th hour ("every") or of one hour
 * ("at"). The next run is shown, and OK is enabled only for a complete schedule.
 *
 */
class ScheduleDialog extends BaseDialog {

    private final Schedule initial;

    private Button hoursButton;
    private Combo hourCombo;
    private Text hourText;
    private Spinner minuteSpinner;
    private Label nextRunLabel;

    /** The OK button, known once the dialog is created. */
    Button okButton;

    private Schedule schedule;

    /**
     * @param initial is the schedule shown first, or null.
     */
    ScheduleDialog(Shell parentShell, Schedule initial) {
        super(parentShell);
        this.initial = initial;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(GridLayoutBuilder.create().numColumns(3).margins(8, 8, 8, 0).build());

        new Label(area, SWT.NONE).setText("Minute of the hour:");
        minuteSpinner = new Spinner(area, SWT.BORDER);
        // Selection 0, range 0 to 59, no decimal digits, step 1, page step 10.
        minuteSpinner.setValues(0, 0, 59, 0, 1, 10);
        minuteSpinner.setLayoutData(GridDataBuilder.create().span(2, 1).build());

        hoursButton = new Button(area, SWT.CHECK);
        hoursButton.setText("Only hours");
        hourCombo = new Combo(area, SWT.READ_ONLY);
        hourCombo.setItems("every", "at");
        hourCombo.select(0);
        hourText = new Text(area, SWT.BORDER);
        hourText.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, false).build());

        nextRunLabel = new Label(area, SWT.NONE);
        nextRunLabel.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).span(3, 1).build());

        if (initial != null) {
            minuteSpinner.setSelection(initial.getMinute());
            String hours = initial.getHours();
            // "*" means every hour and leaves the hour options off.
            if (!"*".equals(hours)) {
                hoursButton.setSelection(true);
                hourCombo.select(hours.contains("/") ? 0 : 1);
                hourText.setText(hours.substring(hours.indexOf('/') + 1));
            }
        }

        // The listeners are added after the initial values, so filling the widgets triggers no
        // refresh. create refreshes once OK exists.
        ScheduleTimeSelectionListener timeListener = new ScheduleTimeSelectionListener(this, hourCombo, hourText, hoursButton);
        hoursButton.addSelectionListener(timeListener);
        hourCombo.addSelectionListener(timeListener);
        hourText.addModifyListener(e -> refreshSchedule());
        minuteSpinner.addSelectionListener(new RefreshSelectionListener(this));
        return area;
    }

    @Override
    public void create() {
        super.create();
        getShell().setText("Schedule");
        okButton = getButton(IDialogConstants.OK_ID);
        refreshSchedule();
    }

    /**
     * Reads the schedule from the widgets, shows its next run and enables OK when it is complete.
     */
    void refreshSchedule() {
        // The hour widgets are enabled only while "Only hours" is checked.
        hourCombo.setEnabled(hoursButton.getSelection());
        hourText.setEnabled(hoursButton.getSelection());
        String hours = "*";
        if (hoursButton.getSelection()) {
            hours = hourCombo.getSelectionIndex() == 0 ? "*/" + hourText.getText().trim() : hourText.getText().trim();
        }
        try {
            schedule = new Schedule(hours, minuteSpinner.getSelection());
        } catch (RuntimeException e) {
            schedule = null;
        }
        nextRunLabel.setText(schedule == null ? "Please enter a valid hour."
            : "Next run: " + schedule.next(ZonedDateTime.now()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        // okButton is null until create has found the button.
        if (okButton != null) {
            okButton.setEnabled(schedule != null);
        }
    }

    /**
     * @return the chosen schedule, or null when none is complete.
     */
    Schedule getSchedule() {
        return schedule;
    }
}

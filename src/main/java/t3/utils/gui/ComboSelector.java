package t3.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only combo that offers a list of values, each shown with a label function.
 *
 * @param <T> the type of the values
 */
public class ComboSelector<T> {

	private final Combo combo;
	private final Function<T, String> labels;
	/**
	 * Kept parallel to the combo's entries: the same index refers to the same value.
	 */
	private final List<T> items = new ArrayList<>();

	public ComboSelector(Composite parent, Function<T, String> labels) {
		this.combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		this.labels = labels;
	}

	/**
	 * Replaces the values and selects one of them.
	 */
	public void setItems(List<T> values, T selected) {
		// Both lists are rebuilt together so their indexes stay aligned.
		items.clear();
		items.addAll(values);
		combo.removeAll();
		for (T value : values) {
			combo.add(labels.apply(value));
		}
		// If selected is not among the values, nothing is selected and getSelected returns null.
		select(selected);
	}

	/**
	 * @param listener receives the newly selected value
	 */
	public void onSelection(Consumer<T> listener) {
		// The listener gets null when nothing is selected.
		combo.addListener(SWT.Selection, e -> listener.accept(getSelected()));
	}

	public void select(T value) {
		// Uses equals, so with duplicate values the first one wins. An absent value leaves the
		// selection unchanged.
		int index = items.indexOf(value);
		if (index >= 0) {
			combo.select(index);
		}
	}

	public T getSelected() {
		int index = combo.getSelectionIndex();
		return index < 0 ? null : items.get(index);
	}

	public void setEnabled(boolean enabled) {
		combo.setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		combo.setVisible(visible);
	}

	public void setLayoutData(Object layoutData) {
		combo.setLayoutData(layoutData);
	}
}

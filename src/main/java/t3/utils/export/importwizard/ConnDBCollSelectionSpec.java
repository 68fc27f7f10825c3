/*
 * Describes a stateful source-selection component with type name ConnDBCollSelectionComposite and
 * version 1, and builds a SourceComposite for a given state context; create delegates to
 * createComposite, so both yield the same kind of composite.
 */
package t3.utils.export.importwizard;

import java.util.Map;

import t3.utils.state.StateContext;
import t3.utils.state.StateDescriptor;
import t3.utils.state.StatefulComponent;

public class ConnDBCollSelectionSpec extends StateDescriptor {

	public ConnDBCollSelectionSpec() {
		
	}
	
	public ConnDBCollSelectionSpec(Map<String, Object> args) {
		super(args);
	}
	
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public String getType() {
		return "ConnDBCollSelectionComposite";
	}
	
	public SourceComposite createComposite(StateContext parent) {
		return new SourceComposite(this, parent);
	}
	
	@Override
	public StatefulComponent create(StateContext parent) {
		return createComposite(parent);
	}

}

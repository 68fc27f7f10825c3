package t3.utils.export.importwizard;

import java.util.Map;

import t3.utils.spec.CompositeSpec;
import t3.utils.spec.SpecComposite;
import t3.utils.spec.SpecContext;

public class ConnDBCollSelectionSpec extends CompositeSpec {

	public ConnDBCollSelectionSpec() {
		
	}
	
	public ConnDBCollSelectionSpec(Map<String, Object> args) {
		super(args);
	}
	
	@Override
	public int getVersion() {
		// The version number is tied to the stored spec format.
		return 1;
	}

	@Override
	public String getType() {
		// This type string must stay stable, because saved specs refer to it.
		return "ConnDBCollSelectionComposite";
	}
	
	public ConnDBCollSelectionComposite createComposite(SpecContext parent) {
		return new ConnDBCollSelectionComposite(this, parent);
	}
	
	@Override
	public SpecComposite createSpecComposite(SpecContext parent) {
		return createComposite(parent);
	}

}

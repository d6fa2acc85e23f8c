/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Extra.Time.Clock;

public class AtomType extends ComponentType {
	private PetriNet behavior;

	public PetriNet getBehavior() {
		return behavior;
	}

	public void setBehavior(PetriNet behavior) {
		this.behavior = behavior;
	}

	/** Ports added here get this type as their container (Port.eContainer()). */
	private final EList<InternalPort> internalPort = new OwnedPortList<InternalPort>(this);

	public EList<InternalPort> getInternalPort() {
		return internalPort;
	}

	private final EList<InternalVariable> internalVariable = new BasicEList<InternalVariable>();

	public EList<InternalVariable> getInternalVariable() {
		return internalVariable;
	}

	private final EList<Clock> clock = new BasicEList<Clock>();

	public EList<Clock> getClock() {
		return clock;
	}
}

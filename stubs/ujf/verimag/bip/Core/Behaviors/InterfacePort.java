/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import ujf.verimag.bip.Core.PortExpressions.PortReference;

/**
 * An exported port. In an atomic type its target is a SimplePortReference to an internal port;
 * in a compound type an InstancePortReference to an interface port of a subcomponent.
 */
public class InterfacePort extends Port {
	private PortReference target;

	public PortReference getTarget() {
		return target;
	}

	public void setTarget(PortReference target) {
		this.target = target;
	}
}

/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.PortExpressions.PortReference;

/**
 * A port of a part: the part's type's interface port, seen through the part.
 */
public class InstancePortReference implements PortReference, ActualPortParameter {
	private Port targetPort;

	public Port getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(Port targetPort) {
		this.targetPort = targetPort;
	}

	private PartElementReference targetInstance;

	public PartElementReference getTargetInstance() {
		return targetInstance;
	}

	public void setTargetInstance(PartElementReference targetInstance) {
		this.targetInstance = targetInstance;
	}
}

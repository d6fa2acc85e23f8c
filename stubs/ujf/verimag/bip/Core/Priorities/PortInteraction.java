/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Priorities;

import ujf.verimag.bip.Core.Behaviors.Port;

/**
 * A port of an atomic type, as a side of the atom's priority rule.
 */
public class PortInteraction implements PriorityInteraction {
	private Port targetPort;

	public Port getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(Port targetPort) {
		this.targetPort = targetPort;
	}
}

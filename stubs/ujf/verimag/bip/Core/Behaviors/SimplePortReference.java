/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import ujf.verimag.bip.Core.PortExpressions.PortReference;

/**
 * A reference to a port of the enclosing type (an internal port, or a connector type's port parameter).
 */
public class SimplePortReference implements PortReference {
	private Port targetPort;

	public Port getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(Port targetPort) {
		this.targetPort = targetPort;
	}
}

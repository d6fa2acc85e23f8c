/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

import ujf.verimag.bip.Core.PortExpressions.PortReference;

/**
 * p.v in a connector: the variable v (a parameter of the port type) of the port bound to port parameter p.
 */
public class PortVariableReference extends VariableReference {
	private PortReference targetPort;

	public PortReference getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(PortReference targetPort) {
		this.targetPort = targetPort;
	}
}

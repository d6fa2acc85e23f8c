/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.PortExpressions;

import ujf.verimag.bip.Core.Behaviors.Port;

public interface PortReference extends ACExpression {
	Port getTargetPort();

	void setTargetPort(Port targetPort);
}

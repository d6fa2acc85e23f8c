/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.NamedElement;

public class Connector extends NamedElement implements Part {
	private ConnectorType type;

	public ConnectorType getType() {
		return type;
	}

	public void setType(ConnectorType type) {
		this.type = type;
	}

	private final EList<ActualPortParameter> actualPort = new BasicEList<ActualPortParameter>();

	public EList<ActualPortParameter> getActualPort() {
		return actualPort;
	}
}

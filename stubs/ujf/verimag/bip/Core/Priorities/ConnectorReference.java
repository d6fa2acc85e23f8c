/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Priorities;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.Expression;
import ujf.verimag.bip.Core.Interactions.Connector;

public class ConnectorReference {
	private Connector targetConnector;

	public Connector getTargetConnector() {
		return targetConnector;
	}

	public void setTargetConnector(Connector targetConnector) {
		this.targetConnector = targetConnector;
	}

	private final EList<Expression> index = new BasicEList<Expression>();

	public EList<Expression> getIndex() {
		return index;
	}
}

/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.OwnedPortList;
import ujf.verimag.bip.Core.PortExpressions.PortExpression;

public class ConnectorType extends BipType {
	/** Ports added here get this type as their container (Port.eContainer()). */
	private final EList<PortParameter> portParameter = new OwnedPortList<PortParameter>(this);

	public EList<PortParameter> getPortParameter() {
		return portParameter;
	}

	private PortExpression definition;

	public PortExpression getDefinition() {
		return definition;
	}

	public void setDefinition(PortExpression definition) {
		this.definition = definition;
	}

	private final EList<InteractionSpecification> interactionSpecification = new BasicEList<InteractionSpecification>();

	public EList<InteractionSpecification> getInteractionSpecification() {
		return interactionSpecification;
	}
}

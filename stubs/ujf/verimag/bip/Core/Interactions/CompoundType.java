/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Modules.Declaration;

public class CompoundType extends ComponentType {
	private final EList<Component> subcomponent = new BasicEList<Component>();

	public EList<Component> getSubcomponent() {
		return subcomponent;
	}

	private final EList<Connector> connector = new BasicEList<Connector>();

	public EList<Connector> getConnector() {
		return connector;
	}

	/** The declared parts: the subcomponents, then the connectors (a new list on each call). */
	public EList<Declaration> getDeclaration() {
		EList<Declaration> parts = new BasicEList<Declaration>();
		parts.addAll(subcomponent);
		parts.addAll(connector);
		return parts;
	}
}

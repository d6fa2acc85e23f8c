/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.Expression;
import ujf.verimag.bip.Core.Behaviors.NamedElement;

/**
 * The Component made by the parser and by code that builds models.
 */
public class ComponentImpl extends NamedElement implements Component {
	private ComponentType type;

	public ComponentType getType() {
		return type;
	}

	public void setType(ComponentType type) {
		this.type = type;
	}

	private final EList<Expression> actualData = new BasicEList<Expression>();

	public EList<Expression> getActualData() {
		return actualData;
	}
}

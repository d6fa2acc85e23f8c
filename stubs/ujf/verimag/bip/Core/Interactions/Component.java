/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.Expression;

/**
 * A subcomponent: an instance of a component type with its actual data. Made as a ComponentImpl.
 */
public interface Component extends Part {
	ComponentType getType();

	void setType(ComponentType type);

	EList<Expression> getActualData();
}

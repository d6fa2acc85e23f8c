/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A port of an atomic type; its exposed variables are the atom's data bound to the port type's parameters, in order.
 */
public class InternalPort extends Port {
	private final EList<Variable> exposedVariable = new BasicEList<Variable>();

	public EList<Variable> getExposedVariable() {
		return exposedVariable;
	}
}

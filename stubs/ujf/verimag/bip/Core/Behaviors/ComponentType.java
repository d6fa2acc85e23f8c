/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Priorities.PriorityRule;

public abstract class ComponentType extends PartType implements ParameterizedElement {
	private final EList<VariableParameter> variableParameter = new BasicEList<VariableParameter>();

	public EList<VariableParameter> getVariableParameter() {
		return variableParameter;
	}

	private final EList<InterfaceVariable> interfaceVariable = new BasicEList<InterfaceVariable>();

	public EList<InterfaceVariable> getInterfaceVariable() {
		return interfaceVariable;
	}

	private final EList<PriorityRule> priorityRule = new BasicEList<PriorityRule>();

	public EList<PriorityRule> getPriorityRule() {
		return priorityRule;
	}
}

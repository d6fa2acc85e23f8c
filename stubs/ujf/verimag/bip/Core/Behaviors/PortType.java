/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A port type; its variable parameters are the data a port of this type carries.
 */
public class PortType extends BipType implements ParameterizedElement {
	private final EList<VariableParameter> variableParameter = new BasicEList<VariableParameter>();

	public EList<VariableParameter> getVariableParameter() {
		return variableParameter;
	}
}

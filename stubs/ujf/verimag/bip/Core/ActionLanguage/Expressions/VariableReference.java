/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

import ujf.verimag.bip.Core.Behaviors.Variable;

public abstract class VariableReference implements DataReference {
	private Variable targetVariable;

	public Variable getTargetVariable() {
		return targetVariable;
	}

	public void setTargetVariable(Variable targetVariable) {
		this.targetVariable = targetVariable;
	}
}

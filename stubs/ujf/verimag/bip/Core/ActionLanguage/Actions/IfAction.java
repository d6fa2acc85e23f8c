/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Actions;

import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.Expression;

public class IfAction implements Action {
	private Expression condition;

	public Expression getCondition() {
		return condition;
	}

	public void setCondition(Expression condition) {
		this.condition = condition;
	}

	private Action ifCase;

	public Action getIfCase() {
		return ifCase;
	}

	public void setIfCase(Action ifCase) {
		this.ifCase = ifCase;
	}

	private Action elseCase;

	public Action getElseCase() {
		return elseCase;
	}

	public void setElseCase(Action elseCase) {
		this.elseCase = elseCase;
	}
}

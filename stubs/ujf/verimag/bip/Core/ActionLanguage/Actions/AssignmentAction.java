/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Actions;

import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.Expression;

public class AssignmentAction implements Action {
	private DataReference assignedTarget;

	public DataReference getAssignedTarget() {
		return assignedTarget;
	}

	public void setAssignedTarget(DataReference assignedTarget) {
		this.assignedTarget = assignedTarget;
	}

	private Expression assignedValue;

	public Expression getAssignedValue() {
		return assignedValue;
	}

	public void setAssignedValue(Expression assignedValue) {
		this.assignedValue = assignedValue;
	}
}

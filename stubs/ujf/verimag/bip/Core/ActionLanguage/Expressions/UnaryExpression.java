/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

import ujf.verimag.bip.Core.Behaviors.Expression;

public class UnaryExpression implements Expression {
	private UnaryOperator operator;

	public UnaryOperator getOperator() {
		return operator;
	}

	public void setOperator(UnaryOperator operator) {
		this.operator = operator;
	}

	private Expression operand;

	public Expression getOperand() {
		return operand;
	}

	public void setOperand(Expression operand) {
		this.operand = operand;
	}

	private boolean postfix;

	public boolean isPostfix() {
		return postfix;
	}

	public void setPostfix(boolean postfix) {
		this.postfix = postfix;
	}
}

/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

import ujf.verimag.bip.Core.Behaviors.Expression;

public class BooleanLiteral implements Expression {
	private boolean bValue;

	public boolean isBValue() {
		return bValue;
	}

	public void setBValue(boolean bValue) {
		this.bValue = bValue;
	}
}

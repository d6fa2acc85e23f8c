/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

import ujf.verimag.bip.Core.Behaviors.Expression;

public abstract class DataNavigationExpression implements DataReference {
	private Expression navigated;

	public Expression getNavigated() {
		return navigated;
	}

	public void setNavigated(Expression navigated) {
		this.navigated = navigated;
	}
}

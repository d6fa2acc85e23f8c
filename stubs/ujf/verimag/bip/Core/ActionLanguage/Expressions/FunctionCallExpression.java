/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.Expression;

/**
 * f(a, b), or n.f(a, b) when navigated is n. Used as an action too.
 */
public class FunctionCallExpression implements Expression, Action {
	private String functionName;

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	private Expression navigated;

	public Expression getNavigated() {
		return navigated;
	}

	public void setNavigated(Expression navigated) {
		this.navigated = navigated;
	}

	private boolean isOnRef;

	public boolean isIsOnRef() {
		return isOnRef;
	}

	public void setIsOnRef(boolean isOnRef) {
		this.isOnRef = isOnRef;
	}

	private final EList<Expression> actualData = new BasicEList<Expression>();

	public EList<Expression> getActualData() {
		return actualData;
	}
}

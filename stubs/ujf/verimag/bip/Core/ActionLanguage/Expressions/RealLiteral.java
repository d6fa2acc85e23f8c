/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

import ujf.verimag.bip.Core.Behaviors.Expression;

/**
 * rValue is the literal's text.
 */
public class RealLiteral implements Expression {
	private String rValue;

	public String getRValue() {
		return rValue;
	}

	public void setRValue(String rValue) {
		this.rValue = rValue;
	}
}

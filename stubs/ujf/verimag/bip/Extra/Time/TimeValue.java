/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Extra.Time;

import ujf.verimag.bip.Core.Behaviors.Expression;

/**
 * An amount of time. No expression: an open bound. TimeUnit.DEFAULT: the clock's own unit.
 */
public class TimeValue {
	private Expression expression;

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	private TimeUnit timeUnit = TimeUnit.DEFAULT;

	public TimeUnit getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(TimeUnit timeUnit) {
		this.timeUnit = timeUnit;
	}
}

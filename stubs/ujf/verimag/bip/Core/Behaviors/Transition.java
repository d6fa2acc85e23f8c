/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.PortExpressions.PortReference;
import ujf.verimag.bip.Extra.Time.ClockAction;
import ujf.verimag.bip.Extra.Time.TimeConstraint;
import ujf.verimag.bip.Extra.Time.Urgency;

public class Transition {
	private PortReference trigger;

	public PortReference getTrigger() {
		return trigger;
	}

	public void setTrigger(PortReference trigger) {
		this.trigger = trigger;
	}

	private final EList<State> origin = new BasicEList<State>();

	public EList<State> getOrigin() {
		return origin;
	}

	private final EList<State> destination = new BasicEList<State>();

	public EList<State> getDestination() {
		return destination;
	}

	private Expression guard;

	public Expression getGuard() {
		return guard;
	}

	public void setGuard(Expression guard) {
		this.guard = guard;
	}

	private TimeConstraint timeConstraint;

	public TimeConstraint getTimeConstraint() {
		return timeConstraint;
	}

	public void setTimeConstraint(TimeConstraint timeConstraint) {
		this.timeConstraint = timeConstraint;
	}

	private Urgency urgency = Urgency.LAZY;

	public Urgency getUrgency() {
		return urgency;
	}

	public void setUrgency(Urgency urgency) {
		this.urgency = urgency;
	}

	private final EList<ClockAction> clockAction = new BasicEList<ClockAction>();

	public EList<ClockAction> getClockAction() {
		return clockAction;
	}

	private Action action;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}

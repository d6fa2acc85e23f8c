/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Extra.Time;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class TimeConstraint {
	private final EList<ClockConstraint> clockConstraint = new BasicEList<ClockConstraint>();

	public EList<ClockConstraint> getClockConstraint() {
		return clockConstraint;
	}
}

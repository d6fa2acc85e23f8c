/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Extra.Time;

import ujf.verimag.bip.Core.Behaviors.NamedElement;

/**
 * A clock of an atomic type; getUnit().getTimeUnit() is its unit (unit is null when none was given).
 */
public class Clock extends NamedElement {
	private TimeValue unit;

	public TimeValue getUnit() {
		return unit;
	}

	public void setUnit(TimeValue unit) {
		this.unit = unit;
	}
}

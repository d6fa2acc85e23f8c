/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Priorities;

import ujf.verimag.bip.Core.Behaviors.NamedElement;

/**
 * lower < greater. In a compound type both sides are InstanceInteractions; an atomic type's rule names ports (PortInteraction).
 */
public class PriorityRule extends NamedElement {
	private PriorityInteraction lower;

	public PriorityInteraction getLower() {
		return lower;
	}

	public void setLower(PriorityInteraction lower) {
		this.lower = lower;
	}

	private PriorityInteraction greater;

	public PriorityInteraction getGreater() {
		return greater;
	}

	public void setGreater(PriorityInteraction greater) {
		this.greater = greater;
	}
}

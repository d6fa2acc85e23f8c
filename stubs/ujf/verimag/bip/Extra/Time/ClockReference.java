/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Extra.Time;

public class ClockReference {
	private Clock targetClock;

	public Clock getTargetClock() {
		return targetClock;
	}

	public void setTargetClock(Clock targetClock) {
		this.targetClock = targetClock;
	}
}

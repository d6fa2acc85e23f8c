/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Extra.Time;

public class TimeInterval {
	private TimeValue lowerBound;

	public TimeValue getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(TimeValue lowerBound) {
		this.lowerBound = lowerBound;
	}

	private TimeValue upperBound;

	public TimeValue getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(TimeValue upperBound) {
		this.upperBound = upperBound;
	}
}

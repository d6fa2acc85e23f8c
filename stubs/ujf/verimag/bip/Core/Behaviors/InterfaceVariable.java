/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

public class InterfaceVariable extends Variable {
	private Variable target;

	public Variable getTarget() {
		return target;
	}

	public void setTarget(Variable target) {
		this.target = target;
	}
}

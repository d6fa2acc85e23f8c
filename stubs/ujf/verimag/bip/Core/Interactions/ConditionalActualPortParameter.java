/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

public class ConditionalActualPortParameter implements ActualPortParameter {
	private ActualPortParameter trueCase;

	public ActualPortParameter getTrueCase() {
		return trueCase;
	}

	public void setTrueCase(ActualPortParameter trueCase) {
		this.trueCase = trueCase;
	}

	private ActualPortParameter falseCase;

	public ActualPortParameter getFalseCase() {
		return falseCase;
	}

	public void setFalseCase(ActualPortParameter falseCase) {
		this.falseCase = falseCase;
	}
}

/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import ujf.verimag.bip.Core.Behaviors.Action;

public class InteractionSpecification {
	private Interaction interaction;

	public Interaction getInteraction() {
		return interaction;
	}

	public void setInteraction(Interaction interaction) {
		this.interaction = interaction;
	}

	private Action upAction;

	public Action getUpAction() {
		return upAction;
	}

	public void setUpAction(Action upAction) {
		this.upAction = upAction;
	}

	private Action downAction;

	public Action getDownAction() {
		return downAction;
	}

	public void setDownAction(Action downAction) {
		this.downAction = downAction;
	}
}

/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * The behavior of an atomic type: its places (states), transitions, initial places and initial action.
 */
public class PetriNet {
	private final EList<State> state = new BasicEList<State>();

	public EList<State> getState() {
		return state;
	}

	private final EList<Transition> transition = new BasicEList<Transition>();

	public EList<Transition> getTransition() {
		return transition;
	}

	private final EList<State> initialState = new BasicEList<State>();

	public EList<State> getInitialState() {
		return initialState;
	}

	private Action initialization;

	public Action getInitialization() {
		return initialization;
	}

	public void setInitialization(Action initialization) {
		this.initialization = initialization;
	}
}

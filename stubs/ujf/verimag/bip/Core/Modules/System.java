/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Modules;

import ujf.verimag.bip.Core.Interactions.Component;

/**
 * A model: its types and the root component.
 */
public class System extends Module {
	private Component root;

	public Component getRoot() {
		return root;
	}

	public void setRoot(Component root) {
		this.root = root;
	}
}

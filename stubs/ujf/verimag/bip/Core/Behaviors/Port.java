/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

public abstract class Port extends NamedElement {
	private PortType type;

	public PortType getType() {
		return type;
	}

	public void setType(PortType type) {
		this.type = type;
	}

	private Object container;

	/** The type that holds this port; set when the port is added to one of its port lists. */
	public Object eContainer() {
		return container;
	}

	void setContainer(Object container) {
		this.container = container;
	}
}

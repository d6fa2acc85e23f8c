/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.BasicEList;

/**
 * A type's list of ports: a port added to it gets the type as its container.
 */
public class OwnedPortList<P extends Port> extends BasicEList<P> {
	private static final long serialVersionUID = 1L;

	private final Object owner;

	public OwnedPortList(Object owner) {
		this.owner = owner;
	}

	@Override
	protected void didAdd(int index, P port) {
		port.setContainer(owner);
	}

	@Override
	protected void didSet(int index, P newPort, P oldPort) {
		newPort.setContainer(owner);
	}
}

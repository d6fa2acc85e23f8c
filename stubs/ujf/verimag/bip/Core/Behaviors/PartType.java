/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

import org.eclipse.emf.common.util.EList;

/**
 * A type whose instances offer interface (exported) ports.
 */
public abstract class PartType extends BipType {
	/** Ports added here get this type as their container (Port.eContainer()). */
	private final EList<InterfacePort> interfacePort = new OwnedPortList<InterfacePort>(this);

	public EList<InterfacePort> getInterfacePort() {
		return interfacePort;
	}
}

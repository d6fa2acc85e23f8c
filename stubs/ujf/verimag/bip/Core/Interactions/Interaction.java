/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.PortExpressions.PortReference;

/**
 * The ports of a connector type that take part in one interaction.
 */
public class Interaction {
	private final EList<PortReference> port = new BasicEList<PortReference>();

	public EList<PortReference> getPort() {
		return port;
	}
}

/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Modules;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.NamedElement;
import ujf.verimag.bip.Core.Behaviors.OpaqueDataType;

public abstract class Module extends NamedElement {
	private final EList<BipType> bipType = new BasicEList<BipType>();

	public EList<BipType> getBipType() {
		return bipType;
	}

	private final EList<OpaqueDataType> dataType = new BasicEList<OpaqueDataType>();

	public EList<OpaqueDataType> getDataType() {
		return dataType;
	}
}

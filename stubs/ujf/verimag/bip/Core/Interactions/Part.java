/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import ujf.verimag.bip.Core.Modules.Declaration;

/**
 * A subcomponent or a connector of a compound type.
 */
public interface Part extends Declaration {
	String getName();

	void setName(String name);
}

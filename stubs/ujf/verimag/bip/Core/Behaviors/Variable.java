/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Behaviors;

public abstract class Variable extends NamedElement {
	private OpaqueDataType type;

	public OpaqueDataType getType() {
		return type;
	}

	public void setType(OpaqueDataType type) {
		this.type = type;
	}
}

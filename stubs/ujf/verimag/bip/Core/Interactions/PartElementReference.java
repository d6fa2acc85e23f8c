/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Interactions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.Expression;

public class PartElementReference {
	private Part targetPart;

	public Part getTargetPart() {
		return targetPart;
	}

	public void setTargetPart(Part targetPart) {
		this.targetPart = targetPart;
	}

	private final EList<Expression> index = new BasicEList<Expression>();

	public EList<Expression> getIndex() {
		return index;
	}

	/** The name of the referenced part. */
	@Override
	public String toString() {
		return targetPart == null ? "null" : targetPart.getName();
	}
}

/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.PortExpressions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * Strong synchronization of its operands.
 */
public class ACFusion implements ACExpression {
	private final EList<ACExpression> operand = new BasicEList<ACExpression>();

	public EList<ACExpression> getOperand() {
		return operand;
	}
}

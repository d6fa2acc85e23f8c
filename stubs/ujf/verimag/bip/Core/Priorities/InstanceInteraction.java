/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.Priorities;

/**
 * The interaction of a connector of a compound type.
 */
public class InstanceInteraction implements PriorityInteraction {
	private ConnectorReference targetInstance;

	public ConnectorReference getTargetInstance() {
		return targetInstance;
	}

	public void setTargetInstance(ConnectorReference targetInstance) {
		this.targetInstance = targetInstance;
	}
}

/*
 * Represents one interaction of a connector, and reads its port count, action presence and name
 * from the owning connector's model object.
 */
package cn.edu.evmenex.tsmart.bip.summary;

public class InteractionInstance {
    public int id;
    public ConnectorInstance owner;

    public int getNumberOfPorts() {
        return owner.connector.getActualPort().size();
    }

    /**
     * True when the connector's type declares at least one interaction specification.
     */
    public boolean hasDefinedAction() {
        if (owner.connector.getType().getInteractionSpecification().size() > 0)
            return true;
        else
            return false;
    }

    public String getConnectorName() {
        return owner.connector.getName();
    }

    /**
     * Hash and equality depend only on the owner, so all interactions of one connector compare
     * equal.
     */
    @Override
    public int hashCode() {
        return owner.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof InteractionInstance) {
            if (obj == this) return true;
            InteractionInstance that = (InteractionInstance)obj;
            if (this.owner == that.owner)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}

/*
 * Represents one port of a component instance, created by ModelSummary.addPort. The transitions
 * the port triggers are appended by addTransition, and identity rests on the Port reference plus
 * the owner.
 */
package cn.edu.evmenex.tsmart.bip.summary;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.Port;

public class PortInstance {
    public int id;
    public Port port;
    public ComponentInstance owner;
    public List<TransitionInstance> labeled = new ArrayList<>();
    /**
     * Set once by addPort; a false value is what ModelSummary.countInternalPorts counts.
     */
    public boolean exported;

    public List<TransitionInstance> getTransitions() {
        return labeled;
    }

    public boolean isExported() {
        return exported;
    }

    public int getLabeledTransitionCount() {
        return labeled.size();
    }

    public String getFullName() {
        return owner.component.getName() + "." + port.getName();
    }

    @Override
    public int hashCode() {
        // Equal instances share the same port and owner, so their hashes always agree.
        return port.hashCode() * 13 + owner.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof PortInstance) {
            if (obj == this) return true;
            PortInstance that = (PortInstance)obj;
            if (this.port == that.port && this.owner == that.owner)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}

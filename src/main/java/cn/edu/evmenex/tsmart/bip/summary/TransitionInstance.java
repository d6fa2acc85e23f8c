/*
 * Represents one transition of a component instance and links its trigger PortInstance with its
 * origin and destination PlaceInstances; ModelSummary.addTransition sets every field. Identity
 * rests on the Transition reference plus the owner.
 */
package cn.edu.evmenex.tsmart.bip.summary;

import ujf.verimag.bip.Core.Behaviors.Transition;

public class TransitionInstance {
    public int id;
    public Transition transition;
    public ComponentInstance owner;
    public PortInstance port;
    public PlaceInstance origin;
    public PlaceInstance destination;

    /**
     * With id 3, component C, port p and places s0 and s1, this yields "[id=3][C](p) s0 -> s1".
     */
    public String getShortRepr() {
        return String.format(
                "[id=%d][%s](%s) %s -> %s",
                this.id,
                owner.component.getName(),
                port.port.getName(),
                origin.place.getName(),
                destination.place.getName()
        );
    }

    @Override
    public int hashCode() {
        return transition.hashCode() * 13 + owner.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof TransitionInstance) {
            if (obj == this) return true;
            TransitionInstance that = (TransitionInstance)obj;
            if (this.transition == that.transition && this.owner == that.owner)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}

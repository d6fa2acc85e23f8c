/*
 * Represents one state of a component instance's Petri net, together with the transitions leaving
 * it. ModelSummary.addPlace creates it, and addTransition appends to its outgoing list. Equality
 * and hashing combine the State reference and the owner.
 */
package cn.edu.evmenex.tsmart.bip.summary;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.State;

public class PlaceInstance {
    public int id;
    public State place;
    public ComponentInstance owner;
    public List<TransitionInstance> outgoing = new ArrayList<>();

    /**
     * Produces "component.place". A null component name becomes "null".
     */
    public String getFullName() {
        return owner.component.getName() + "." + place.getName();
    }

    public void addOutgoing(TransitionInstance transition) {
        outgoing.add(transition);
    }

    public List<TransitionInstance> getOutgoingTransitions() {
        return outgoing;
    }

    public int getOutgoingTransitionCount() {
        return outgoing.size();
    }

    /**
     * Equal instances share the same place and owner references, so their hashes always agree; the
     * factor 13 mixes the two parts.
     */
    @Override
    public int hashCode() {
        return place.hashCode() * 13 + owner.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof PlaceInstance) {
            if (obj == this) return true;
            PlaceInstance that = (PlaceInstance)obj;
            if (this.place == that.place && this.owner == that.owner)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}

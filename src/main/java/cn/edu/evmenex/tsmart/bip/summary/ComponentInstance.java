/*
 * Wraps one model Component with an id and the port, place and transition instances that
 * ModelSummary registers for it. Its lists are appended to by ModelSummary's add methods, while
 * the count methods read the component's declared type. Equality and hashing follow the wrapped
 * component's reference.
 */
package cn.edu.evmenex.tsmart.bip.summary;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Interactions.Component;

public class ComponentInstance {
    public int id;
    public Component component;
    public List<PortInstance> ports = new ArrayList<>();
    public List<PlaceInstance> places = new ArrayList<>();
    public List<TransitionInstance> transitions = new ArrayList<>();

    public List<PortInstance> getPorts() {
        return ports;
    }

    /**
     * Counts the internal ports declared on the component's AtomType, not the registered ports
     * list; a non-atomic type makes the cast throw ClassCastException.
     */
    public int getPortCount() {
        AtomType atom = (AtomType)component.getType();
        return atom.getInternalPort().size();
    }

    /**
     * Assumes the atom's behavior is a PetriNet and counts its states; any other behavior fails
     * the cast.
     */
    public int getPlaceCount() {
        AtomType atom = (AtomType)component.getType();
        PetriNet pn = (PetriNet)atom.getBehavior();
        return pn.getState().size();
    }

    public List<PlaceInstance> getPlaces() {
        return places;
    }

    @Override
    public int hashCode() {
        return component.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof ComponentInstance) {
            if (obj == this) return true;
            ComponentInstance that = (ComponentInstance)obj;
            if (this.component == that.component)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
}

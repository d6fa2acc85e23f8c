/*
 * Builds and indexes the instance graph of a model: components, their ports and places,
 * transitions, connectors, interactions and priorities, each in its own list. Every add method
 * sets the new object's id to the list size before appending, so ids count from 0 in insertion
 * order within each kind. Lookups scan the lists, match model objects by reference and throw
 * RuntimeException when nothing matches. Calls must follow dependencies: a component before its
 * ports and places, and these before the transitions that use them.
 */
package cn.edu.evmenex.tsmart.bip.summary;

import cn.edu.evmenex.tsmart.bip.utils.StatUtil;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;

public class ModelSummary {
    public static class ComponentProperty {
        public int id;
    }

    public static class ConnectorProperty {
        public int id;
        public List<InteractionInstance> interactions = new ArrayList<>();
    }

    private List<ComponentInstance> components = new ArrayList<>();

    /**
     * Only the id and component are set here; the instance's lists are filled later by addPort,
     * addPlace and addTransition.
     */
    public ComponentInstance addComponent(Component com) {
        ComponentInstance ci = new ComponentInstance();
        ci.id = components.size();
        ci.component = com;

        components.add(ci);

        return ci;
    }

    public List<ComponentInstance> getComponents() {
        return components;
    }

    public ComponentInstance getComponentInstance(Component com) {
        for (ComponentInstance ci : components) {
            if (ci.component == com) {
                return ci;
            }
        }
        throw new RuntimeException("ComponentInstance not found!");
    }

    /**
     * Returns the first component whose name matches, so with duplicate names the earliest
     * registered one wins.
     */
    public ComponentInstance searchComponentInstance(String name) {
        for (ComponentInstance ci : components) {
            if (ci.component.getName().equals(name)) {
                return ci;
            }
        }
        throw new RuntimeException("ComponentInstance not found!");
    }

    private List<PlaceInstance> places = new ArrayList<>();

    /**
     * Appends the same object to both the global list and the owner's places.
     */
    public PlaceInstance addPlace(State place, ComponentInstance com) {
        PlaceInstance pi = new PlaceInstance();
        pi.place = place;
        pi.owner = com;
        pi.id = places.size();

        places.add(pi);
        com.places.add(pi);

        return pi;
    }

    /**
     * Matching on the owner as well as the State lets one State be registered once per component
     * without clashing.
     */
    public PlaceInstance getPlaceInstance(State place, ComponentInstance com) {
        for (PlaceInstance pi : places) {
            if (pi.place == place && pi.owner == com) {
                return pi;
            }
        }
        throw new RuntimeException("PlaceInstance not found exception!");
    }

    public List<PlaceInstance> getPlaces() {
        return places;
    }

    private List<TransitionInstance> transitions = new ArrayList<>();

    /**
     * Expects exactly one origin and one destination; the asserts check this only when assertions
     * are enabled, and otherwise the first entries are used. The trigger port and both places must
     * already be registered for this component, or a lookup throws before anything is linked.
     */
    public TransitionInstance addTransition(Transition t, ComponentInstance com) {
        assert (t.getOrigin().size() == 1);
        assert (t.getDestination().size() == 1);

        State origin = t.getOrigin().get(0);
        State destination = t.getDestination().get(0);

        TransitionInstance trans = new TransitionInstance();
        trans.id = transitions.size();
        trans.owner = com;
        trans.transition = t;
        trans.port = getPortInstance(t.getTrigger().getTargetPort(), com);
        trans.origin = getPlaceInstance(origin, com);
        trans.destination = getPlaceInstance(destination, com);

        // Links the transition into the global list, the origin's outgoing list, the owner's
        // transitions and the port's labeled list; the destination gets no incoming link.
        transitions.add(trans);
        trans.origin.addOutgoing(trans);
        com.transitions.add(trans);
        trans.port.labeled.add(trans);

        return trans;
    }

    public List<TransitionInstance> getTransitions() {
        return transitions;
    }

    List<PortInstance> ports = new ArrayList<>();

    public PortInstance addPort(Port p, ComponentInstance com, boolean exported) {
        PortInstance pi = new PortInstance();
        pi.port = p;
        pi.exported = exported;
        pi.owner = com;
        pi.id = ports.size();

        ports.add(pi);
        com.ports.add(pi);

        return pi;
    }

    /**
     * Same pairing rule as getPlaceInstance: the Port and the owning instance must both match by
     * reference.
     */
    public PortInstance getPortInstance(Port port, ComponentInstance com) {
        for (PortInstance pi : ports) {
            if (pi.port == port && pi.owner == com) {
                return pi;
            }
        }
        throw new RuntimeException("PlaceInstance not found exception!");
    }

    public List<PortInstance> getPorts() {
        return ports;
    }

    private PortInstance searchPortInstance(Port port, Component com) {
        for (PortInstance pi : ports) {
            if (pi.port == port && pi.owner == com) {
                return pi;
            }
        }
        throw new RuntimeException("PortInstance not found!");
    }

    private List<ConnectorInstance> connectors = new ArrayList<>();

    /**
     * No interactions are created here; addInteraction must be called for each one.
     */
    public ConnectorInstance addConnector(Connector conn) {
        ConnectorInstance ci = new ConnectorInstance();
        ci.id = connectors.size();
        ci.connector = conn;

        connectors.add(ci);

        return ci;
    }

    public ConnectorInstance searchConnectorInstance(String name) {
        for (ConnectorInstance ci : connectors) {
            if (ci.connector.getName().equals(name)) {
                return ci;
            }
        }
        throw new RuntimeException("ConnectorInstance not found!");
    }

    private ConnectorInstance searchConnectorInstance(Connector conn) {
        for (ConnectorInstance ci : connectors) {
            if (ci.connector == conn) {
                return ci;
            }
        }
        throw new RuntimeException("ConnectorInstance not found!");
    }

    public List<ConnectorInstance> getConnectors() {
        return connectors;
    }

    private List<ConnectorInstance> ioConnectors = new ArrayList<>();

    /**
     * Does not check for duplicates, so a connector registered twice counts twice in
     * getIoInteractionCount.
     */
    public void registerIoConnector(ConnectorInstance conn) {
        ioConnectors.add(conn);
    }

    public List<ConnectorInstance> getIoConnectors() {
        return ioConnectors;
    }

    /**
     * contains relies on ConnectorInstance.equals, so any instance wrapping the same Connector
     * matches.
     */
    public boolean isIoConnector(ConnectorInstance conn) {
        return ioConnectors.contains(conn);
    }

    private List<InteractionInstance> interactions = new ArrayList<>();

    /**
     * Appends to both the global list and the connector's own list.
     */
    public void addInteraction(ConnectorInstance conn) {
        InteractionInstance ii = new InteractionInstance();
        ii.id = interactions.size();
        ii.owner = conn;

        interactions.add(ii);
        conn.interactions.add(ii);
    }

    public List<InteractionInstance> getInteractions() {
        return interactions;
    }

    private List<PriorityInstance> priorities = new ArrayList<>();

    /**
     * The id is assigned after construction, because the constructor leaves it at 0.
     */
    public void addPriority(String name, ConnectorInstance lower, ConnectorInstance greater) {
        PriorityInstance pi = new PriorityInstance(name, lower, greater);
        pi.id = priorities.size();

        priorities.add(pi);
    }

    public List<PriorityInstance> getPriorities() {
        return priorities;
    }

    public int calcConnectorInteractionsLength() {
        return connectors.size();
    }

    /**
     * Sums the actual port counts of all connectors; connectors with 2 and 3 ports give 5.
     */
    public int calcConnectorPortsLength() {
        int acc = 0;
        for (ConnectorInstance ci : connectors) {
            acc += ci.connector.getActualPort().size();
        }

        return acc;
    }

    public int calcAtomicPortsLength() {
        return ports.size();
    }

    public int calcAtomicPlaces() {
        return places.size();
    }

    /**
     * For every interaction, adds the StatUtil count for each internal port its connector reaches.
     * A connector with two interactions and ports counting 1, 2 and 3 contributes 2 × 6 = 12.
     */
    public int calcInteractionWindowsLength() {
        int acc = 0;
        for (InteractionInstance ii : interactions) {
            for (ActualPortParameter app : ii.owner.connector.getActualPort()) {
                InstancePortReference ipr = (InstancePortReference)app;
                InterfacePort ip = (InterfacePort)ipr.getTargetPort();

                acc += StatUtil.countPortTransitions(ip.getTarget().getTargetPort());
            }
        }

        return acc;
    }

    /**
     * Takes the largest StatUtil count over all registered ports; with no ports the result is 0.
     */
    public int calcMaxLenPortWindows() {
        int max = 0;
        for (PortInstance pi : ports) {
            int pt = StatUtil.countPortTransitions(pi.port);
            max = pt > max ? pt : max;
        }

        return max;
    }

    public int countInternalPorts() {
        int c = 0;
        for (PortInstance pi : ports) {
            if (!pi.isExported())
                ++ c;
        }

        return c;
    }

    public int countInteractions() {
        return interactions.size();
    }

    public int getIoInteractionCount() {
        return ioConnectors.size();
    }


}

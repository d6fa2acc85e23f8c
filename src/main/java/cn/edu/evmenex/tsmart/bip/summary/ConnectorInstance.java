/*
 * Wraps one model Connector with an id, the interaction instances that ModelSummary.addInteraction
 * appends, and a lazily built list of the atomic port instances it binds. Ports are resolved
 * through the summary, so the components and their ports must be registered there before
 * collectPorts is first called. Equality, hashing and toString use the wrapped connector.
 */
package cn.edu.evmenex.tsmart.bip.summary;

import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;

public class ConnectorInstance {
    public int id;
    public Connector connector;
    public List<InteractionInstance> interactions = new ArrayList<>();
    /**
     * Null until collectPorts fills it; once set, it is returned as is on later calls.
     */
    public List<PortInstance> ports;

    public int getPortCount() {
        return connector.getActualPort().size();
    }

    public int getInteractionCount() {
        return interactions.size();
    }

    public List<InteractionInstance> getInteractions() {
        return interactions;
    }

    /**
     * For each actual port, follows the instance reference to its component and the interface port
     * to its internal port, then looks up the matching PortInstance. A component or port missing
     * from the summary makes the lookup throw RuntimeException. An actual port that is not an
     * InstancePortReference fails the cast.
     */
    public List<PortInstance> collectPorts(ModelSummary summary) {
        if (null == ports) {
            ports = new ArrayList<>();
            for (ActualPortParameter app : connector.getActualPort()) {
                InstancePortReference ipr = (InstancePortReference)app;

                InterfacePort interfacePort = (InterfacePort)ipr.getTargetPort();
                ComponentInstance com = summary.getComponentInstance((Component)ipr.getTargetInstance().getTargetPart());
                Port internalPort = interfacePort.getTarget().getTargetPort();
                PortInstance pi = summary.getPortInstance(internalPort, com);

                ports.add(pi);
            }
        }
        return ports;
    }

    @Override
    public int hashCode() {
        return connector.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (null != obj && obj instanceof ConnectorInstance) {
            if (obj == this) return true;
            ConnectorInstance that = (ConnectorInstance)obj;
            if (this.connector == that.connector)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return connector.getName();
    }
}

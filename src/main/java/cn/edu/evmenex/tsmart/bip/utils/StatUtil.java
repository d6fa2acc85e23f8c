/*
 * Counts, per port, the transitions of its owning atom's Petri net triggered by that port, caching
 * each count in a static map never cleared.
 */
package cn.edu.evmenex.tsmart.bip.utils;

import java.util.HashMap;
import java.util.Map;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Behaviors.Transition;

public class StatUtil {
	private static Map<Port, Integer> portTransitions = new HashMap<Port, Integer>();
	
	public static int countPortTransitions(Port port){
		int count = 0;
		if(!portTransitions.containsKey(port)){
			// Requires the port's container to be an atom whose behavior is a Petri net; otherwise
			// the cast fails.
			AtomType atom = (AtomType) port.eContainer();
			for(Transition t : ((PetriNet)atom.getBehavior()).getTransition()){
				if(t.getTrigger().getTargetPort() == port){
					count++;
				}
			}
			portTransitions.put(port, count);
		}
		return portTransitions.get(port);
	}
}

/*
 * Checks that a model and its platform mapping meet the code generator's limits, ending the run
 * through MessageHandler.errorAndExit on a violation. validate runs the mapping, connector, action
 * and priority checks in that order. The mapping check first fills the parallel
 * `variables`/`types` lists, which checkBinding then searches and compares against the `sizeof`
 * byte lengths. The connector check also registers I/O connectors in the summary as a side effect,
 * and it rejects connectors that do not have exactly one interaction before checkActions reads
 * interaction 0.
 */
package cn.edu.evmenex.tsmart.tools;

import cn.edu.evmenex.tsmart.app.Configuration;
import cn.edu.evmenex.tsmart.app.Message;
import cn.edu.evmenex.tsmart.app.MessageHandler;
import cn.edu.evmenex.tsmart.aps.types.ElementaryType;
import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.bip.summary.ComponentInstance;
import cn.edu.evmenex.tsmart.bip.summary.ConnectorInstance;
import cn.edu.evmenex.tsmart.bip.summary.ModelSummary;
import cn.edu.evmenex.tsmart.bip.summary.PortInstance;
import cn.edu.evmenex.tsmart.bip.varmap.ComponentVariableMapping;
import cn.edu.evmenex.tsmart.bip.varmap.VariableMapping;
import cn.edu.evmenex.tsmart.domain.platform.IoPort;
import cn.edu.evmenex.tsmart.domain.platform.Mapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ujf.verimag.bip.Core.ActionLanguage.Actions.CompositeAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.SimplePortReference;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.InteractionSpecification;
import ujf.verimag.bip.Core.PortExpressions.ACFusion;
import ujf.verimag.bip.Core.PortExpressions.PortExpression;

/**
 * This class carries out validation of the code generation task, including
 * - model structure (connectors, actions and priorities)
 * - platform-mapping (whether the IoPorts are correctly mapped)
 */
public class ValidityChecker {
	/**
	 * Byte length expected for each elementary type, compared with the IoPort length in
	 * checkBinding; e.g. an int variable needs an IoPort of length 4, so length 2 is rejected.
	 */
	private static Map<ElementaryType, Integer> sizeof;
	
	static {
		sizeof = new HashMap<ElementaryType, Integer>();
		sizeof.put(ElementaryType.BOOL, 0);
		sizeof.put(ElementaryType.BYTE, 1);
		sizeof.put(ElementaryType.INT, 4);
		sizeof.put(ElementaryType.REAL, 4);
	}
	
	/**
	 * Parallel lists: `types.get(i)` is the type of `variables.get(i)`. They are rebuilt by
	 * loadVariableAndTypeInModel and must be filled before checkBinding runs.
	 */
	private List<String> variables;
	private List<ElementaryType> types;

	/**
	 * The order matters: checkConnectors has already rejected connectors without exactly one
	 * interaction before checkActions reads interaction 0.
	 */
	public void validate(Configuration config, ModelSummary summary, CleanModel model) {
		checkMapping(config, summary);
		checkConnectors(config, summary);
		checkActions(summary);
		checkPriorities(config, summary);
	}

	private void checkActions(ModelSummary summary) {
		// check actions in components and connectors
		for (ComponentInstance com : summary.getComponents()) {
			// The casts assume that every component in the summary is atomic and has Petri-net
			// behavior.
			AtomType at = (AtomType) com.component.getType();
			PetriNet pn = (PetriNet) at.getBehavior();
			// Initialization actions are not part of any transition, so they are checked
			// separately from the transitions.
			if (hasOpaqueAction(pn.getInitialization())) {
				MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "component " + com.component.getName() + " has opaque action!");
			}
			for (Transition t : pn.getTransition()) {
				if(hasOpaqueAction(t.getAction())) {
					MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "component " + com.component.getName() + " has opaque action!");
				}
			}
		}
		
		for (ConnectorInstance conn : summary.getConnectors()) {
			int interactionCount = conn.getInteractionCount();
			assert interactionCount == 1;
			
			// Reading interaction 0 is sound because checkConnectors has already ended the run for
			// any connector whose count is not 1.
			InteractionSpecification is = conn.connector.getType().getInteractionSpecification().get(0);
			if (hasOpaqueAction(is.getUpAction()) || hasOpaqueAction(is.getDownAction())) {
				MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "connector " + conn.connector.getName() + " has opaque action!");
			}
		}
	}

	/**
	 * Searches nested composite actions depth-first; null and any other non-opaque action give
	 * false, and an empty composite gives false.
	 */
	private boolean hasOpaqueAction(Action action) {
		if (action instanceof CompositeAction) {
			CompositeAction ca = (CompositeAction) action;
			for (Action a : ca.getContent()) {
				if (hasOpaqueAction(a)) return true;
			}
			return false;
		} else if (action instanceof OpaqueAction) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkPriorities(Configuration config, ModelSummary summary) {
		// find atomic-components with priorities. not allowed
		for (ComponentInstance com : summary.getComponents()) {
			// Any priority rule on a component type in the summary is rejected; the message says
			// such rules belong only in compound components.
			if (com.component.getType().getPriorityRule().size() > 0) {
				MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "Atomic component " + com.component.getName() + " defines priority rules. Priority rule only allowed in compound components.");
			}
		}
		
		return true;
	}
	
	private boolean checkConnectors(Configuration config, ModelSummary summary) {
		ConnectorInstance tickConnector = null;
		for (ConnectorInstance conn : summary.getConnectors()) {
			int interactionCount = conn.getInteractionCount();
			// The summary's interaction count is checked first, then the type's own interaction
			// specifications; these are two separate checks.
			if (interactionCount == 0) {
				MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "connector " + conn.connector.getName() + " has no interaction.");
			} else if (interactionCount > 1) {
				MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "connector " + conn.connector.getName() + " has more than 1 interaction.");
			}
			
			if (conn.connector.getType().getInteractionSpecification().size() == 0) {
				MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "connector " + conn.connector.getName() + " defines no interaction.");
			}
			
			PortExpression pe = conn.connector.getType().getDefinition();
			// Only a single port reference or a fusion of ports (strong synchronization) is
			// accepted; Preprocessor relies on this when it widens the tick connector.
			if (pe instanceof SimplePortReference || pe instanceof ACFusion) {
				// fine
			} else {
				MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "connector " + conn.connector.getName() + " is not strong synchronization.");
			}
			
			if (conn.connector.getName().equals(config.tickConnName)) {
				tickConnector = conn;
			}
			
			// Registration happens only after isIoConnector has rejected connectors that mix I/O
			// and normal ports.
			if (isIoConnector(config, conn)) {
				summary.registerIoConnector(conn);
			}
		}

		if (tickConnector != null) {
			/*
			 * if tick is used, then it is modified, thus no other connector could
			 * use its type. Otherwise this will cause problem for code generation.
			 */
			for (ConnectorInstance conn : summary.getConnectors()) {
				// Types are compared by name; e.g. if the tick connector and connector C both have
				// type "Sync2", the run ends, because Preprocessor adds a port parameter to that
				// type.
				if (conn != tickConnector && conn.connector.getType().getName().equals(tickConnector.connector.getType().getName())) {
					MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "the tick connector (will be modified by the code generator) is also used as type of " + conn.connector.getName()
							+ ". Try to use another type for the non-tick connectors.");
				}
			}
		}

		return true;
	}

	/**
	 * Classifies the connector by its target port names: a port named config.ioPortName counts as
	 * I/O and any other counts as normal. The scan stops once both kinds are seen. e.g. {io, io}
	 * gives true, {p, q} gives false, and {io, p} is an error.
	 */
	private boolean isIoConnector(Configuration config, ConnectorInstance conn) {
		String ioPortName = null;
		String normalPortName = null;
		for (ActualPortParameter app : conn.connector.getActualPort()) {
			assert app instanceof InstancePortReference;
			InstancePortReference ipr = (InstancePortReference) app;
			assert ipr.getTargetInstance().getTargetPart() instanceof Component;
			
			String portName = ipr.getTargetPort().getName();
			if (portName.equals(config.ioPortName))
				ioPortName = portName;
			else 
				normalPortName = portName;
				
			if (ioPortName != null && normalPortName != null)
				break;
		}
		
		if (ioPortName != null && normalPortName != null) {
			MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", "connector " + conn.connector.getName() + " has both I/O port and normal port. This is an error!");
		} 
		
		if (ioPortName != null) return true;
		else return false;
	}

	/**
	 * Treats null and any non-composite action as an action; a composite counts only if some
	 * nested entry does, so an empty composite gives false.
	 */
	private boolean hasAction(Action act) {
		if (act == null) {
			return true;
		} else if (act instanceof CompositeAction) {
			CompositeAction ca = (CompositeAction) act;
			for (Action a : ca.getContent()) 
				if (hasAction(a)) 
					return true;
			return false;
		} else {
			return true;
		}
	}

	private void checkMapping(Configuration config, ModelSummary summary) {
	    Mapping mapping = config.loadMapping();
	    // This must run before the loop, because checkBinding searches the lists it fills.
	    loadVariableAndTypeInModel(summary);
	    
	    for (Mapping.Binding b : mapping.getBindings()) {
	    	IoPort p = IoPort.create(b);
	        checkBinding(b, p, summary);
	        
	        // A bound variable has the form "component.variable"; the component name is the text
	        // before the first dot, e.g. "ctrl.speed" gives "ctrl". That component must have a
	        // port named config.ioPortName.
	        int idx = b.var.indexOf('.');
	        assert idx >= 0;
	        String comName = b.var.substring(0, idx);
	        try {
				ComponentInstance ci = summary.searchComponentInstance(comName);
				assert ci != null;
				boolean ioPortFound = false;
				for (PortInstance pi : ci.getPorts()) {
					if (pi.port.getName().equals(config.ioPortName)) {
						ioPortFound = true;
						break;
					}
				}
				
				if (!ioPortFound) {
					MessageHandler.errorAndExit(Message.ERROR_MODEL_READY, "body", b.var + " is in the mapping but the component " + comName + " has no I/O port." );
				}
				
			} catch (Exception e) {
				assert false;
			}
	    }
    }

	private void loadVariableAndTypeInModel(ModelSummary summary) {
		variables = new ArrayList<String>();
		types = new ArrayList<ElementaryType>();
    	for (ComponentInstance ci : summary.getComponents()) {
    		// checkBinding compares these translated names with `b.var` using equals, so the
    		// mapping must use the same naming.
    		VariableMapping vm = new ComponentVariableMapping(ci.component);
    		AtomType atom = (AtomType) ci.component.getType();
    		for (InternalVariable iv : atom.getInternalVariable()) {
    			String name = vm.translate(iv);
    			// getElementaryType throws a RuntimeException for a type name it does not know,
    			// which stops the loading.
    			ElementaryType type = getElementaryType(iv.getType().getName());
    			variables.add(name);
    			types.add(type);
    		}
    	}
    }

	/**
	 * The match ignores case and several type names share one type; e.g. "Double" gives REAL and
	 * "long" gives INT.
	 */
	private ElementaryType getElementaryType(String type) {
	    type = type.toLowerCase();
		if (type.equals("bool")) return ElementaryType.BOOL;
		else if (type.equals("byte")) return ElementaryType.BYTE;
		else if (type.equals("int") || type.equals("long")) return ElementaryType.INT;
		else if (type.equals("float") || type.equals("double")) return ElementaryType.REAL;
		else throw new RuntimeException("Unknown elementary data type: " + type);
    }
	
	private void checkBinding(Mapping.Binding b, IoPort p, ModelSummary summary) {
	    int idx = 0;
	    // Linear search; when the loop ends with `idx == variables.size()`, the name was not
	    // found.
	    while (idx < variables.size() && !variables.get(idx).equals(b.var))
	        idx++;
	    try {
	        // The result is not used; the call only tests whether the mapping's I/O type string
	        // can be parsed.
	        b.getIoType();
	    } catch (Exception e) {
	        MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body","invalid mapping type: " + b.type);
	    }
	    
	    if (idx >= variables.size()) {
	    	MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body","no such variable in the model: " + b.var);
	    } else {
	        ElementaryType type = types.get(idx);
	        assert sizeof.containsKey(type);
	        // The IoPort length must equal the variable's size exactly; e.g. a byte variable needs
	        // length 1.
	        int size = sizeof.get(type);
	        if (size != p.getLength()) {
	        	MessageHandler.errorAndExit(Message.ERROR_MAPPING_FILE, "body","variable " + b.var + " requires (length="  + size + "), but length is " + p.getLength());
	        }
	    }
    }

}

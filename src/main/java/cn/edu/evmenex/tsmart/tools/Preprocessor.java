/*
 * Adds a global clock to a model when the main compound has a connector with the given name.
 * dealWithTick builds a clock atom type whose exported internal port "tick" loops on one state
 * every `ticktime` milliseconds, and places an instance of it in the main compound. It then widens
 * the tick connector's type with one more port parameter and binds the clock instance's port to
 * that connector. The name helpers collect the names already in scope and append "X" until the
 * default name is free. dealWithTick changes the model in place, so export must run after it for
 * the written text to include the clock.
 */
package cn.edu.evmenex.tsmart.tools;

import cn.edu.evmenex.tsmart.app.Message;
import cn.edu.evmenex.tsmart.app.MessageHandler;
import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.bip.utils.BipCreator;
import cn.edu.evmenex.tsmart.bip.utils.Reverse;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.SimplePortReference;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.InteractionSpecification;
import ujf.verimag.bip.Core.Interactions.PortParameter;
import ujf.verimag.bip.Core.PortExpressions.ACExpression;
import ujf.verimag.bip.Core.PortExpressions.ACFusion;
import ujf.verimag.bip.Core.PortExpressions.PortExpression;
import ujf.verimag.bip.Core.PortExpressions.PortReference;
import ujf.verimag.bip.Extra.Time.Clock;
import ujf.verimag.bip.Extra.Time.ClockReset;
import ujf.verimag.bip.Extra.Time.TimeConstraint;
import ujf.verimag.bip.Extra.Time.TimeUnit;
import ujf.verimag.bip.Extra.Time.Urgency;

public class Preprocessor {
	/**
	 * Changes the model in place; when no connector named `connName` exists, it only logs a
	 * warning and changes nothing.
	 */
	public void dealWithTick(CleanModel model, int ticktime, String connName) {
		Connector tickConn;
		if ((tickConn = findTick(model, connName)) != null) {
			MessageHandler.info(Message.INFO_TOOL, "body", "tick is used in the model, bind it to " + ticktime + "ms.");
			
			// A) handle AST
			// A.0 create the global clock component, decide prefixes and names
			String prefix = decideGlobalClockNamePrefix(model);
			// Both type names begin with the chosen prefix, and no existing type name starts with
			// that prefix, so neither new name can clash.
			PortType tickPortType = BipCreator.createPortType(prefix + "NullaryPortType", model.getTop());
			AtomType gcAtomType = BipCreator.createAtomType(prefix + "AtomType", model.getTop());
			// The new atom type is also added to the model's own atom-type list, besides being
			// created under the top package.
			model.getAtomType().add(gcAtomType);
			
			// A.1 create the behavior and the clock variable of the global clock
			PetriNet pn = BipCreator.createPetriNet(gcAtomType);
			// The clock is reset by the transition and tested by its time constraint, which are
			// both built below.
			Clock x = BipCreator.createClock("x", gcAtomType);
	
			// A.2 add initial state
			State init = BipCreator.createInitialState("INIT", pn);
			
			// A.3 make an internal port: tick
			InternalPort tickPort = BipCreator.createInternalPort("tick", gcAtomType, tickPortType);
			// A.4 export the internal port.
			BipCreator.exportInternalPort(tickPort);
			
			// A.5 create transition: connecting internal port tick, with time constraint, reset
			ClockReset reset = BipCreator.createClockReset(Collections.singletonList(BipCreator.createClockReference(x)));
			// Both bounds of the interval equal `ticktime`, so the constraint holds only at that
			// exact clock value; e.g. ticktime=10 gives [10ms,10ms], and with the reset and EAGER
			// urgency, tick fires every 10 ms.
			TimeConstraint tc = BipCreator.createTimeConstraint(
					Collections.singletonList(BipCreator.createSingleClockConstraint(
							BipCreator.createClockReference(x),
							BipCreator.createTimeInterval(
									BipCreator.createTimeValue(BipCreator.createIntegerLiteral(ticktime), TimeUnit.MILLISECOND),
									BipCreator.createTimeValue(BipCreator.createIntegerLiteral(ticktime), TimeUnit.MILLISECOND)
							)
					))
			);
			// Self-loop INIT -> INIT on the tick port, so the clock keeps ticking for ever.
			BipCreator.createTransition(null, gcAtomType, tickPort, init, init, null, tc, Urgency.EAGER, 
					Collections.singletonList(reset), null);
			
			// A.6 add a new component named globalClock, whose type is the gcAtomType
			String nameGlobalClockComponent = decideGlobalClockComponentName(model);
			// The instance name is checked against the connector names and the subcomponent names
			// of main, so it clashes with neither.
			Component gc = BipCreator.createComponent(nameGlobalClockComponent, model.getMain(), 
					gcAtomType);
			
			// A.7.1 add a new port parameter of type tickPortType, in the tick connector's type
			String ctppn = decideGlobalClockConnectorPortParameterName(tickConn.getType());
			// The parameter is added to the connector's type, so every connector of that type
			// would gain it; ValidityChecker rejects other connectors that share the tick
			// connector's type name.
			PortParameter pp = BipCreator.createPortParameter(ctppn, tickPortType, tickConn.getType());
			
			// A.7.2 the connector type must have exactly one interaction
			assert tickConn.getType().getInteractionSpecification().size() == 1;
	
			// A.7.3 add port pp in the connector type's definition and in its interaction
			List<ACExpression> operands = new ArrayList<ACExpression>();
			// The definition is rebuilt as a fusion of the existing port references plus the new
			// parameter; e.g. a single reference `p` becomes the fusion of `p` and the new
			// parameter.
			PortExpression pe = tickConn.getType().getDefinition();
			if (pe instanceof SimplePortReference) {
				operands.add((PortReference) pe);
			} else if (pe instanceof ACFusion) {
				ACFusion acf = (ACFusion) pe;
				for (ACExpression ace : acf.getOperand()) {
					assert ace instanceof PortReference;
					operands.add((PortReference) ace);
				}
			} else {
				assert false;
			}
			operands.add(BipCreator.createSimplePortReference(pp));
			tickConn.getType().setDefinition(BipCreator.createACFusion(operands));
			// Index 0 is the sole interaction asserted above; the new port is added to it so the
			// widened interaction also needs the clock's tick.
			InteractionSpecification is = tickConn.getType().getInteractionSpecification().get(0);
			is.getInteraction().getPort().add(BipCreator.createSimplePortReference(pp));
			
			// A.7.4 add the gc instance to the tick connector
			InstancePortReference reference = BipCreator.createInstancePortReference(gcAtomType.getInterfacePort().get(0), 
					BipCreator.createPartElementReference(gc));
			// The first interface port of the clock type is the tick port exported in step A.4,
			// the only port this code exports on it.
			tickConn.getActualPort().add(reference);
			
			MessageHandler.info(Message.INFO_TOOL, "body", "tick is preprocessed.");
		} else {
			MessageHandler.warning(Message.WARNING_PREPROCESSOR, "body", "'tick' is not used in the model, we will not handle tick's semantic. (this usually happens when the model does not care about time).");
		}
	}

	/**
	 * Makes the new parameter name unique among the connector type's parameters; e.g. if
	 * "global_clock_tick_port" is taken, "global_clock_tick_portX" is tried next.
	 */
	private String decideGlobalClockConnectorPortParameterName(ConnectorType type) {
		Set<String> appeared = new HashSet<String>();
		for (PortParameter pp : type.getPortParameter()) {
			appeared.add(pp.getName());
		}
		String candidate = "global_clock_tick_port";
		while (appeared.contains(candidate)) candidate = candidate + "X";
		return candidate;
	}

	/**
	 * Only names directly inside the main compound are checked, because that is where the new
	 * component is placed.
	 */
	private String decideGlobalClockComponentName(CleanModel model) {
		Set<String> appeared = new HashSet<String>();
		for (Connector conn : model.getMain().getConnector()) {
			appeared.add(conn.getName());
		}
		for (Component com : model.getMain().getSubcomponent()) {
			appeared.add(com.getName());
		}
		String candidate = "globalClockInstance";
		while (appeared.contains(candidate)) candidate = candidate + "X";
		return candidate;
	}

	/**
	 * Unlike the other helpers, this rejects a candidate that is a prefix of any existing type
	 * name, not just an exact match; e.g. an existing "GlobalClockFoo" forces "GlobalClockX".
	 */
	private String decideGlobalClockNamePrefix(CleanModel model) {
		// check the names already defined to decide prefix
		Set<String> appeared = new HashSet<String>();
		for (BipType bt : model.getTop().getBipType()) {
			appeared.add(bt.getName());
		}
		String prefix = "GlobalClock";
		String candidate = prefix;
		while (usedAsPrefix(candidate, appeared)) candidate = candidate + "X";
		return candidate;
	}

	/**
	 * True when any existing name starts with the candidate; an empty set gives false.
	 */
	private boolean usedAsPrefix(String candidate, Set<String> appeared) {
		for (String s : appeared) {
			if (s.startsWith(candidate)) return true;
		}
		return false;
	}

	/**
	 * find the tick connector in the model.
	 */
	private Connector findTick(CleanModel model, String connName) {
		CompoundType ct = model.getMain();
		for (Connector conn : ct.getConnector()) {
			// Only the main compound's own connectors are searched; the first name match wins, and
			// null means no match.
			if (conn.getName().equals(connName)) return conn;
		}
		return null;
	}

	/**
	 * Writes the model's top element as text to `filename` through Reverse; any exception is
	 * reported as a warning and not rethrown.
	 */
	public void export(CleanModel model, String filename) {
		try {
			Reverse r = new Reverse(new PrintStream(new FileOutputStream(filename)));
			r.decompile(model.getTop());
			MessageHandler.info(Message.INFO_TOOL, "body", "preprocessed file exported: " + filename);
		} catch (Exception e) {
			MessageHandler.warning(Message.WARNING_PREPROCESSOR, "body", "error exporting preprocessed file: " + filename);
		}
	}

}

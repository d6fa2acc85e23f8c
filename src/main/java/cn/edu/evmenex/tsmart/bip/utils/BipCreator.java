package cn.edu.evmenex.tsmart.bip.utils;

import java.util.List;

import ujf.verimag.bip.Core.ActionLanguage.Actions.CompositeAction;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IntegerLiteral;
import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.Expression;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.SimplePortReference;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.ComponentImpl;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.Part;
import ujf.verimag.bip.Core.Interactions.PartElementReference;
import ujf.verimag.bip.Core.Interactions.PortParameter;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.PortExpressions.ACExpression;
import ujf.verimag.bip.Core.PortExpressions.ACFusion;
import ujf.verimag.bip.Extra.Time.Clock;
import ujf.verimag.bip.Extra.Time.ClockAction;
import ujf.verimag.bip.Extra.Time.ClockConstraint;
import ujf.verimag.bip.Extra.Time.ClockReference;
import ujf.verimag.bip.Extra.Time.ClockReset;
import ujf.verimag.bip.Extra.Time.SingleClockConstraint;
import ujf.verimag.bip.Extra.Time.TimeConstraint;
import ujf.verimag.bip.Extra.Time.TimeInterval;
import ujf.verimag.bip.Extra.Time.TimeUnit;
import ujf.verimag.bip.Extra.Time.TimeValue;
import ujf.verimag.bip.Extra.Time.Urgency;

/**
 * BipCreator: builds BIP model elements in code, the same objects the parser makes for the same
 * text. An element that has a container is added to it, so the result is part of the model.
 */
public class BipCreator {
	/*
	 * Types, added to the module's types
	 */
	public static PortType createPortType(String name, Module module) {
		PortType type = new PortType();
		type.setName(name);
		module.getBipType().add(type);
		return type;
	}

	public static AtomType createAtomType(String name, Module module) {
		AtomType type = new AtomType();
		type.setName(name);
		module.getBipType().add(type);
		return type;
	}

	/*
	 * Parts of an atomic type
	 */
	/**
	 * Becomes the atom's behavior, replacing any behavior it had.
	 */
	public static PetriNet createPetriNet(AtomType atom) {
		PetriNet pn = new PetriNet();
		atom.setBehavior(pn);
		return pn;
	}

	/**
	 * A clock without a unit, as "clock x" reads.
	 */
	public static Clock createClock(String name, AtomType atom) {
		Clock clock = new Clock();
		clock.setName(name);
		atom.getClock().add(clock);
		return clock;
	}

	/**
	 * A place that is also the net's initial place ("place S" and "initial to S").
	 */
	public static State createInitialState(String name, PetriNet pn) {
		State state = new State();
		state.setName(name);
		pn.getState().add(state);
		pn.getInitialState().add(state);
		return state;
	}

	/**
	 * A port exposing no data; export it with exportInternalPort.
	 */
	public static InternalPort createInternalPort(String name, AtomType atom, PortType type) {
		InternalPort port = new InternalPort();
		port.setName(name);
		port.setType(type);
		atom.getInternalPort().add(port);
		return port;
	}

	/**
	 * Adds to the port's atom an interface port of the same name and type targeting it, as
	 * "export port" reads.
	 */
	public static InterfacePort exportInternalPort(InternalPort port) {
		InterfacePort ep = new InterfacePort();
		ep.setName(port.getName());
		ep.setType(port.getType());
		ep.setTarget(createSimplePortReference(port));
		((AtomType) port.eContainer()).getInterfacePort().add(ep);
		return ep;
	}

	/**
	 * Adds "on port from origin to destination" to the atom's Petri net; guard, timeConstraint and
	 * action may be null. Transitions carry no name in the model, so name is not kept.
	 */
	public static Transition createTransition(String name, AtomType atom, Port port, State origin,
			State destination, Expression guard, TimeConstraint timeConstraint, Urgency urgency,
			List<ClockAction> clockActions, Action action) {
		Transition t = new Transition();
		t.setTrigger(createSimplePortReference(port));
		t.getOrigin().add(origin);
		t.getDestination().add(destination);
		t.setGuard(guard);
		t.setTimeConstraint(timeConstraint);
		t.setUrgency(urgency);
		if (clockActions != null) {
			t.getClockAction().addAll(clockActions);
		}
		t.setAction(action);
		atom.getBehavior().getTransition().add(t);
		return t;
	}

	/*
	 * Time
	 */
	public static ClockReference createClockReference(Clock clock) {
		ClockReference ref = new ClockReference();
		ref.setTargetClock(clock);
		return ref;
	}

	public static ClockReset createClockReset(List<ClockReference> clocks) {
		ClockReset reset = new ClockReset();
		reset.getClock().addAll(clocks);
		return reset;
	}

	public static TimeConstraint createTimeConstraint(List<ClockConstraint> constraints) {
		TimeConstraint tc = new TimeConstraint();
		tc.getClockConstraint().addAll(constraints);
		return tc;
	}

	public static SingleClockConstraint createSingleClockConstraint(ClockReference clock, TimeInterval interval) {
		SingleClockConstraint scc = new SingleClockConstraint();
		scc.setClock(clock);
		scc.setTimeInterval(interval);
		return scc;
	}

	public static TimeInterval createTimeInterval(TimeValue lower, TimeValue upper) {
		TimeInterval ti = new TimeInterval();
		ti.setLowerBound(lower);
		ti.setUpperBound(upper);
		return ti;
	}

	public static TimeValue createTimeValue(Expression expression, TimeUnit unit) {
		TimeValue tv = new TimeValue();
		tv.setExpression(expression);
		tv.setTimeUnit(unit);
		return tv;
	}

	/*
	 * Expressions and actions
	 */
	public static IntegerLiteral createIntegerLiteral(int value) {
		IntegerLiteral il = new IntegerLiteral();
		il.setIValue(value);
		return il;
	}

	public static CompositeAction createCompositeAction(List<Action> actions) {
		CompositeAction ca = new CompositeAction();
		ca.getContent().addAll(actions);
		return ca;
	}

	/*
	 * Compound and connector types
	 */
	/**
	 * An instance of type with no actual data, added to the compound's subcomponents.
	 */
	public static Component createComponent(String name, CompoundType compound, ComponentType type) {
		Component c = new ComponentImpl();
		c.setName(name);
		c.setType(type);
		compound.getSubcomponent().add(c);
		return c;
	}

	public static PortParameter createPortParameter(String name, PortType type, ConnectorType connector) {
		PortParameter pp = new PortParameter();
		pp.setName(name);
		pp.setType(type);
		connector.getPortParameter().add(pp);
		return pp;
	}

	public static SimplePortReference createSimplePortReference(Port port) {
		SimplePortReference ref = new SimplePortReference();
		ref.setTargetPort(port);
		return ref;
	}

	public static ACFusion createACFusion(List<ACExpression> operands) {
		ACFusion fusion = new ACFusion();
		fusion.getOperand().addAll(operands);
		return fusion;
	}

	public static PartElementReference createPartElementReference(Part part) {
		PartElementReference per = new PartElementReference();
		per.setTargetPart(part);
		return per;
	}

	/**
	 * port is an interface port of the type of the part that instance refers to.
	 */
	public static InstancePortReference createInstancePortReference(Port port, PartElementReference instance) {
		InstancePortReference ipr = new InstancePortReference();
		ipr.setTargetPort(port);
		ipr.setTargetInstance(instance);
		return ipr;
	}
}

/*
 * Static helpers over a BIP model that decide whether time constraints and expressions are
 * constant, look up named model elements, merge two actions into one, and test whether two
 * references or expressions denote the same thing. The constancy checks recurse from a time
 * constraint through its clock constraints, intervals, time values and expressions, down to the
 * variables those expressions read. The lookups scan one list of a container and return the first
 * element whose name matches, or null when none does. The same overloads dispatch on the runtime
 * kinds of both arguments: targets are compared by object identity, literals by value, and index
 * lists element by element, while arguments of differing kinds compare unequal.
 */
package cn.edu.evmenex.tsmart.bip.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ujf.verimag.bip.Core.ActionLanguage.Actions.CompositeAction;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.ArrayNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BinaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BooleanLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FieldNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FunctionCallExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IndexLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.InstanceVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IntegerLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PortVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.RealLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StateReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StringLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.UnaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.VariableReference;
import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.Expression;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InterfaceVariable;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.OpaqueDataType;
import ujf.verimag.bip.Core.Behaviors.ParameterizedElement;
import ujf.verimag.bip.Core.Behaviors.PartType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.SimplePortReference;
import ujf.verimag.bip.Core.Behaviors.SimpleVariableReference;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Behaviors.Variable;
import ujf.verimag.bip.Core.Behaviors.VariableParameter;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.ConditionalActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.Part;
import ujf.verimag.bip.Core.Interactions.PartElementReference;
import ujf.verimag.bip.Core.Interactions.PortParameter;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.PortExpressions.PortReference;
import ujf.verimag.bip.Core.Priorities.ConnectorReference;
import ujf.verimag.bip.Core.Priorities.PriorityRule;
import ujf.verimag.bip.Extra.Time.Clock;
import ujf.verimag.bip.Extra.Time.ClockConstraint;
import ujf.verimag.bip.Extra.Time.ClockReference;
import ujf.verimag.bip.Extra.Time.TimeConstraint;
import ujf.verimag.bip.Extra.Time.TimeInterval;
import ujf.verimag.bip.Extra.Time.TimeUnit;
import ujf.verimag.bip.Extra.Time.TimeValue;

/**
 * BipUtil: some convenient methods
 * 
 */
public class BipUtil {
	/*
	 * Constant-related
	 */
	public static boolean isConstant(TimeConstraint tc) {
		// A constraint with no clock constraints counts as constant, and a single non-constant
		// clock constraint makes the whole constraint non-constant, so the loop can stop at the
		// first failure.
		for (ClockConstraint cc : tc.getClockConstraint()) {
			if (!isConstant(cc)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A clock constraint is judged only by its interval; the clock it refers to plays no part in
	 * constancy.
	 */
	public static boolean isConstant(ClockConstraint cc) {
		return isConstant(cc.getTimeInterval());
	}

	public static boolean isConstant(TimeInterval ti) {
		// Both bounds must be constant. A missing bound reaches isConstant(TimeValue) as null and
		// counts as constant, so a half-open interval such as [5, ∞) with a literal lower bound is
		// constant.
		if (isConstant(ti.getLowerBound()) && isConstant(ti.getUpperBound())) {
			return true;
		}
		return false;
	}

	public static boolean isConstant(TimeValue tv) {
		// A time value that is absent, or that has no expression, is treated as constant, so an
		// open or unset bound never makes an interval variable.
		if (tv == null) {
			return true;
		}
		if (tv.getExpression() == null) {
			return true;
		}
		return isConstant(tv.getExpression());
	}

	/**
	 * Recurses through unary and binary operators down to the leaves. Literals are constant, data
	 * references defer to the variable they read, and any other expression kind, including a null
	 * operand, yields false. For example, with x an internal variable flagged constant, x + 3
	 * gives true for the left leaf via the variable's flag and true for the integer literal, so
	 * the binary node returns true.
	 */
	public static boolean isConstant(Expression exp) {
		if (exp instanceof UnaryExpression) {
			return isConstant(((UnaryExpression) exp).getOperand());
		} else if (exp instanceof BinaryExpression) {
			if (isConstant(((BinaryExpression) exp)
					.getLeftOperand())
					&& isConstant(((BinaryExpression) exp)
							.getRightOperand())) {
				return true;
			} else {
				return false;
			}
		} else if (exp instanceof BooleanLiteral || exp instanceof IntegerLiteral
				|| exp instanceof StringLiteral || exp instanceof RealLiteral) {
			return true;
		} else if (exp instanceof DataReference) {
			return isConstant((DataReference) exp);
		}
		return false;
	}

	public static boolean isConstant(DataReference dr) {
		// The assert only runs when assertions are enabled; without them, any other kind of
		// reference simply reaches the final false.
		assert dr instanceof VariableReference
				|| dr instanceof DataNavigationExpression;
		if (dr instanceof VariableReference) {
			return isConstant(((VariableReference) dr).getTargetVariable());
		} else if (dr instanceof DataNavigationExpression) {
			// navigated data is treated as non-constant
		}
		return false;
	}

	public static boolean isConstant(Variable v) {
		// As above, the assert is only checked with assertions enabled, and an unexpected variable
		// kind otherwise returns false. Internal variables report their own constant flag, while
		// interface variables are judged by their target rather than by any flag of their own.
		assert v instanceof InternalVariable || v instanceof VariableParameter
				|| v instanceof InterfaceVariable;
		if (v instanceof InternalVariable) {
			return ((InternalVariable) v).isIsConstant();
		} else if (v instanceof VariableParameter) {
			// parameters are treated as constant
			return true;
		} else if (v instanceof InterfaceVariable) {
			return isConstant(((InterfaceVariable) v).getTarget());
		}
		return false;
	}

	/*
	 * isIn methods
	 */
	public static boolean isIn(BipType type, Module m) {
		// Membership relies on the list's contains, so the type must be one of the entries the
		// module itself holds.
		return m.getBipType().contains(type);
	}

	public static boolean isIn(InstancePortReference ipr, ActualPortParameter app) {
		// For a conditional parameter, both branches are searched whatever the condition is, and
		// because the call recurses, nested conditionals are searched to any depth.
		assert app instanceof InstancePortReference
				|| app instanceof ConditionalActualPortParameter;
		if (app instanceof InstancePortReference) {
			// A direct reference matches only when it names the same port on the same part
			// instance with equal indexes.
			return same(ipr, (InstancePortReference) app);
		} else if (app instanceof ConditionalActualPortParameter) {
			ConditionalActualPortParameter capp = (ConditionalActualPortParameter) app;
			if (isIn(ipr, capp.getTrueCase())|| isIn(ipr, capp.getFalseCase())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Get<BipType> methods: return null if not found
	 */
	public static PriorityRule getPriorityRule(String name, CompoundType compound) {
		// Like the other name lookups below, this calls equals on each element's name. A null
		// query name therefore matches nothing, and the first match in list order wins if names
		// repeat.
		for (PriorityRule pr : compound.getPriorityRule()) {
			if (pr.getName().equals(name)) {
				return pr;
			}
		}
		return null;
	}

	public static Part getPart(String name, CompoundType compound) {
		// Subcomponents are searched before connectors, so when a component and a connector share
		// a name the component is returned.
		Part part = getComponent(name, compound);
		if (part == null) {
			part = getConnector(name, compound);
		}
		return part;
	}

	public static Component getComponent(String name, CompoundType compound) {
		for (Component component : compound.getSubcomponent()) {
			if (component.getName().equals(name)) {
				return component;
			}
		}
		return null;
	}

	public static Connector getConnector(String name, CompoundType compound) {
		for (Connector conn : compound.getConnector()) {
			if (conn.getName().equals(name)) {
				return conn;
			}
		}
		return null;
	}

	public static List<Transition> getTransitionFrom(PetriNet behavior, State from){
		// A Petri-net transition may have several origins, so one transition can appear in the
		// lists of different states. The result is a fresh list, empty rather than null when
		// nothing matches.
		List<Transition> trans = new ArrayList<Transition>();
		for(Transition t : behavior.getTransition()){
			if (t.getOrigin().contains(from)) {
				trans.add(t);
			}
		}
		return trans;
	}
	
	/**
	 * Mirrors getTransitionFrom but tests each transition's destination set, so a transition with
	 * several destinations is found from each of them.
	 */
	public static List<Transition> getTransitionTo(PetriNet behavior, State to){
		List<Transition> trans = new ArrayList<Transition>();
		for (Transition t : behavior.getTransition()) {
			if (t.getDestination().contains(to)) {
				trans.add(t);
			}
		}
		return trans;
	}

	public static InterfacePort getInterfacePort(String name, PartType part) {
		for (InterfacePort ip : part.getInterfacePort()) {
			if (ip.getName().equals(name)) {
				return ip;
			}
		}
		return null;
	}

	public static InterfacePort getInterfacePort(InternalPort ip, AtomType atom) {
		for (InterfacePort ep : atom.getInterfacePort()) {
			// The match is by object identity: the first interface port whose target reference
			// points at this exact internal port object is returned.
			if (ep.getTarget().getTargetPort() == ip) {
				return ep;
			}
		}
		return null;
	}

	public static InternalPort getInternalPort(String name, AtomType atom) {
		for (InternalPort ip : atom.getInternalPort()) {
			if (ip.getName().equals(name)) {
				return ip;
			}
		}
		return null;
	}

	public static InternalVariable getInternalVariable(String name, AtomType atom) {
		for (InternalVariable iv : atom.getInternalVariable()) {
			if (iv.getName().equals(name)) {
				return iv;
			}
		}
		return null;
	}

	public static PortParameter getPortParameter(String name, ConnectorType connector) {
		for (PortParameter pp : connector.getPortParameter()) {
			if (pp.getName().equals(name)) {
				return pp;
			}
		}
		return null;
	}

	public static AtomType getAtomType(String name, Module module) {
		// A module's types are held in one mixed list. The instanceof test skips a same-named type
		// of another kind, so a port type called P is never returned as an atom type P; the two
		// lookups below filter the same way.
		for (BipType type : module.getBipType()) {
			if (type instanceof AtomType
					&& type.getName().equals(name)) {
				return (AtomType) type;
			}
		}
		return null;
	}

	public static CompoundType getCompoundType(String name, Module module) {
		for (BipType type : module.getBipType()) {
			if (type instanceof CompoundType
					&& type.getName().equals(name)) {
				return (CompoundType) type;
			}
		}
		return null;
	}

	public static PortType getPortType(String portTypeName, Module module) {
		for (BipType type : module.getBipType()) {
			if (type instanceof PortType 
					&& type.getName().equals(portTypeName)) {
				return (PortType) type;
			}
		}
		return null;
	}

	public static InterfaceVariable getInterfaceVariable(String name, ComponentType component) {
		for (InterfaceVariable iv : component.getInterfaceVariable()) {
			if (iv.getName().equals(name)) {
				return iv;
			}
		}
		return null;
	}
	
	public static OpaqueDataType getDataType(String name, Module module) {
		for (OpaqueDataType type : module.getDataType()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}

	public static VariableParameter getVariableParameter(String name, ParameterizedElement element) {
		for (VariableParameter vp : element.getVariableParameter()) {
			if (vp.getName().equals(name)) {
				return vp;
			}
		}
		return null;
	}

	public static Clock getClock(String name, AtomType atom) {
		for (Clock c : atom.getClock()) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	/*
	 * Add two actions and return the composited action
	 */
	public static Action addAction(Action action1, Action action2) {
		// If either action is null the other is returned unchanged, and two nulls give null.
		// Otherwise composite actions are flattened one level and their contents spliced in order,
		// so composite [a, b] plus c yields a new composite [a, b, c], whereas a plain a plus b
		// yields [a, b].
		Action ret = null;
		if (action1 == null) {
			ret = action2;
		} else if (action2 == null) {
			ret = action1;
		} else {
			List<Action> actions = new ArrayList<Action>();
			if (action1 instanceof CompositeAction) {
				actions.addAll(((CompositeAction) action1).getContent());
			} else {
				actions.add(action1);
			}
			if (action2 instanceof CompositeAction) {
				actions.addAll(((CompositeAction) action2).getContent());
			} else {
				actions.add(action2);
			}
			ret = BipCreator.createCompositeAction(actions);
		}
		return ret;
	}

	/*
	 * Same methods for reference
	 */
	public static boolean same(VariableReference vr1, VariableReference vr2) {
		// Both references must be of the same concrete kind. A simple and a port variable
		// reference are never the same even when they name the same variable.
		if (vr1 instanceof SimpleVariableReference
				&& vr2 instanceof SimpleVariableReference) {
			return same((SimpleVariableReference) vr1,
					(SimpleVariableReference) vr2);
		} else if (vr1 instanceof PortVariableReference
				&& vr2 instanceof PortVariableReference) {
			return same((PortVariableReference) vr1,
					(PortVariableReference) vr2);
		} else if (vr1 instanceof InstanceVariableReference
				&& vr2 instanceof InstanceVariableReference) {
			return same((InstanceVariableReference) vr1,
					(InstanceVariableReference) vr2);
		}
		return false;
	}

	public static boolean same(SimpleVariableReference svr1,
			SimpleVariableReference svr2) {
		// The target variables are compared as objects, so two distinct variables with equal names
		// differ.
		if (svr1.getTargetVariable() == svr2.getTargetVariable()) {
			return true;
		}
		return false;
	}

	public static boolean same(PortVariableReference pvr1,
			PortVariableReference pvr2) {
		// A port variable reference matches only if it names the identical variable through an
		// equal port reference.
		if (pvr1.getTargetVariable() != pvr2.getTargetVariable()) {
			return false;
		}
		return same(pvr1.getTargetPort(), pvr2.getTargetPort());
	}

	public static boolean same(InstanceVariableReference ivr1,
			InstanceVariableReference ivr2) {
		// Besides the identical variable, the part instance must match in both its part and its
		// index list.
		if (ivr1.getTargetVariable() != ivr2.getTargetVariable()) {
			return false;
		}
		return same(ivr1.getTargetInstance(), ivr2.getTargetInstance());
	}

	public static boolean same(PartElementReference per1,
			PartElementReference per2) {
		// The part is compared by identity and the indexes by value, so c[1] and c[2] differ;
		// same(List) also handles references that carry no index list.
		if (per1.getTargetPart() != per2.getTargetPart()) {
			return false;
		}
		return same(per1.getIndex(), per2.getIndex());
	}
	
	public static boolean same(ConnectorReference cr1,
			ConnectorReference cr2) {
		// Connector references follow the same rule as part references: the identical connector
		// plus equal index lists.
		if (cr1.getTargetConnector() != cr2.getTargetConnector()) {
			return false;
		}
		return same(cr1.getIndex(), cr2.getIndex());
	}

	public static boolean same(PortReference pr1, PortReference pr2) {
		if (pr1 instanceof SimplePortReference
				&& pr2 instanceof SimplePortReference) {
			return same((SimplePortReference) pr1, (SimplePortReference) pr2);
		} else if (pr1 instanceof InstancePortReference
				&& pr2 instanceof InstancePortReference) {
			return same((InstancePortReference) pr1, (InstancePortReference) pr2);
		}
		return false;
	}

	public static boolean same(SimplePortReference spr1,
			SimplePortReference spr2) {
		if (spr1.getTargetPort() == spr2.getTargetPort()) {
			return true;
		}
		return false;
	}

	public static boolean same(InstancePortReference ipr1,
			InstancePortReference ipr2) {
		// Both the port object and the instance reference, meaning its part and indexes, must
		// agree.
		if (ipr1.getTargetPort() == ipr2.getTargetPort()
				&& same(ipr1.getTargetInstance(), ipr2.getTargetInstance())) {
			return true;
		}
		return false;
	}

	public static boolean same(ClockReference cr1, ClockReference cr2) {
		// Clock and state references match only when they target the very same clock or state
		// object.
		if (cr1.getTargetClock() == cr2.getTargetClock()) {
			return true;
		}
		return false;
	}

	public static boolean same(StateReference sr1, StateReference sr2) {
		if (sr1.getTargetState() == sr2.getTargetState()) {
			return true;
		}
		return false;
	}

	public static boolean same(TimeValue tv1, TimeValue tv2) {
		// Expressions are compared with same(Expression), which returns false when both sides are
		// null. Two time values that both lack an expression are therefore never the same, even
		// with equal units.
		if (same(tv1.getExpression(), tv2.getExpression())
				&& same(tv1.getTimeUnit(), tv2.getTimeUnit())) {
			return true;
		}
		return false;
	}

	public static boolean same(TimeUnit tu1, TimeUnit tu2) {
		if (tu1 == tu2) {
			return true;
		}
		return false;
	}

	public static boolean same(List<Expression> indexes1,
			List<Expression> indexes2) {
		// Two null lists are equal and a single null list is not. Otherwise the lengths must agree
		// and each position must match, so [1, i] equals [1, i] when i reads the same variable,
		// while [1] and [1, 2] fail on size alone.
		if (indexes1 == null && indexes2 == null) {
			return true;
		} else if (indexes1 == null || indexes2 == null) {
			return false;
		}
		if (indexes1.size() != indexes2.size()) {
			return false;
		}
		for (int i = 0; i < indexes1.size(); ++i) {
			Expression exp1 = indexes1.get(i);
			Expression exp2 = indexes2.get(i);
			if (!same(exp1, exp2)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Branches are tried in order and the first one whose kind fits both arguments decides. A pair
	 * of differing kinds, or a null on either side, falls through to false.
	 */
	public static boolean same(Expression expr1, Expression expr2) {
		if (expr1 instanceof UnaryExpression
				&& expr2 instanceof UnaryExpression) {
			return same((UnaryExpression) expr1, (UnaryExpression) expr2);
		} else if (expr1 instanceof BinaryExpression
				&& expr2 instanceof BinaryExpression) {
			return same((BinaryExpression) expr1, (BinaryExpression) expr2);
		} else if (expr1 instanceof BooleanLiteral
				&& expr2 instanceof BooleanLiteral) {
			return same((BooleanLiteral) expr1, (BooleanLiteral) expr2);
		} else if (expr1 instanceof IntegerLiteral
				&& expr2 instanceof IntegerLiteral) {
			return same((IntegerLiteral) expr1, (IntegerLiteral) expr2);
		} else if (expr1 instanceof StringLiteral
				&& expr2 instanceof StringLiteral) {
			return same((StringLiteral) expr1, (StringLiteral) expr2);
		} else if (expr1 instanceof RealLiteral
				&& expr2 instanceof RealLiteral) {
			return same((RealLiteral) expr1, (RealLiteral) expr2);
		} else if (expr1 instanceof IndexLiteral
				&& expr2 instanceof IndexLiteral) {
			return same((IndexLiteral) expr1, (IndexLiteral) expr2);
		} else if (expr1 instanceof StateReference
				&& expr2 instanceof StateReference) {
			return same((StateReference) expr1, (StateReference) expr2);
		} else if (expr1 instanceof FunctionCallExpression
				&& expr2 instanceof FunctionCallExpression) {
			return same((FunctionCallExpression) expr1,
					(FunctionCallExpression) expr2);
		} else if (expr1 instanceof DataReference
				&& expr2 instanceof DataReference) {
			return same((DataReference) expr1, (DataReference) expr2);
		}
		return false;
	}

	public static boolean same(DataReference dr1, DataReference dr2) {
		if (dr1 instanceof VariableReference
				&& dr2 instanceof VariableReference) {
			return same((VariableReference) dr1, (VariableReference) dr2);
		} else if (dr1 instanceof DataNavigationExpression
				&& dr2 instanceof DataNavigationExpression) {
			return same((DataNavigationExpression) dr1,
					(DataNavigationExpression) dr2);
		}
		return false;
	}

	public static boolean same(DataNavigationExpression dne1,
			DataNavigationExpression dne2) {
		if (dne1 instanceof ArrayNavigationExpression
				&& dne2 instanceof ArrayNavigationExpression) {
			return same((ArrayNavigationExpression) dne1,
					(ArrayNavigationExpression) dne2);
		} else if (dne1 instanceof FieldNavigationExpression
				&& dne2 instanceof FieldNavigationExpression) {
			return same((FieldNavigationExpression) dne1,
					(FieldNavigationExpression) dne2);
		}
		return false;
	}

	public static boolean same(ArrayNavigationExpression ane1,
			ArrayNavigationExpression ane2) {
		// Array navigation matches when the navigated bases match and the index lists are equal
		// position by position.
		if (!same((DataReference) ane1.getNavigated(), (DataReference) ane2.getNavigated())) {
			return false;
		}
		return same(ane1.getIndex(), ane2.getIndex());
	}

	public static boolean same(FieldNavigationExpression fne1,
			FieldNavigationExpression fne2) {
		// The on-reference flag, the navigated base and the field name must all agree, so the same
		// field reached through a reference and reached directly is not the same.
		if (fne1.isIsOnRef() != fne2.isIsOnRef()) {
			return false;
		}
		if (!same((DataReference) fne1.getNavigated(), (DataReference) fne2.getNavigated())) {
			return false;
		}
		return fne1.getFieldName().equals(fne2.getFieldName());
	}

	/**
	 * Because equality recurses, any expression containing a call is never the same as another
	 * expression, including a structurally identical one.
	 */
	public static boolean same(FunctionCallExpression fce1,
			FunctionCallExpression fce2) {
		// function calls are never considered equal
		return false;
	}

	public static boolean same(UnaryExpression ue1, UnaryExpression ue2) {
		// The postfix flag keeps x++ and ++x apart even though they share an operator and an
		// operand.
		if (ue1.getOperator() != ue2.getOperator()) {
			return false;
		}
		if (ue1.isPostfix() != ue2.isPostfix()) {
			return false;
		}
		return same(ue1.getOperand(), ue2.getOperand());
	}

	public static boolean same(BinaryExpression be1, BinaryExpression be2) {
		// Operands are compared in order without normalisation, so a + b and b + a are not the
		// same even for commutative operators.
		if (be1.getOperator() != be2.getOperator()) {
			return false;
		}
		if (same(be1.getLeftOperand(), be2.getLeftOperand())
				&& same(be1.getRightOperand(), be2.getRightOperand())) {
			return true;
		}
		return false;
	}

	public static boolean same(BooleanLiteral bl1, BooleanLiteral bl2) {
		if (bl1.isBValue() == bl2.isBValue()) {
			return true;
		}
		return false;
	}

	public static boolean same(IntegerLiteral il1, IntegerLiteral il2) {
		if (il1.getIValue() == il2.getIValue()) {
			return true;
		}
		return false;
	}

	public static boolean same(RealLiteral rl1, RealLiteral rl2) {
		return rl1.getRValue().equals(rl2.getRValue());
	}

	public static boolean same(StringLiteral sl1, StringLiteral sl2) {
		return sl1.getSValue().equals(sl2.getSValue());
	}

	public static boolean same(IndexLiteral il1, IndexLiteral il2) {
		// Index literals match on their id alone.
		if (il1.getId() == il2.getId()) {
			return true;
		}
		return false;
	}

}

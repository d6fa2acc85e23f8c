/*
 * Prints a module as text on the stream given at construction. There is one pass over the module's
 * types for each entry of KIND_ORDER, and each type goes to the writer for its kind. After the
 * types come the system's root component and a closing "end". The writers share helpers that turn
 * actions into "{ ... }" blocks and expressions into text. Those helpers add parentheses only
 * where an inner operation binds looser than its place needs. An element kind that a helper does
 * not handle throws a RuntimeException, and whatever was printed before it stays on the stream.
 */
package cn.edu.evmenex.tsmart.bip.utils;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import ujf.verimag.bip.Core.ActionLanguage.Actions.AssignmentAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.CompositeAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.IfAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.ArrayNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BinaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BooleanLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FieldNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FunctionCallExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IntegerLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PortVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.RealLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StringLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.UnaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.VariableReference;
import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.Expression;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Behaviors.Variable;
import ujf.verimag.bip.Core.Behaviors.VariableParameter;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.InteractionSpecification;
import ujf.verimag.bip.Core.Interactions.PortParameter;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.PortExpressions.ACExpression;
import ujf.verimag.bip.Core.PortExpressions.ACFusion;
import ujf.verimag.bip.Core.PortExpressions.PortExpression;
import ujf.verimag.bip.Core.PortExpressions.PortReference;
import ujf.verimag.bip.Core.Priorities.InstanceInteraction;
import ujf.verimag.bip.Core.Priorities.PortInteraction;
import ujf.verimag.bip.Core.Priorities.PriorityInteraction;
import ujf.verimag.bip.Core.Priorities.PriorityRule;
import ujf.verimag.bip.Extra.Time.Clock;
import ujf.verimag.bip.Extra.Time.ClockAction;
import ujf.verimag.bip.Extra.Time.ClockConstraint;
import ujf.verimag.bip.Extra.Time.ClockReference;
import ujf.verimag.bip.Extra.Time.ClockReset;
import ujf.verimag.bip.Extra.Time.SingleClockConstraint;
import ujf.verimag.bip.Extra.Time.TimeUnit;
import ujf.verimag.bip.Extra.Time.TimeValue;
import ujf.verimag.bip.Extra.Time.Urgency;

/**
 * Reverse: writes a model back as BIP text, which the parser reads back to the same model.
 * Types are written port types first, then connector, atomic and compound types, each kind in
 * module order, so that every type is declared before it is used even when code added types to
 * the module after the compound type that uses them.
 */
public class Reverse {
	/**
	 * The order of this array is the order of the sections in the output; a type whose class is
	 * none of these four is never written.
	 */
	private static final Class<?>[] KIND_ORDER = { PortType.class, ConnectorType.class, AtomType.class,
			CompoundType.class };

	/** Precedence of a unary operation and of an operand that needs no parentheses. */
	private static final int UNARY = 10, PRIMARY = 11;

	/**
	 * Every writer prints here; the entry method flushes it once, after the closing "end".
	 */
	private PrintStream out;

	public Reverse(PrintStream out) {
		this.out = out;
	}

	/**
	 * The module must be a System, because the root component is read through that cast; any other
	 * Module throws ClassCastException only after all its types have been printed.
	 */
	public void decompile(Module module) {
		out.println("model " + module.getName());
		// Module order is kept within each pass, so types [Top (compound), ePort (port type)]
		// print as ePort, then Top.
		for (Class<?> kind : KIND_ORDER) {
			for (BipType type : module.getBipType()) {
				if (!kind.isInstance(type)) continue;
				// Each type is preceded by an empty line.
				out.println();
				// A port type has only its name and data parameters, so it fits on one line, e.g.
				// "port type ePort()".
				if (type instanceof PortType) {
					out.println("  port type " + type.getName() + parameters(((PortType) type).getVariableParameter()));
				} else if (type instanceof ConnectorType) {
					writeConnectorType((ConnectorType) type);
				} else if (type instanceof AtomType) {
					writeAtomType((AtomType) type);
				} else {
					// Only a CompoundType reaches this branch, since the other three kinds are
					// caught above and the pass kinds are limited to these four.
					writeCompoundType((CompoundType) type);
				}
			}
		}
		out.println();
		// The root uses the same helper as subcomponents, e.g. "component Top top(true)".
		out.println("  " + component(((ujf.verimag.bip.Core.Modules.System) module).getRoot()));
		out.println("end");
		out.flush();
	}

	/**
	 * Writes the header with typed port parameters, then the define line, then one "on" line per
	 * interaction specification, e.g. "on p" for the Singleton connector type.
	 */
	private void writeConnectorType(ConnectorType ct) {
		List<String> params = new ArrayList<String>();
		for (PortParameter pp : ct.getPortParameter()) {
			params.add(pp.getType().getName() + " " + pp.getName());
		}
		out.println("  connector type " + ct.getName() + "(" + String.join(", ", params) + ")");
		// The definition must be a port reference or a fusion of them; anything else throws.
		out.println("    define " + portExpression(ct.getDefinition()));
		for (InteractionSpecification is : ct.getInteractionSpecification()) {
			StringBuilder sb = new StringBuilder("    on");
			// Only the names of the interaction's ports are written, in list order.
			for (PortReference pr : is.getInteraction().getPort()) {
				sb.append(" " + pr.getTargetPort().getName());
			}
			// Either action may be absent; when both are present, up is written before down.
			if (is.getUpAction() != null) sb.append(" up " + block(is.getUpAction()));
			if (is.getDownAction() != null) sb.append(" down " + block(is.getDownAction()));
			out.println(sb);
		}
		out.println("  end");
	}

	/**
	 * "p" for a single port reference, "[p q]" for a fusion of port references.
	 */
	private String portExpression(PortExpression pe) {
		// Fusion operands are port expressions too, so nesting recurses: a fusion of p and a
		// fusion of q and r prints as "[p [q r]]".
		if (pe instanceof PortReference) {
			return ((PortReference) pe).getTargetPort().getName();
		} else if (pe instanceof ACFusion) {
			List<String> operands = new ArrayList<String>();
			for (ACExpression ace : ((ACFusion) pe).getOperand()) {
				operands.add(portExpression(ace));
			}
			return "[" + String.join(" ", operands) + "]";
		}
		// This is reached by any port expression other than a reference or fusion.
		throw new RuntimeException("Unsupported port expression: " + pe);
	}

	/**
	 * Sections come in a fixed order: data, clocks, ports, places, initial places, transitions,
	 * priorities.
	 */
	private void writeAtomType(AtomType atom) {
		out.println("  atomic type " + atom.getName() + parameters(atom.getVariableParameter()));
		for (InternalVariable iv : atom.getInternalVariable()) {
			// The initial value is rendered at precedence 0, so it is never wrapped in parentheses
			// as a whole.
			String init = iv.getInitialValue() == null ? "" : " = " + expression(iv.getInitialValue(), 0);
			out.println("    data " + iv.getType().getName() + " " + iv.getName() + init);
		}
		for (Clock c : atom.getClock()) {
			// A clock made by BipCreator.createClock has no unit and prints as just "clock x".
			String unit = c.getUnit() == null ? "" : " unit " + unit(c.getUnit().getTimeUnit());
			out.println("    clock " + c.getName() + unit);
		}
		for (InternalPort ip : atom.getInternalPort()) {
			List<String> exposed = new ArrayList<String>();
			for (Variable v : ip.getExposedVariable()) {
				exposed.add(v.getName());
			}
			// The word "export" is added when BipUtil finds an interface port for this internal
			// port. The interface port's own name is not written, and exportInternalPort gives it
			// the internal port's name.
			String export = BipUtil.getInterfacePort(ip, atom) != null ? "export " : "";
			// Exposed variables are listed by name; a port exposing none prints "()".
			out.println("    " + export + "port " + ip.getType().getName() + " " + ip.getName()
					+ "(" + String.join(", ", exposed) + ")");
		}
		PetriNet pn = atom.getBehavior();
		List<String> places = new ArrayList<String>();
		for (State s : pn.getState()) {
			places.add(s.getName());
		}
		out.println("    place " + String.join(", ", places));
		// There is one "initial to" line per initial place, and each line repeats the net's whole
		// initialization block.
		for (State s : pn.getInitialState()) {
			String init = pn.getInitialization() == null ? "" : " do " + block(pn.getInitialization());
			out.println("    initial to " + s.getName() + init);
		}
		for (Transition t : pn.getTransition()) {
			writeTransition(t);
		}
		// Priorities come after the transitions, just before "end".
		writePriorities(atom.getPriorityRule());
		out.println("  end");
	}

	private void writeTransition(Transition t) {
		// Only the first origin and the first destination are read; an empty list throws
		// IndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder("    on " + t.getTrigger().getTargetPort().getName());
		sb.append(" from " + t.getOrigin().get(0).getName() + " to " + t.getDestination().get(0).getName());
		if (t.getGuard() != null) {
			// The guard is always put in its own parentheses after "provided", so its inner text
			// needs none at the top level.
			sb.append(" provided (" + expression(t.getGuard(), 0) + ")");
		}
		if (t.getTimeConstraint() != null) {
			List<String> constraints = new ArrayList<String>();
			for (ClockConstraint cc : t.getTimeConstraint().getClockConstraint()) {
				// Each clock constraint is cast to SingleClockConstraint, and any other kind
				// throws ClassCastException.
				SingleClockConstraint scc = (SingleClockConstraint) cc;
				// For example, a clock c with lower bound 100 and no upper bound gives "c in [100,
				// _]".
				constraints.add(scc.getClock().getTargetClock().getName() + " in ["
						+ bound(scc.getTimeInterval().getLowerBound()) + ", "
						+ bound(scc.getTimeInterval().getUpperBound()) + "]");
			}
			// Several constraints are joined with "&&" inside one "when (...)".
			sb.append(" when (" + String.join(" && ", constraints) + ")");
		}
		// LAZY is left unwritten; any other urgency prints as its constant name in lower case.
		if (t.getUrgency() != Urgency.LAZY) {
			sb.append(" " + t.getUrgency().name().toLowerCase());
		}
		List<String> resets = new ArrayList<String>();
		// Each clock action is cast to ClockReset, and the clocks of all resets are merged into
		// one list: a reset of c and a reset of d give "reset c, d".
		for (ClockAction ca : t.getClockAction()) {
			for (ClockReference cr : ((ClockReset) ca).getClock()) {
				resets.add(cr.getTargetClock().getName());
			}
		}
		if (!resets.isEmpty()) {
			sb.append(" reset " + String.join(", ", resets));
		}
		if (t.getAction() != null) {
			// The action comes last on the line.
			sb.append(" do " + block(t.getAction()));
		}
		out.println(sb);
	}

	/**
	 * "_" for an open bound; the unit is left out when it is the clock's own.
	 */
	private String bound(TimeValue tv) {
		// An absent value and a value without an expression both print as "_".
		if (tv == null || tv.getExpression() == null) return "_";
		// With the DEFAULT unit, 100 prints as "100"; with another unit, the unit's lower-case
		// constant name follows after a space.
		String unit = tv.getTimeUnit() == TimeUnit.DEFAULT ? "" : " " + unit(tv.getTimeUnit());
		return expression(tv.getExpression(), 0) + unit;
	}

	private String unit(TimeUnit tu) {
		// This is the constant's name in lower case; both clock units and bound units use it.
		return tu.name().toLowerCase();
	}

	/**
	 * Subcomponents come first, then connectors, priorities and exported ports.
	 */
	private void writeCompoundType(CompoundType compound) {
		out.println("  compound type " + compound.getName() + parameters(compound.getVariableParameter()));
		for (Component c : compound.getSubcomponent()) {
			out.println("    " + component(c));
		}
		for (Connector conn : compound.getConnector()) {
			List<String> ports = new ArrayList<String>();
			for (ActualPortParameter app : conn.getActualPort()) {
				// Each actual port is cast to InstancePortReference and printed as "part.port",
				// e.g. "connector Singleton ca(ch.a)".
				ports.add(instancePort((InstancePortReference) app));
			}
			out.println("    connector " + conn.getType().getName() + " " + conn.getName()
					+ "(" + String.join(", ", ports) + ")");
		}
		writePriorities(compound.getPriorityRule());
		for (InterfacePort ep : compound.getInterfacePort()) {
			// For example, "export port ch.a as name", with the target again cast to
			// InstancePortReference.
			out.println("    export port " + instancePort((InstancePortReference) ep.getTarget()) + " as " + ep.getName());
		}
		out.println("  end");
	}

	private String instancePort(InstancePortReference ipr) {
		// The part name comes from the part element reference, and the port name from the port
		// itself.
		return ipr.getTargetInstance().getTargetPart().getName() + "." + ipr.getTargetPort().getName();
	}

	private String component(Component c) {
		// Actual data are comma-separated expressions, e.g. "component Chooser ch(5)".
		return "component " + c.getType().getName() + " " + c.getName() + "(" + expressions(c.getActualData()) + ")";
	}

	/**
	 * "priority NAME lower < greater": connector names in a compound type, port names in an atomic
	 * type.
	 */
	private void writePriorities(List<PriorityRule> rules) {
		// Each rule prints on its own line, e.g. "priority p1 cf < ca".
		for (PriorityRule pr : rules) {
			out.println("    priority " + pr.getName() + " " + priorityName(pr.getLower()) + " < "
					+ priorityName(pr.getGreater()));
		}
	}

	private String priorityName(PriorityInteraction pi) {
		// An InstanceInteraction names its connector; any other interaction is cast to
		// PortInteraction and names its port.
		if (pi instanceof InstanceInteraction) {
			return ((InstanceInteraction) pi).getTargetInstance().getTargetConnector().getName();
		}
		return ((PortInteraction) pi).getTargetPort().getName();
	}

	/**
	 * The parentheses are always written, so no parameters gives "()" and one gives "(int n)".
	 */
	private String parameters(List<VariableParameter> params) {
		List<String> ps = new ArrayList<String>();
		for (VariableParameter vp : params) {
			ps.add(vp.getType().getName() + " " + vp.getName());
		}
		return "(" + String.join(", ", ps) + ")";
	}

	/*
	 * Actions
	 */
	private String block(Action act) {
		// Each statement from action() already ends in a space, so a single assignment gives "{ x
		// = x + 1; }" and an empty composite gives "{ }".
		return "{ " + action(act) + "}";
	}

	/**
	 * The action followed by a space; a composite writes its content in order.
	 */
	private String action(Action act) {
		// The content is concatenated recursively, so nested composites come out flat, with no
		// braces of their own.
		if (act instanceof CompositeAction) {
			StringBuilder sb = new StringBuilder();
			for (Action a : ((CompositeAction) act).getContent()) {
				sb.append(action(a));
			}
			return sb.toString();
		} else if (act instanceof AssignmentAction) {
			AssignmentAction aa = (AssignmentAction) act;
			// The target is rendered as an expression, which allows fields and array elements as
			// well as plain variables.
			return expression(aa.getAssignedTarget(), 0) + " = " + expression(aa.getAssignedValue(), 0) + "; ";
		} else if (act instanceof IfAction) {
			IfAction ia = (IfAction) act;
			// For example, this gives "if (c) then x = 1; else x = 2; fi ", with each branch
			// rendered by action() and so ending in its own space.
			String s = "if (" + expression(ia.getCondition(), 0) + ") then " + action(ia.getIfCase());
			if (ia.getElseCase() != null) {
				s += "else " + action(ia.getElseCase());
			}
			return s + "fi ";
		} else if (act instanceof OpaqueAction) {
			// The body is copied unchanged between "{#" and "#}".
			return "{#" + ((OpaqueAction) act).getBody() + "#} ";
		} else if (act instanceof Expression) {
			// An expression standing as a statement, such as a function call, gets a semicolon.
			return expression((Expression) act, 0) + "; ";
		}
		throw new RuntimeException("Unsupported action: " + act);
	}

	/*
	 * Expressions
	 */
	private String expressions(List<Expression> exps) {
		// Each element is rendered at precedence 0; an empty list gives "".
		List<String> ss = new ArrayList<String>();
		for (Expression e : exps) {
			ss.add(expression(e, 0));
		}
		return String.join(", ", ss);
	}

	/**
	 * Binary operators bind by C precedence: || is 1, && 2, | 3, ^ 4, & 5, == != 6, < > <= >= 7,
	 * + - 8, * / % 9, and all are left-associative.
	 */
	private static int precedence(BinaryExpression be) {
		// Any operator not named in a case falls into the default, so it gets 9 along with * / %.
		switch (be.getOperator()) {
		case LOGICAL_OR: return 1;
		case LOGICAL_AND: return 2;
		case BITWISE_OR: return 3;
		case BITWISE_XOR: return 4;
		case BITWISE_AND: return 5;
		case EQUALITY: case INEQUALITY: return 6;
		case LESS_THAN: case GREATER_THAN: case LESS_THAN_OR_EQUAL: case GREATER_THAN_OR_EQUAL: return 7;
		case ADDITION: case SUBTRACTION: return 8;
		default: return 9; // * / %
		}
	}

	/**
	 * The expression, in parentheses when it binds looser than minPrecedence.
	 */
	private String expression(Expression exp, int minPrecedence) {
		// Leaves keep PRIMARY, so literals and references are never parenthesised.
		int precedence = PRIMARY;
		String s;
		if (exp instanceof BinaryExpression) {
			BinaryExpression be = (BinaryExpression) exp;
			precedence = precedence(be);
			// The left operand needs the same precedence and the right one more, which keeps left
			// associativity. For example, (a - b) - c has left child 8, not below 8, and prints "a
			// - b - c". But a - (b - c) has right child 8, below 9, and prints "a - (b - c)".
			// Likewise a * (b + c) gives 8 below 10, so it is parenthesised.
			s = expression(be.getLeftOperand(), precedence) + " " + be.getOperator().getLiteral() + " "
					+ expression(be.getRightOperand(), precedence + 1);
		} else if (exp instanceof UnaryExpression) {
			UnaryExpression ue = (UnaryExpression) exp;
			precedence = UNARY;
			// The operand must be PRIMARY, so every binary or unary operand is wrapped: minus
			// applied to a + b gives "-(a + b)", and a double minus gives "-(-a)".
			s = ue.getOperator().getLiteral() + expression(ue.getOperand(), PRIMARY);
		} else if (exp instanceof IntegerLiteral) {
			s = String.valueOf(((IntegerLiteral) exp).getIValue());
		} else if (exp instanceof RealLiteral) {
			// The real value is held as text and written as it is.
			s = ((RealLiteral) exp).getRValue();
		} else if (exp instanceof BooleanLiteral) {
			s = String.valueOf(((BooleanLiteral) exp).isBValue());
		} else if (exp instanceof StringLiteral) {
			// The literal's value is written exactly as stored; no quotes are added here.
			s = ((StringLiteral) exp).getSValue();
		} else if (exp instanceof PortVariableReference) {
			PortVariableReference pvr = (PortVariableReference) exp;
			// This prints the referenced port's name, a dot and the variable name, e.g. "p.v".
			s = pvr.getTargetPort().getTargetPort().getName() + "." + pvr.getTargetVariable().getName();
		} else if (exp instanceof VariableReference) {
			s = ((VariableReference) exp).getTargetVariable().getName();
		} else if (exp instanceof FieldNavigationExpression) {
			FieldNavigationExpression fne = (FieldNavigationExpression) exp;
			// The navigated expression is wrapped unless primary, e.g. "(a + b).f".
			s = expression(fne.getNavigated(), PRIMARY) + "." + fne.getFieldName();
		} else if (exp instanceof ArrayNavigationExpression) {
			ArrayNavigationExpression ane = (ArrayNavigationExpression) exp;
			// The index sits between brackets, so it is rendered at precedence 0.
			s = expression(ane.getNavigated(), PRIMARY) + "[" + expression(ane.getIndex(), 0) + "]";
		} else if (exp instanceof FunctionCallExpression) {
			FunctionCallExpression fce = (FunctionCallExpression) exp;
			// A call without a navigated object prints "f(args)", and one with an object prints
			// "obj.f(args)".
			s = fce.getNavigated() == null ? "" : expression(fce.getNavigated(), PRIMARY) + ".";
			s += fce.getFunctionName() + "(" + expressions(fce.getActualData()) + ")";
		} else {
			throw new RuntimeException("Unsupported expression: " + exp);
		}
		// A strictly lower precedence gets parentheses, while an equal one does not; this is what
		// makes the right-operand +1 matter.
		return precedence < minPrecedence ? "(" + s + ")" : s;
	}
}

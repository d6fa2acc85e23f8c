/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.parser.actions;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ujf.verimag.bip.Core.ActionLanguage.Actions.AssignmentAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.CompositeAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.IfAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.ArrayNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BinaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BinaryOperator;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BooleanLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FieldNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FunctionCallExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IntegerLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PortVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.RealLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StringLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.UnaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.UnaryOperator;
import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Behaviors.Expression;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalPort;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.OpaqueDataType;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Behaviors.PortType;
import ujf.verimag.bip.Core.Behaviors.SimplePortReference;
import ujf.verimag.bip.Core.Behaviors.SimpleVariableReference;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Behaviors.Variable;
import ujf.verimag.bip.Core.Behaviors.VariableParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.ComponentImpl;
import ujf.verimag.bip.Core.Interactions.CompoundType;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.ConnectorType;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.Interaction;
import ujf.verimag.bip.Core.Interactions.InteractionSpecification;
import ujf.verimag.bip.Core.Interactions.PartElementReference;
import ujf.verimag.bip.Core.Interactions.PortParameter;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.PortExpressions.ACFusion;
import ujf.verimag.bip.Core.Priorities.ConnectorReference;
import ujf.verimag.bip.Core.Priorities.InstanceInteraction;
import ujf.verimag.bip.Core.Priorities.PortInteraction;
import ujf.verimag.bip.Core.Priorities.PriorityRule;
import ujf.verimag.bip.Extra.Time.Clock;
import ujf.verimag.bip.Extra.Time.ClockReference;
import ujf.verimag.bip.Extra.Time.ClockReset;
import ujf.verimag.bip.Extra.Time.SingleClockConstraint;
import ujf.verimag.bip.Extra.Time.TimeConstraint;
import ujf.verimag.bip.Extra.Time.TimeInterval;
import ujf.verimag.bip.Extra.Time.TimeUnit;
import ujf.verimag.bip.Extra.Time.TimeValue;
import ujf.verimag.bip.Extra.Time.Urgency;
import ujf.verimag.bip.parser.ErrorMessage;
import ujf.verimag.bip.parser.actions.Lexer.Kind;
import ujf.verimag.bip.parser.actions.Lexer.SyntaxError;
import ujf.verimag.bip.parser.actions.Lexer.Token;

/**
 * A recursive-descent parser of the BIP models the project reads (the language of
 * shared/bip-syntax.md). It builds the model with every name resolved to the object it names.
 */
public class Parser {
	private static final List<String> DATA_TYPES = Arrays.asList("bool", "byte", "int", "long", "float", "double");

	/** Binary operators by precedence level, loosest first; all are left-associative. */
	private static final BinaryOperator[][] LEVELS = {
			{ BinaryOperator.LOGICAL_OR }, { BinaryOperator.LOGICAL_AND }, { BinaryOperator.BITWISE_OR },
			{ BinaryOperator.BITWISE_XOR }, { BinaryOperator.BITWISE_AND },
			{ BinaryOperator.EQUALITY, BinaryOperator.INEQUALITY },
			{ BinaryOperator.LESS_THAN, BinaryOperator.GREATER_THAN, BinaryOperator.LESS_THAN_OR_EQUAL,
					BinaryOperator.GREATER_THAN_OR_EQUAL },
			{ BinaryOperator.ADDITION, BinaryOperator.SUBTRACTION },
			{ BinaryOperator.MULTIPLICATION, BinaryOperator.DIVISION, BinaryOperator.MODULUS } };

	/**
	 * Parses the model file at path into one Module (a System). includeDirs is not used: the
	 * language has no includes. A syntax or name error goes to msg (level 3, with line and column)
	 * and the result is null.
	 */
	public static Module[] parse(String path, List<String> includeDirs, Object unused, ErrorMessage msg) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			return new Module[] { new Parser(new Lexer(text).tokens()).model() };
		} catch (IOException e) {
			msg.sendErrorMessage(3, "cannot read the model: " + e, 0, 0, path);
		} catch (SyntaxError e) {
			msg.sendErrorMessage(3, e.getMessage(), e.line, e.column, path);
		}
		return null;
	}

	private final List<Token> tokens;
	private int pos = 0;

	private ujf.verimag.bip.Core.Modules.System system;
	private final Map<String, BipType> types = new HashMap<String, BipType>();

	/** The names an expression may use where it is being parsed: data variables, port parameters. */
	private Map<String, Variable> variables = new HashMap<String, Variable>();
	private Map<String, PortParameter> portParameters = new HashMap<String, PortParameter>();

	private Parser(List<Token> tokens) {
		this.tokens = tokens;
	}

	/*
	 * Model and types
	 */

	private ujf.verimag.bip.Core.Modules.System model() {
		expectWord("model");
		system = new ujf.verimag.bip.Core.Modules.System();
		system.setName(name());
		while (!atWord("end")) {
			Token t = peek();
			if (acceptWord("port")) {
				expectWord("type");
				portType();
			} else if (acceptWord("connector")) {
				expectWord("type");
				connectorType();
			} else if (acceptWord("atomic")) {
				expectWord("type");
				atomType();
			} else if (acceptWord("compound")) {
				expectWord("type");
				compoundType();
			} else if (acceptWord("component")) {
				if (system.getRoot() != null)
					throw error(t, "the model has a root component already");
				variables = new HashMap<String, Variable>();
				portParameters = new HashMap<String, PortParameter>();
				Component root = component(true);
				system.setRoot(root);
			} else {
				throw error(t, "expected a type, 'component' or 'end' but found " + t.describe());
			}
		}
		Token end = next();
		if (system.getRoot() == null)
			throw error(end, "the model has no root component");
		if (peek().kind != Kind.EOF)
			throw error(peek(), "expected end of file after 'end' but found " + peek().describe());
		return system;
	}

	private void declareType(Token nameToken, BipType type) {
		if (types.containsKey(nameToken.text))
			throw error(nameToken, "type '" + nameToken.text + "' is declared twice");
		type.setName(nameToken.text);
		types.put(nameToken.text, type);
		system.getBipType().add(type);
	}

	private <T extends BipType> T typeOf(Class<T> kind, String what) {
		Token t = nameToken();
		BipType type = types.get(t.text);
		if (!kind.isInstance(type))
			throw error(t, "unknown " + what + " '" + t.text + "'");
		return kind.cast(type);
	}

	/** port type NAME ( [DATATYPE NAME {, DATATYPE NAME}] ) */
	private void portType() {
		PortType type = new PortType();
		declareType(nameToken(), type);
		variableParameters(type.getVariableParameter(), new HashMap<String, Variable>());
	}

	/** ( [DATATYPE NAME {, DATATYPE NAME}] ), each added to params and to the names in scope. */
	private void variableParameters(List<VariableParameter> params, Map<String, Variable> scope) {
		expectSymbol("(");
		if (!atSymbol(")")) {
			do {
				OpaqueDataType dataType = dataType();
				VariableParameter vp = new VariableParameter();
				declare(scope, nameToken(), vp, "data");
				vp.setType(dataType);
				params.add(vp);
			} while (acceptSymbol(","));
		}
		expectSymbol(")");
	}

	private OpaqueDataType dataType() {
		Token t = nameToken();
		if (!DATA_TYPES.contains(t.text))
			throw error(t, "unknown data type '" + t.text + "' (expected one of " + DATA_TYPES + ")");
		for (OpaqueDataType odt : system.getDataType()) {
			if (odt.getName().equals(t.text))
				return odt;
		}
		OpaqueDataType odt = new OpaqueDataType();
		odt.setName(t.text);
		system.getDataType().add(odt);
		return odt;
	}

	/** Names the element after nameToken and enters it in scope; a name may be declared once. */
	private <T extends ujf.verimag.bip.Core.Behaviors.NamedElement> T declare(Map<String, ? super T> scope,
			Token nameToken, T element, String what) {
		if (scope.containsKey(nameToken.text))
			throw error(nameToken, what + " name '" + nameToken.text + "' is declared twice");
		element.setName(nameToken.text);
		scope.put(nameToken.text, element);
		return element;
	}

	private static <T> T find(Map<String, T> scope, Token t, String what) {
		T found = scope.get(t.text);
		if (found == null)
			throw error(t, "unknown " + what + " '" + t.text + "'");
		return found;
	}

	/** atomic type NAME ( PARAMS ) ITEMS end */
	private void atomType() {
		AtomType atom = new AtomType();
		declareType(nameToken(), atom);
		PetriNet pn = new PetriNet();
		atom.setBehavior(pn);

		variables = new HashMap<String, Variable>();
		portParameters = new HashMap<String, PortParameter>();
		Map<String, Object> dataNames = new HashMap<String, Object>(); // data, parameters and clocks
		Map<String, InternalPort> ports = new HashMap<String, InternalPort>();
		Map<String, State> places = new HashMap<String, State>();
		Map<String, Clock> clocks = new HashMap<String, Clock>();
		Map<String, Variable> params = new HashMap<String, Variable>();
		variableParameters(atom.getVariableParameter(), params);
		dataNames.putAll(params);
		variables.putAll(params);

		while (true) {
			Token t = peek();
			if (acceptWord("end")) {
				break;
			} else if (acceptWord("data")) {
				OpaqueDataType dataType = dataType();
				Token nameToken = nameToken();
				InternalVariable iv = declare(dataNames, nameToken, new InternalVariable(), "data");
				iv.setType(dataType);
				expectSymbol("=");
				iv.setInitialValue(expression());
				atom.getInternalVariable().add(iv);
				variables.put(iv.getName(), iv);
			} else if (acceptWord("clock")) {
				Token nameToken = nameToken();
				Clock clock = declare(dataNames, nameToken, new Clock(), "data");
				clocks.put(clock.getName(), clock);
				if (acceptWord("unit")) {
					TimeValue unit = new TimeValue();
					unit.setTimeUnit(timeUnit(true));
					clock.setUnit(unit);
				}
				atom.getClock().add(clock);
			} else if (acceptWord("export")) {
				expectWord("port");
				InternalPort ip = internalPort(atom, ports);
				InterfacePort ep = new InterfacePort();
				ep.setName(ip.getName());
				ep.setType(ip.getType());
				SimplePortReference target = new SimplePortReference();
				target.setTargetPort(ip);
				ep.setTarget(target);
				atom.getInterfacePort().add(ep);
			} else if (acceptWord("port")) {
				internalPort(atom, ports);
			} else if (acceptWord("place")) {
				do {
					pn.getState().add(declare(places, nameToken(), new State(), "place"));
				} while (acceptSymbol(","));
			} else if (acceptWord("initial")) {
				if (!pn.getInitialState().isEmpty())
					throw error(t, "atomic type '" + atom.getName() + "' has an initial transition already");
				expectWord("to");
				pn.getInitialState().add(find(places, nameToken(), "place"));
				if (acceptWord("do"))
					pn.setInitialization(block());
			} else if (acceptWord("on")) {
				pn.getTransition().add(transition(ports, places, clocks));
			} else if (acceptWord("priority")) {
				PriorityRule rule = new PriorityRule();
				rule.setName(name());
				PortInteraction lower = new PortInteraction();
				lower.setTargetPort(find(ports, nameToken(), "port"));
				expectSymbol("<");
				PortInteraction greater = new PortInteraction();
				greater.setTargetPort(find(ports, nameToken(), "port"));
				rule.setLower(lower);
				rule.setGreater(greater);
				atom.getPriorityRule().add(rule);
			} else {
				throw error(t, "expected 'data', 'clock', 'port', 'export', 'place', 'initial', 'on', 'priority' or 'end' but found "
						+ t.describe());
			}
		}
		if (pn.getInitialState().isEmpty())
			throw error(previous(), "atomic type '" + atom.getName() + "' has no initial place");
	}

	/** PORTTYPE NAME ( [VAR {, VAR}] ): an internal port exposing data of the atom. */
	private InternalPort internalPort(AtomType atom, Map<String, InternalPort> ports) {
		PortType type = typeOf(PortType.class, "port type");
		InternalPort ip = declare(ports, nameToken(), new InternalPort(), "port");
		ip.setType(type);
		Token open = peek();
		expectSymbol("(");
		if (!atSymbol(")")) {
			do {
				ip.getExposedVariable().add(find(variables, nameToken(), "data"));
			} while (acceptSymbol(","));
		}
		expectSymbol(")");
		List<VariableParameter> expected = type.getVariableParameter();
		if (expected.size() != ip.getExposedVariable().size())
			throw error(open, "port '" + ip.getName() + "' of type '" + type.getName() + "' takes " + expected.size()
					+ " data but " + ip.getExposedVariable().size() + " are given");
		for (int i = 0; i < expected.size(); i++) {
			Variable v = ip.getExposedVariable().get(i);
			if (v.getType() != expected.get(i).getType())
				throw error(open, "port '" + ip.getName() + "': data '" + v.getName() + "' is " + v.getType().getName()
						+ " but the port type wants " + expected.get(i).getType().getName());
		}
		atom.getInternalPort().add(ip);
		return ip;
	}

	/**
	 * on PORT from PLACE to PLACE [provided (EXPR)] [when (CONSTRAINTS)] [eager|lazy|delayable]
	 * [reset CLOCK {, CLOCK}] [do { ACTIONS }]
	 */
	private Transition transition(Map<String, InternalPort> ports, Map<String, State> places, Map<String, Clock> clocks) {
		Transition tr = new Transition();
		SimplePortReference trigger = new SimplePortReference();
		trigger.setTargetPort(find(ports, nameToken(), "port"));
		tr.setTrigger(trigger);
		expectWord("from");
		tr.getOrigin().add(find(places, nameToken(), "place"));
		expectWord("to");
		tr.getDestination().add(find(places, nameToken(), "place"));
		if (acceptWord("provided")) {
			expectSymbol("(");
			tr.setGuard(expression());
			expectSymbol(")");
		}
		if (acceptWord("when")) {
			expectSymbol("(");
			TimeConstraint tc = new TimeConstraint();
			do {
				tc.getClockConstraint().add(clockConstraint(clocks));
			} while (acceptSymbol("&&"));
			expectSymbol(")");
			tr.setTimeConstraint(tc);
		}
		if (acceptWord("eager"))
			tr.setUrgency(Urgency.EAGER);
		else if (acceptWord("lazy"))
			tr.setUrgency(Urgency.LAZY);
		else if (acceptWord("delayable"))
			tr.setUrgency(Urgency.DELAYABLE);
		if (acceptWord("reset")) {
			ClockReset reset = new ClockReset();
			do {
				reset.getClock().add(clockReference(clocks));
			} while (acceptSymbol(","));
			tr.getClockAction().add(reset);
		}
		if (acceptWord("do"))
			tr.setAction(block());
		return tr;
	}

	/** CLOCK in [BOUND, BOUND] */
	private SingleClockConstraint clockConstraint(Map<String, Clock> clocks) {
		SingleClockConstraint scc = new SingleClockConstraint();
		scc.setClock(clockReference(clocks));
		expectWord("in");
		expectSymbol("[");
		TimeInterval interval = new TimeInterval();
		interval.setLowerBound(bound());
		expectSymbol(",");
		interval.setUpperBound(bound());
		expectSymbol("]");
		scc.setTimeInterval(interval);
		return scc;
	}

	private ClockReference clockReference(Map<String, Clock> clocks) {
		ClockReference ref = new ClockReference();
		ref.setTargetClock(find(clocks, nameToken(), "clock"));
		return ref;
	}

	/** _ (open) | EXPR [UNIT] */
	private TimeValue bound() {
		TimeValue tv = new TimeValue();
		if (peek().kind == Kind.IDENT && peek().text.equals("_") && (atSymbol(1, ",") || atSymbol(1, "]"))) {
			next();
			return tv;
		}
		tv.setExpression(expression());
		tv.setTimeUnit(timeUnit(false));
		return tv;
	}

	/** second | millisecond | microsecond; when not required and absent, DEFAULT. */
	private TimeUnit timeUnit(boolean required) {
		if (acceptWord("second"))
			return TimeUnit.SECOND;
		if (acceptWord("millisecond"))
			return TimeUnit.MILLISECOND;
		if (acceptWord("microsecond"))
			return TimeUnit.MICROSECOND;
		if (required)
			throw error(peek(), "expected 'second', 'millisecond' or 'microsecond' but found " + peek().describe());
		return TimeUnit.DEFAULT;
	}

	/** connector type NAME ( PORTTYPE NAME {, ...} ) define DEF { on NAMES [up {A}] [down {A}] } end */
	private void connectorType() {
		ConnectorType ct = new ConnectorType();
		declareType(nameToken(), ct);
		variables = new HashMap<String, Variable>();
		portParameters = new HashMap<String, PortParameter>();
		expectSymbol("(");
		if (!atSymbol(")")) {
			do {
				PortType type = typeOf(PortType.class, "port type");
				PortParameter pp = declare(portParameters, nameToken(), new PortParameter(), "port");
				pp.setType(type);
				ct.getPortParameter().add(pp);
			} while (acceptSymbol(","));
		}
		expectSymbol(")");

		expectWord("define");
		if (acceptSymbol("[")) {
			ACFusion fusion = new ACFusion();
			do {
				fusion.getOperand().add(portParameterReference());
			} while (!acceptSymbol("]"));
			ct.setDefinition(fusion);
		} else {
			ct.setDefinition(portParameterReference());
		}

		while (acceptWord("on")) {
			InteractionSpecification spec = new InteractionSpecification();
			Interaction interaction = new Interaction();
			do {
				interaction.getPort().add(portParameterReference());
			} while (peek().kind == Kind.IDENT && !atWord("on") && !atWord("end") && !atBlockStart("up")
					&& !atBlockStart("down"));
			spec.setInteraction(interaction);
			if (acceptWord("up"))
				spec.setUpAction(block());
			if (acceptWord("down"))
				spec.setDownAction(block());
			ct.getInteractionSpecification().add(spec);
		}
		expectWord("end");
	}

	private SimplePortReference portParameterReference() {
		SimplePortReference ref = new SimplePortReference();
		ref.setTargetPort(find(portParameters, nameToken(), "port parameter"));
		return ref;
	}

	/** compound type NAME ( PARAMS ) { component | connector | priority | export } end */
	private void compoundType() {
		CompoundType compound = new CompoundType();
		declareType(nameToken(), compound);
		variables = new HashMap<String, Variable>();
		portParameters = new HashMap<String, PortParameter>();
		variableParameters(compound.getVariableParameter(), variables);
		Map<String, Object> parts = new HashMap<String, Object>();
		Map<String, Component> components = new HashMap<String, Component>();
		Map<String, Connector> connectors = new HashMap<String, Connector>();
		Map<String, InterfacePort> exported = new HashMap<String, InterfacePort>();

		while (true) {
			Token t = peek();
			if (acceptWord("end")) {
				break;
			} else if (acceptWord("component")) {
				Token nameToken = peek(1);
				Component c = component(false);
				if (c.getType() == compound)
					throw error(t, "compound type '" + compound.getName() + "' cannot hold a component of its own type");
				if (parts.containsKey(c.getName()))
					throw error(nameToken, "part name '" + c.getName() + "' is declared twice");
				parts.put(c.getName(), c);
				components.put(c.getName(), c);
				compound.getSubcomponent().add(c);
			} else if (acceptWord("connector")) {
				ConnectorType type = typeOf(ConnectorType.class, "connector type");
				Connector conn = declare(parts, nameToken(), new Connector(), "part");
				conn.setType(type);
				connectors.put(conn.getName(), conn);
				Token open = peek();
				expectSymbol("(");
				if (!atSymbol(")")) {
					do {
						conn.getActualPort().add(instancePortReference(components));
					} while (acceptSymbol(","));
				}
				expectSymbol(")");
				List<PortParameter> formal = type.getPortParameter();
				if (formal.size() != conn.getActualPort().size())
					throw error(open, "connector '" + conn.getName() + "' of type '" + type.getName() + "' takes "
							+ formal.size() + " ports but " + conn.getActualPort().size() + " are given");
				for (int i = 0; i < formal.size(); i++) {
					Port actual = ((InstancePortReference) conn.getActualPort().get(i)).getTargetPort();
					if (actual.getType() != formal.get(i).getType())
						throw error(open, "connector '" + conn.getName() + "': port '" + actual.getName() + "' is of type '"
								+ actual.getType().getName() + "' but parameter '" + formal.get(i).getName()
								+ "' wants '" + formal.get(i).getType().getName() + "'");
				}
				compound.getConnector().add(conn);
			} else if (acceptWord("priority")) {
				PriorityRule rule = new PriorityRule();
				rule.setName(name());
				rule.setLower(connectorInteraction(connectors));
				expectSymbol("<");
				rule.setGreater(connectorInteraction(connectors));
				compound.getPriorityRule().add(rule);
			} else if (acceptWord("export")) {
				expectWord("port");
				InstancePortReference target = instancePortReference(components);
				expectWord("as");
				InterfacePort ep = declare(exported, nameToken(), new InterfacePort(), "port");
				ep.setType(target.getTargetPort().getType());
				ep.setTarget(target);
				compound.getInterfacePort().add(ep);
			} else {
				throw error(t, "expected 'component', 'connector', 'priority', 'export' or 'end' but found " + t.describe());
			}
		}
	}

	/** TYPE NAME ( [EXPR {, EXPR}] ), the arguments read with the names now in scope. */
	private Component component(boolean root) {
		Token typeToken = peek();
		ComponentType type = typeOf(ComponentType.class, "component type");
		if (root && !(type instanceof CompoundType))
			throw error(typeToken, "the root component's type '" + type.getName() + "' is not a compound type");
		Component c = new ComponentImpl();
		c.setName(name());
		c.setType(type);
		Token open = peek();
		expectSymbol("(");
		if (!atSymbol(")")) {
			do {
				c.getActualData().add(expression());
			} while (acceptSymbol(","));
		}
		expectSymbol(")");
		if (c.getActualData().size() != type.getVariableParameter().size())
			throw error(open, "component '" + c.getName() + "' of type '" + type.getName() + "' takes "
					+ type.getVariableParameter().size() + " data but " + c.getActualData().size() + " are given");
		return c;
	}

	/** COMPONENT . PORT: an interface port of the component's type, seen through the component. */
	private InstancePortReference instancePortReference(Map<String, Component> components) {
		Component c = find(components, nameToken(), "component");
		expectSymbol(".");
		Token portToken = nameToken();
		InterfacePort port = null;
		for (InterfacePort ip : c.getType().getInterfacePort()) {
			if (ip.getName().equals(portToken.text))
				port = ip;
		}
		if (port == null)
			throw error(portToken, "component '" + c.getName() + "' exports no port '" + portToken.text + "'");
		PartElementReference per = new PartElementReference();
		per.setTargetPart(c);
		InstancePortReference ipr = new InstancePortReference();
		ipr.setTargetInstance(per);
		ipr.setTargetPort(port);
		return ipr;
	}

	private InstanceInteraction connectorInteraction(Map<String, Connector> connectors) {
		ConnectorReference ref = new ConnectorReference();
		ref.setTargetConnector(find(connectors, nameToken(), "connector"));
		InstanceInteraction ii = new InstanceInteraction();
		ii.setTargetInstance(ref);
		return ii;
	}

	/*
	 * Actions
	 */

	/**
	 * { ACTIONS }: one action as itself, several (or none) as a CompositeAction. An opaque block
	 * {# ... #} stands for itself without the braces.
	 */
	private Action block() {
		if (peek().kind == Kind.OPAQUE)
			return action();
		expectSymbol("{");
		Action action = actions("}");
		expectSymbol("}");
		return action;
	}

	/** Actions up to one of the given closing words or symbols (not consumed). */
	private Action actions(String... closers) {
		List<Action> list = new ArrayList<Action>();
		while (!atAny(closers))
			list.add(action());
		if (list.size() == 1)
			return list.get(0);
		CompositeAction ca = new CompositeAction();
		ca.getContent().addAll(list);
		return ca;
	}

	private boolean atAny(String[] closers) {
		if (peek().kind == Kind.EOF)
			return true;
		for (String c : closers) {
			if (peek().text.equals(c) && (peek().kind == Kind.IDENT || peek().kind == Kind.SYMBOL))
				return true;
		}
		return false;
	}

	private Action action() {
		Token t = peek();
		if (t.kind == Kind.OPAQUE) {
			next();
			OpaqueAction oa = new OpaqueAction();
			oa.setBody(t.text);
			acceptSymbol(";");
			return oa;
		}
		if (atWord("if") && atSymbol(1, "(")) {
			next();
			IfAction ia = new IfAction();
			expectSymbol("(");
			ia.setCondition(expression());
			expectSymbol(")");
			expectWord("then");
			ia.setIfCase(actions("else", "fi"));
			if (acceptWord("else"))
				ia.setElseCase(actions("fi"));
			expectWord("fi");
			acceptSymbol(";");
			return ia;
		}
		Expression target = unary();
		if (acceptSymbol("=")) {
			if (!(target instanceof DataReference))
				throw error(t, "the left side of '=' is not a variable");
			AssignmentAction aa = new AssignmentAction();
			aa.setAssignedTarget((DataReference) target);
			aa.setAssignedValue(expression());
			expectSymbol(";");
			return aa;
		}
		if (!(target instanceof FunctionCallExpression))
			throw error(peek(), "expected '=' or a call but found " + peek().describe());
		expectSymbol(";");
		return (FunctionCallExpression) target;
	}

	/*
	 * Expressions (C precedence)
	 */

	private Expression expression() {
		return binary(0);
	}

	private Expression binary(int level) {
		if (level == LEVELS.length)
			return unary();
		Expression left = binary(level + 1);
		while (true) {
			BinaryOperator op = null;
			for (BinaryOperator candidate : LEVELS[level]) {
				if (atSymbol(candidate.getLiteral()))
					op = candidate;
			}
			if (op == null)
				return left;
			next();
			BinaryExpression be = new BinaryExpression();
			be.setOperator(op);
			be.setLeftOperand(left);
			be.setRightOperand(binary(level + 1));
			left = be;
		}
	}

	private Expression unary() {
		for (UnaryOperator op : UnaryOperator.values()) {
			if (op.getLiteral() != null && atSymbol(op.getLiteral())) {
				next();
				UnaryExpression ue = new UnaryExpression();
				ue.setOperator(op);
				ue.setOperand(unary());
				return ue;
			}
		}
		return postfix(primary());
	}

	/** . FIELD, . NAME(ARGS) and [INDEX] after an operand. */
	private Expression postfix(Expression e) {
		while (true) {
			if (acceptSymbol(".")) {
				String field = name();
				if (atSymbol("(")) {
					FunctionCallExpression call = call(field);
					call.setNavigated(e);
					e = call;
				} else {
					FieldNavigationExpression fne = new FieldNavigationExpression();
					fne.setNavigated(e);
					fne.setFieldName(field);
					e = fne;
				}
			} else if (acceptSymbol("[")) {
				ArrayNavigationExpression ane = new ArrayNavigationExpression();
				ane.setNavigated(e);
				ane.setIndex(expression());
				expectSymbol("]");
				e = ane;
			} else {
				return e;
			}
		}
	}

	private Expression primary() {
		Token t = next();
		switch (t.kind) {
		case INT:
			IntegerLiteral il = new IntegerLiteral();
			try {
				il.setIValue(Integer.parseInt(t.text));
			} catch (NumberFormatException e) {
				throw error(t, "integer literal " + t.text + " is too large");
			}
			return il;
		case REAL:
			RealLiteral rl = new RealLiteral();
			rl.setRValue(t.text);
			return rl;
		case STRING:
			StringLiteral sl = new StringLiteral();
			sl.setSValue(t.text);
			return sl;
		case SYMBOL:
			if (t.text.equals("(")) {
				Expression e = expression();
				expectSymbol(")");
				return e;
			}
			break;
		case IDENT:
			if (t.text.equals("true") || t.text.equals("false")) {
				BooleanLiteral bl = new BooleanLiteral();
				bl.setBValue(t.text.equals("true"));
				return bl;
			}
			if (atSymbol("("))
				return call(t.text);
			PortParameter pp = portParameters.get(t.text);
			if (pp != null) {
				// p.v: the data v of the port bound to port parameter p
				expectSymbol(".");
				Token varToken = nameToken();
				VariableParameter v = null;
				for (VariableParameter vp : pp.getType().getVariableParameter()) {
					if (vp.getName().equals(varToken.text))
						v = vp;
				}
				if (v == null)
					throw error(varToken, "port '" + pp.getName() + "' of type '" + pp.getType().getName()
							+ "' has no data '" + varToken.text + "'");
				SimplePortReference port = new SimplePortReference();
				port.setTargetPort(pp);
				PortVariableReference pvr = new PortVariableReference();
				pvr.setTargetPort(port);
				pvr.setTargetVariable(v);
				return pvr;
			}
			SimpleVariableReference svr = new SimpleVariableReference();
			svr.setTargetVariable(find(variables, t, "name"));
			return svr;
		default:
			break;
		}
		throw error(t, "expected an expression but found " + t.describe());
	}

	/** NAME ( [EXPR {, EXPR}] ), the name already read. */
	private FunctionCallExpression call(String name) {
		FunctionCallExpression call = new FunctionCallExpression();
		call.setFunctionName(name);
		expectSymbol("(");
		if (!atSymbol(")")) {
			do {
				call.getActualData().add(expression());
			} while (acceptSymbol(","));
		}
		expectSymbol(")");
		return call;
	}

	/*
	 * Tokens
	 */

	private Token peek() {
		return peek(0);
	}

	private Token peek(int ahead) {
		return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
	}

	private Token previous() {
		return tokens.get(Math.max(pos - 1, 0));
	}

	private Token next() {
		Token t = peek();
		if (t.kind != Kind.EOF)
			pos++;
		return t;
	}

	private boolean atWord(String word) {
		return peek().kind == Kind.IDENT && peek().text.equals(word);
	}

	private boolean atSymbol(String symbol) {
		return atSymbol(0, symbol);
	}

	private boolean atSymbol(int ahead, String symbol) {
		return peek(ahead).kind == Kind.SYMBOL && peek(ahead).text.equals(symbol);
	}

	/** up { or down {: the start of an interaction's action, not a port named up or down. */
	private boolean atBlockStart(String word) {
		return atWord(word) && atSymbol(1, "{");
	}

	private boolean acceptWord(String word) {
		if (!atWord(word))
			return false;
		next();
		return true;
	}

	private boolean acceptSymbol(String symbol) {
		if (!atSymbol(symbol))
			return false;
		next();
		return true;
	}

	private void expectWord(String word) {
		if (!acceptWord(word))
			throw error(peek(), "expected '" + word + "' but found " + peek().describe());
	}

	private void expectSymbol(String symbol) {
		if (!acceptSymbol(symbol))
			throw error(peek(), "expected '" + symbol + "' but found " + peek().describe());
	}

	private Token nameToken() {
		if (peek().kind != Kind.IDENT)
			throw error(peek(), "expected a name but found " + peek().describe());
		return next();
	}

	private String name() {
		return nameToken().text;
	}

	private static SyntaxError error(Token t, String message) {
		return new SyntaxError(message, t.line, t.column);
	}
}

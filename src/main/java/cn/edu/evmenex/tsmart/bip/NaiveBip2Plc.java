/*
 * Translates a BIP model file into one C++ source file that holds an execution engine driven by
 * tables of ids. translate parses the file and rejects anything but exactly one module. It wraps
 * that module in a CleanModel and builds a ModelSummary of components, places, ports, transitions,
 * connectors and interactions, and every generator then iterates that summary. The generators
 * share the PrintStream ps and the indentSize counter, so they must run in the order translate
 * calls them, with each indent increase paired with a decrease. The emitted main loop recomputes
 * enabled transitions, ports, internal ports and interactions, takes the earliest deadline, waits
 * for it and executes one choice.
 */
package cn.edu.evmenex.tsmart.bip;

import cn.edu.evmenex.tsmart.bip.parser.ConsoleErrorMessage;
import cn.edu.evmenex.tsmart.bip.summary.ComponentInstance;
import cn.edu.evmenex.tsmart.bip.summary.ConnectorInstance;
import cn.edu.evmenex.tsmart.bip.summary.InteractionInstance;
import cn.edu.evmenex.tsmart.bip.summary.ModelSummary;
import cn.edu.evmenex.tsmart.bip.summary.PlaceInstance;
import cn.edu.evmenex.tsmart.bip.summary.PortInstance;
import cn.edu.evmenex.tsmart.bip.summary.TransitionInstance;
import cn.edu.evmenex.tsmart.bip.utils.BipNameUtil;
import cn.edu.evmenex.tsmart.bip.varmap.ComponentVariableMapping;
import cn.edu.evmenex.tsmart.bip.varmap.ConnectorVariableMapping;
import cn.edu.evmenex.tsmart.bip.varmap.ModuleVariableMapping;
import cn.edu.evmenex.tsmart.bip.varmap.VariableMapping;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.ActionLanguage.Actions.AssignmentAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.CompositeAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.IfAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.ArrayNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BinaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BooleanLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.DataReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FieldNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FunctionCallExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IndexLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.InstanceVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IntegerLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PointerLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PortVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.RealLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StateReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StringLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.UnaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.VariableReference;
import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.BipType;
import ujf.verimag.bip.Core.Behaviors.Expression;
import ujf.verimag.bip.Core.Behaviors.InterfacePort;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.NamedElement;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.Port;
import ujf.verimag.bip.Core.Behaviors.State;
import ujf.verimag.bip.Core.Behaviors.Transition;
import ujf.verimag.bip.Core.Behaviors.VariableParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.Connector;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.InteractionSpecification;
import ujf.verimag.bip.Core.Modules.Declaration;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.Core.PortExpressions.PortReference;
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
import ujf.verimag.bip.parser.actions.Parser;

/**
 * Instance state is set up inside translate and read by every generator, so each generate method
 * assumes that ps is open and summary is built before it is called.
 */
public class NaiveBip2Plc {

    /**
     * Target of every out, outln and indent call; translate opens it, closes it and sets it back
     * to null, so writing output is only possible while translate runs.
     */
    private PrintStream ps;
    /**
     * Filled by summarizeModel before any output is written; the ids and counts it holds become
     * the array indexes and sizes in the generated code, and displaySummary reads it again after
     * the file is closed.
     */
    private ModelSummary summary;

    /*
     * Auxiliary functions
     */
    private int indentSize = 0;

    /**
     * Prints indentSize + offset tab characters; with indentSize 2 and offset 1 it prints three
     * tabs, and a total of zero or less prints nothing because the loop body never runs.
     */
    private void indent(int offset) {
        for (int i = 0; i < indentSize + offset; i++)
            ps.print('\t');
    }

    private void indent() {
        indent(0);
    }

    private void out(String s) {
        ps.print(s);
    }

    private void outln(String line) {
        ps.println(line);
    }

    private void outln() {
        ps.println();
    }

    /**
     * Each increaseIndent must be matched by a decreaseIndent before a generator returns,
     * otherwise the extra tabs leak into every later section of the generated file.
     */
    private void increaseIndent() {
        indentSize++;
    }

    private void decreaseIndent() {
        indentSize--;
    }

    /**
     * Parses with an empty include-directory list and a null third argument, and passes a
     * ConsoleErrorMessage as the message sink; the returned module array is what checkModel
     * validates next.
     */
    private Module[] parseBipFile(File bipFile) {

        ConsoleErrorMessage msg = new ConsoleErrorMessage();
        List<String> includeDir = new ArrayList<String>();
        return Parser.parse(bipFile.getAbsolutePath(), includeDir,
                null, msg);
    }

    /*
     * Entry
     */
    public static void main(String[] args) throws FileNotFoundException {

        NaiveBip2Plc translator = new NaiveBip2Plc();

        // Both paths are fixed and resolve against the process working directory; opening the
        // output in translate throws FileNotFoundException when that location cannot be created.
        String bipFilePath = "./data/edola/basic.bip";
        String outputFilePath = "./data/output/out.cpp";
        translator.translate(bipFilePath, outputFilePath);
        System.out.println("Done!");
    }

    /*
     * Translation
     */
    private void translate(String bipFilePath, String outputFilePath)
            throws FileNotFoundException {
        // Parsing, checking, organizing and summarizing all finish before the output file is
        // opened, so a model that checkModel rejects leaves no output file behind.
        Module[] modules = parseBipFile(new File(bipFilePath));
        checkModel(modules);
        CleanModel model = organize(modules);
        summarizeModel(model);

        // The generators run in this order because C++ needs declarations before use: headers and
        // type definitions, then constants and globals, then helper functions, then per-model
        // action functions, and finally the engine code that refers to all of them.
        try {
            ps = new PrintStream(new FileOutputStream(outputFilePath));
            generateHeader();
            generateStaticDataStructureDefinition();
            generateModelDataStructureDefinition(model);
            generateStaticConstantDefinition();
            generateGlobalVariableDefinition(model);
            generateAuxiliaryFunction();
            generateBasicFunctionDefinition();
            generateModelConstantDefinition();
            generateModelAction(model);
            generateEngineCode(model);
        } finally {
            // Closing in finally releases the file even when a generator throws; with ps reset to
            // null, any output call made after this point fails with NullPointerException instead
            // of writing to a closed stream.
            if (ps != null)
                ps.close();
            ps = null;
        }
        // Reached only when generation succeeded, because an exception inside the try skips this
        // call.
        displaySummary();
    }

    /**
     * Registers every subcomponent of the main compound with its places, ports and transitions,
     * then every connector with a single interaction. The order of registration is the order in
     * which every generator later iterates the summary.
     */
    private void summarizeModel(CleanModel model) {
        // Summarize the Model for printing
        summary = new ModelSummary();

        // Components and Ports
        for (Component com : model.getMain().getSubcomponent()) {
            // only process atomic components
            assert com.getType() instanceof AtomType;

            // add the component
            ComponentInstance ci = summary.addComponent(com);

            // The assert only checks the type when assertions are enabled; otherwise a non-atomic
            // subcomponent fails here with ClassCastException, and the behavior is always assumed
            // to be a PetriNet.
            AtomType atom = (AtomType) com.getType();
            PetriNet pn = (PetriNet) atom.getBehavior();

            // add the places
            for (State place : pn.getState()) {
                summary.addPlace(place, ci);
            }

            // add the ports
            for (Port p : atom.getInternalPort()) {
                // The exported flag is later emitted as the negation of Port.internal in
                // buildPorts, so only ports that no interface port targets take part in
                // calcEnabledInternals.
                summary.addPort(p, ci, isExported(p, atom));
            }

            // add the transitions
            for (Transition t : pn.getTransition()) {
                summary.addTransition(t, ci);
            }
        }

        // Connectors and Interactions
        for (Connector conn : model.getMain().getConnector()) {
            ConnectorInstance ci = summary.addConnector(conn);
            // Exactly one interaction is added per connector; generateCalcEnabledInteractions and
            // the window and interaction array generators rely on this one-to-one shape.
            summary.addInteraction(ci);
        }
    }

    /**
     * Compares each interface port's target with == on the model objects, so a port counts as
     * exported only if that exact object is referenced; an atom with no interface ports reports
     * every port as not exported.
     */
    private boolean isExported(Port p, AtomType atom) {
        for (InterfacePort ip : atom.getInterfacePort()) {
            if (ip.getTarget().getTargetPort() == p) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the ids from the summary to standard output, one section per kind of element, each
     * framed by a >> line and a << line, so the emitted code's numeric indexes can be matched to
     * model names.
     */
    private void displaySummary() {
        System.out.println("::Summary::");
        System.out.println(">> Components");
        for (ComponentInstance ci : summary.getComponents()) {
            System.out.println(ci.component.getName() + "[id=" + ci.id + "]");
        }
        System.out.println("<<");

        System.out.println(">> Ports:");
        for (PortInstance p : summary.getPorts()) {
            System.out.println(String.format("[id=%d]%s.%s", p.id,
                    p.owner.component.getName(), p.port.getName()));
        }
        System.out.println("<<");

        System.out.println(">> Places:");
        for (PlaceInstance p : summary.getPlaces()) {
            System.out.println(String.format("[id=%d]%s.%s", p.id,
                    p.owner.component.getName(), p.place.getName()));
        }
        System.out.println("<<");

        System.out.println(">> Transitions:");
        for (TransitionInstance t : summary.getTransitions()) {
            // A transition is shown as owner, then origin place and destination place names, the
            // same from and to ids that buildTransitions emits.
            System.out.println(String.format("[id=%d]%s: %s --> %s", t.id,
                    t.owner.component.getName(), t.origin.place.getName(),
                    t.destination.place.getName()));
        }
        System.out.println("<<");

        System.out.println(">> Connectors:");
        for (ConnectorInstance ci : summary.getConnectors()) {
            System.out.println(String.format("[id=%d]%s", ci.id,
                    ci.connector.getName()));
        }
        System.out.println("<<");

        System.out.println(">> Interactions");
        for (InteractionInstance ii : summary.getInteractions()) {
            System.out.println(String.format("[id=%d]from connector %d", ii.id,
                    ii.owner.id));
        }
        System.out.println("<<");
    }

    /**
     * Any count other than one, including zero, aborts before anything is written; organize
     * depends on this check because it reads modules[0] directly.
     */
    private void checkModel(Module[] modules) {
        // Currently put a general constraint here: a single module
        if (modules.length != 1) {
            throw new RuntimeException("Invalid number of modules: "
                    + modules.length);
        }
    }

    @SuppressWarnings("unused")
    private void displayModel(Module[] modules) {

        System.out.println("modules.size=" + modules.length);

        // For each module
        for (Module m : modules) {
            System.out.println("== Module ==");
            System.out.println("name=" + m.getName());

            List<BipType> bipTypes = m.getBipType();
            System.out.println("bip types=" + bipTypes.size());
            for (BipType bt : bipTypes) {
                System.out.println("name=" + bt.getName());
                System.out.println("class=" + bt.getClass().getCanonicalName());
            }
            System.out.println("============");
        }

    }

    private CleanModel organize(Module[] modules) {
        // Valid only after checkModel has confirmed that exactly one module exists.
        return new CleanModel(modules[0]);
    }

    /**
     * Emits the engine in dependency order: query helpers, the builder for each table,
     * buildStaticDatas and initialization, the calculators run each step, then the scheduler and
     * main. generateCalcEnabledInteractions and generateRestEngineCode must stay the last two
     * calls with nothing emitted between them, because the first leaves a function body open for
     * the second.
     */
    private void generateEngineCode(CleanModel model) {

        outln("//============================================================================");
        outln("// Main Engine Code");
        outln("//============================================================================");

        generateBeginOfEngineCode();

        // Each one-dimensional builder is emitted before any array builder, and buildStaticDatas
        // is emitted after all of them, so C++ sees every function definition before the call that
        // uses it.
        generateBuildInteractions();
        generateBuildConnectors();
        generateBuildPorts();
        generateBuildPlaces();
        generateBuildTransitions();
        generateBuildAtomics();

        // Two-dimension relations
        generateBuildArrayAtomicPorts();
        generateBuildArrayAtomicPlaces();
        generateBuildArrayConnectorPorts();
        generateBuildArrayConnectorInteractions();
        generateBuildArrayPlaceTransitions();
        generateBuildArrayPortTransitions();
        generateBuildArrayInteractionWindows();
        generateBuildArrayPortWindows();

        // buildStaticDatas calls every builder emitted above, and initialization reads the tables
        // those builders fill, so both must come after the builders and before main.
        generateBuildStaticData();
        generateInitialization(model);

        // The calculators are emitted in the order main calls them, and each one reads fields the
        // previous one filled: transition guards and windows, then port windows, then internal
        // ports, then interactions.
        generateSomeEngineAuxFuns();
        generateCalcEnabledTransitions();
        generateWindowOperations();
        generateEnabledPortsAndPortWindows();
        generateCalcEnabledInternals();
        generateCalcEnabledInteractions();

        generateRestEngineCode();

    }

    private void generateRestEngineCode() {

        // Calculate those interactions and interaction windows
        /*
         * Calculate the interaction time windows
         */
        outln("	// calculate the time windows for the chosen interaction");
        // The emitted tail of calcEnabledInteractions starts from [MIN_TIME, MAX_TIME] and
        // intersects it with the sorted windows of every port on each connector that has a chosen
        // interaction. Example: port windows [2,5] and [4,8] leave [4,5], and the interaction is
        // collected with deadline 4. An empty result (len 0) leaves the interaction out of
        // enabledInteractions.
        outln("	//--all connectors");
        outln("	for (int i = 0; i < CONST_CONNECTOR_COUNT; i++) {");
        outln("		Connector c = all_connectors[i];");
        outln("		if (c.portsEnabled && c.enabledInteraction != NIL) {");
        outln("			Interaction it = all_interactions[c.enabledInteraction];");
        outln("			it.winCount = 0;");
        outln("");
        outln("			// Intersection of time windows");
        outln("			TimeInterval intersect[MAX_LEN_PORT_WINDOWS];");
        outln("			int len = 1;	// length of intersection");
        outln("			intersect[0].lower = MIN_TIME;");
        outln("			intersect[0].upper = MAX_TIME;");
        outln("");
        outln("			for (int j = 0; j < c.ports.length; j++) {");
        outln("				Port port = all_ports[array_connector_ports[c.ports.start + j]];");
        // intersectWindows updates len through its reference parameter, so after each port len
        // holds the number of intervals that survive, and a zero stops any later interval from
        // being kept.
        outln("				intersectWindows(intersect, 0, len, array_port_windows, port.windows.start, port.winCount);");
        outln("			}");
        outln("");
        outln("			// assign back");
        outln("			// the window of interaction");
        outln("			int start = it.windows.start;");
        outln("			it.winCount = len;");
        outln("			for (int j = 0; j < len; j++) {");
        outln("				array_interaction_windows[start + j] = intersect[j];");
        outln("			}");
        outln("");
        outln("			if (len > 0) {");
        outln("				// the interaction");
        outln("				all_interactions[c.enabledInteraction] = it;");
        outln("				// collect it");
        outln("				enabledInteractions[enabledInteractionCount] = it.id;");
        // The first intersected interval has the smallest lower bound because the port windows
        // were sorted and merged, so its lower bound is the earliest moment the interaction can
        // fire.
        outln("				enabledInteractionDeadlines[enabledInteractionCount] = intersect[0].lower;");
        outln("				enabledInteractionCount++;");
        outln("			}");
        outln("		}");
        outln("	}");

        outln("}");

        /*
         * Choose an internal port
         */
        outln("");
        outln("/**");
        outln(" * Randomly choose among those internal ports whose deadline equals to the parameter");
        outln(" */");
        // Collects the enabled internal ports whose first window starts exactly at the deadline.
        // In debug mode the user types a port id and is asked again until it matches a candidate;
        // otherwise rand() % n picks one. NIL means there is no candidate, which makes
        // chooseAndExecute fall back to interactions.
        outln("PortRef	chooseInternal(Time deadline) {");
        outln("	// the number of all internal ports");
        outln("	static PortRef a[MAX_INTERNAL_PORTS];");
        outln("	int n = 0;");
        outln("	for (int i = 0; i < enabledInternalCount; i++) {");
        outln("		Port port = all_ports[enabledInternals[i]];");
        outln("		if (timercmp(&array_port_windows[port.windows.start].lower, &deadline, ==)) {");
        outln("			a[n++] = port.id;");
        outln("		}");
        outln("	}");
        outln("#ifdef __DEBUG_MODE__");
        outln("	if (n == 0)");
        outln("		return NIL;");
        outln("	else {");
        outln("		while (true) {");
        outln("			int choice;");
        outln("			printf(\"please choose among the enabled ports:\\n\");");
        outln("			scanf(\"%d\", &choice);");
        outln("			for (int i = 0; i < n; i++) {");
        outln("				if (a[i] == choice) {");
        outln("					return choice;");
        outln("				}");
        outln("			}");
        outln("			printf(\"wrong choice, again.\\n\");");
        outln("		}");
        outln("	}");
        outln("#else");
        outln("	if (n == 0)");
        outln("		return NIL;");
        outln("	else");
        outln("		return a[rand() % n];");
        outln("#endif");
        outln("}");

        /*
         * Choose an interaction
         */
        outln("");
        outln("/**");
        outln(" * Randomly choose among those interactions whose deadline equals to the parameter");
        outln(" */");
        // Same selection as chooseInternal but over enabled interactions, comparing the lower
        // bound of each interaction's first intersected window with the deadline; NIL is returned
        // when none matches.
        outln("InteractionRef chooseInteraction(Time deadline) {");
        outln("	// TODO: consider the priority");
        outln("");
        outln("	// the number of all interactions");
        outln("	static InteractionRef a[MAX_INTERACTIONS];");
        outln("	int n = 0;");
        outln("	for (int i = 0; i < enabledInteractionCount; i++) {");
        outln("		Interaction it = all_interactions[enabledInteractions[i]];");
        outln("		if (timercmp(&array_interaction_windows[it.windows.start].lower, &deadline, ==)) {");
        outln("			a[n++] = it.id;");
        outln("		}");
        outln("	}");
        outln("#ifdef __DEBUG_MODE__");
        outln("	if (n == 0)");
        outln("		return NIL;");
        outln("	else {");
        outln("		while (true) {");
        outln("			int choice;");
        outln("			printf(\"please choose among the enabled interactions:\\n\");");
        outln("			scanf(\"%d\", &choice);");
        outln("			for (int i = 0; i < n; i++) {");
        outln("				if (a[i] == choice) {");
        outln("					return choice;");
        outln("				}");
        outln("			}");
        outln("			printf(\"wrong choice, again.\\n\");");
        outln("		}");
        outln("	}");
        outln("#else");
        outln("	if (n == 0)");
        outln("		return NIL;");
        outln("	else");
        outln("		return a[rand() % n];");
        outln("#endif");
        outln("}");

        /*
         * Execute Transition
         */
        outln("");
        outln("/**");
        outln(" * Execute the transition");
        outln(" * Do not check the guard and time window of this transition");
        outln(" */");
        // The transition's action runs before the owning atomic's control state changes, and the
        // owner is found through the transition's port, since transitions store no owner of their
        // own.
        outln("void executeTransition(TransitionRef tr) {");
        outln("	Transition t = all_transitions[tr];");
        outln("	if (t.action != NULL) {");
        outln("		// TODO: build those actions");
        outln("		t.action();");
        outln("	}");
        outln("	// Transition");
        outln("	all_atomics[all_ports[t.port].owner].controlState = t.to;");
        outln("}");

        /*
         * Execute Port
         */
        outln("");
        outln("/**");
        outln(" * Execute the port");
        outln(" * Will pick the only possible transition");
        outln(" */");
        // Scans the transitions leaving the owner's current place and executes the first whose
        // port matches, whose guard is set and whose window contains logicalTime; if none
        // qualifies, it reaches assert(false).
        outln("void executePort(PortRef portRef) {");
        outln("	// place = port.owner.controlState");
        outln("	Place place = all_places[all_atomics[all_ports[portRef].owner].controlState];");
        outln("	// Find the possible transition and execute");
        outln("	for (int i = 0; i < place.transitions.length; i++) {");
        outln("		Transition t = all_transitions[array_place_transitions[place.transitions.start + i]];");
        outln("		if (t.port == portRef && t.guard && timeEnabledNow(t.available)) {");
        outln("			// NOTE: execute the first one and exit.");
        outln("			// There should be only one possible transition by the assumption.");
        outln("			executeTransition(t.id);");
        outln("			return;");
        outln("		}");
        outln("	}");
        outln("	// this is not supposed to happen");
        outln("	assert (false);");
        outln("	return;");
        outln("}");

        /*
         * Execute Internal Transition
         */
        outln("");
        outln("/**");
        outln(" * Execute an internal port");
        outln(" */");
        // The deadline parameter is ignored; an internal port is executed exactly as a single port
        // would be.
        outln("void executeInternal(PortRef portRef, Time deadline) {");
        outln("	executePort(portRef);");
        outln("}");

        /*
         * Execute Interaction
         */
        outln("");
        outln("/**");
        outln(" * Execute an interaction");
        outln(" */");
        // Fires the interaction's ports in connector port order through executePort and only then
        // runs the interaction's action, so the connector's up and down code runs after every
        // component has taken its transition.
        outln("void executeInteraction(InteractionRef ir, Time deadline) {");
        outln("	// Call the up and down function of the connector");
        outln("	// In SCL, BLOCK_FB or BLOCK_FC types can be used to make dynamic function call");
        outln("	// The restriction is, the \"function pointer\" takes no parameter.");
        outln("	// Help file for P153-P154");
        outln("	// NOTE: no need to distinguish up and down functions because it is flatten");
        outln("	Interaction it = all_interactions[ir];");
        outln("	for (int i = 0; i < it.ports.length; i++) {");
        outln("		// use array_connector_ports instead");
        outln("		// NOTE: when all connectors are synchronization,");
        outln("		// it has the same port list with the unberlying interactions");
        outln("		executePort(array_connector_ports[it.ports.start + i]);");
        outln("	}");
        outln("	if (it.action != NULL) {");
        outln("		it.action();");
        outln("	}");
        outln("}");

        /*
         * Calculate and return the minimum deadline [include logicalTime]
         */
        outln("");
        outln("/**");
        outln(" * Calculate earliest eadline among enabled internals and interactions");
        outln(" * Require: enabled internals and interactions calcuated.");
        outln(" */");
        // Takes the minimum of the first-window lower bounds of all enabled internal ports and
        // interactions, then raises it to at least logicalTime. Example: windows starting at 3 s
        // and 7 s with logicalTime at 5 s give a minimum of 3 s, which is returned as 5 s. With
        // nothing enabled the result stays MAX_TIME, but main calls this only after
        // noPossibleTransition has returned false.
        outln("Time calcEarlistDeadline() {");
        outln("	Time deadline = MAX_TIME;");
        outln("	for (int i = 0; i < enabledInternalCount; i++) {");
        outln("		Port port = all_ports[enabledInternals[i]];");
        outln("		deadline = earlier(array_port_windows[port.windows.start].lower, deadline);");
        outln("	}");
        outln("	for (int i = 0; i < enabledInteractionCount; i++) {");
        outln("		Interaction it = all_interactions[enabledInteractions[i]];");
        outln("		deadline = earlier(array_interaction_windows[it.windows.start].lower, deadline);");
        outln("	}");
        outln("	// return the value of max(deadline, logicaltime)");
        outln("	return later(deadline, logicalTime);");
        outln("}");

        /*
         * Choose and Execute
         */
        outln("");
        outln("/**");
        outln(" * 1. Filter by priorities (internal > interaction)");
        outln(" * 2. Randomly choose one");
        outln(" * 3. Execute it");
        outln(" */");
        // Internal ports take priority over interactions at the same deadline. The assert
        // expresses that an interaction must exist when no internal port matches, because the
        // deadline came from one of the two lists.
        outln("void chooseAndExecute(Time deadline) {");
        outln("	printf(\"Time=\");");
        outln("	printRelativeTime(logicalTime);");
        outln("	printf(\"\\n\");");
        outln("	PortRef port = chooseInternal(deadline);");
        outln("	if (port != NIL) {");
        outln("		executeInternal(port, deadline);");
        outln("	} else {");
        outln("		InteractionRef it = chooseInteraction(deadline);");
        outln("		assert (it != NIL);");
        outln("		executeInteraction(it, deadline);");
        outln("	}");
        outln("}");

        /*
         * Print functions
         */
        outln("");
        // Prints a transition as its id, port name and origin and destination place names, looked
        // up through the id tables that buildStaticDatas filled.
        outln("void printTransition(TransitionRef tr) {");
        outln("	Transition t = all_transitions[tr];");
        outln("	printf(\"[%d]p:%s %s->%s\\n\",");
        outln("			t.id,");
        outln("			all_ports[t.port].name,");
        outln("			all_places[t.from].name,");
        outln("			all_places[t.to].name");
        outln("			);");
        outln("}");

        outln("");
        // Dumps every static table once at startup, first the flat lists and then each atomic's,
        // connector's, port's and place's slices, so the slice starts and lengths can be checked
        // against the model.
        outln("void printStaticDatas() {");

        outln("	printf(\"==================== Overview ====================\\n\");");
        outln("	// print atomics:");
        outln("	printf(\"All Atomic Components:\\n\");");
        outln("	for (int i = 0; i < CONST_ATOMIC_COUNT; i++) {");
        outln("		Atomic a = all_atomics[i];");
        outln("		printf(\"[%d]%s\\n\", a.id, a.name);");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("	// print places;");
        outln("	printf(\"All Places:\\n\");");
        outln("	for (int i = 0; i < CONST_PLACE_COUNT; i++) {");
        outln("		Place p = all_places[i];");
        outln("		printf(\"[%d]%s.%s\\n\", p.id, all_atomics[p.owner].name, p.name);");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("	// print ports;");
        outln("	printf(\"All Ports:\\n\");");
        outln("	for (int i = 0; i < CONST_PORT_COUNT; i++) {");
        outln("		Port p = all_ports[i];");
        outln("		printf(\"[%d][%c]%s.%s\\n\", p.id, (p.internal ? 'o' : 'x'), all_atomics[p.owner].name, p.name);");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("	// print transitions;");
        outln("	printf(\"All Transitions:\\n\");");
        outln("	for (int i = 0; i < CONST_TRANSITION_COUNT; i++) {");
        outln("		printTransition(i);");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("	// print connectors;");
        outln("	printf(\"All Connectors:\\n\");");
        outln("	for (int i = 0; i < CONST_CONNECTOR_COUNT; i++) {");
        outln("		Connector c = all_connectors[i];");
        outln("		printf(\"[%d]%s\\n\", c.id, c.name);");
        outln("	}");

        outln("");
        outln("	printf(\"==================== Details ====================\\n\");");

        outln("	// details");
        outln("	printf(\"Atomic Component Details:\\n\");");
        outln("	for (int i = 0; i < CONST_ATOMIC_COUNT; i++) {");
        outln("		Atomic a = all_atomics[i];");

        outln("		printf(\"[%d]%s's %d ports:\\n\", a.id, a.name, a.ports.length);");
        outln("		for (int j = 0; j < a.ports.length; j++) {");
        outln("			Port p = all_ports[array_atomic_ports[a.ports.start + j]];");
        outln("			printf(\"%d->%s\\n\", p.id, p.name);");
        outln("		}");

        outln("		printf(\"[%d]%s's %d places:\\n\", a.id, a.name, a.places.length);");
        outln("		for (int j = 0; j < a.places.length; j++) {");
        outln("			Place p = all_places[array_atomic_places[a.places.start + j]];");
        outln("			printf(\"%d->%s\\n\", p.id, p.name);");
        outln("		}");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("	printf(\"Connector Details:\\n\");");
        outln("	for (int i = 0; i < CONST_CONNECTOR_COUNT; i++) {");
        outln("		Connector c = all_connectors[i];");

        outln("		printf(\"[%d]%s's all %d interactions: \", c.id, c.name, c.interactions.length);");
        outln("		for (int j = 0; j < c.interactions.length; j++) {");
        outln("			Interaction it = all_interactions[array_connector_interactions[c.interactions.start + j]];");
        outln("			printf(\"%d \", it.id);");
        outln("		}");
        outln("		printf(\"\\n\");");

        outln("		printf(\"[%d]%s's all %d ports:\\n\", c.id, c.name, c.ports.length);");
        outln("		for (int j = 0; j < c.ports.length; j++) {");
        outln("			Port p = all_ports[array_connector_ports[c.ports.start + j]];");
        outln("			printf(\"%d->%s\\n\", p.id, p.name);");
        outln("		}");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("	printf(\"Port Details:\\n\");");
        outln("	for (int i = 0; i < CONST_PORT_COUNT; i++) {");
        outln("		Port p = all_ports[i];");
        outln("		printf(\"[%d]%s.%s's all %d transitions:\\n\", p.id, all_atomics[p.owner].name, p.name, p.transitions.length);");
        outln("		for (int j = 0; j < p.transitions.length; j++) {");
        outln("			printTransition(array_port_transitions[p.transitions.start + j]);");
        outln("		}");
        outln("		printf(\"\\n\");");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("	printf(\"Place Details:\\n\");");
        outln("	for (int i = 0; i < CONST_PLACE_COUNT; i++) {");
        outln("		Place p = all_places[i];");
        outln("		printf(\"[%d]%s.%s's all %d transitions:\\n\", p.id, all_atomics[p.owner].name, p.name, p.transitions.length);");
        outln("		for (int j = 0; j < p.transitions.length; j++) {");
        outln("			printTransition(array_place_transitions[p.transitions.start + j]);");
        outln("		}");
        outln("		printf(\"\\n\");");
        outln("	}");
        outln("	printf(\"\\n\");");

        outln("");
        outln("	printf(\"==================== Finish ====================\\n\");");
        outln("}");

        outln("");
        // The fixed prefix is followed by lines generated from the model: each component's current
        // place, its internal variables and its clocks, and then the currently enabled internal
        // ports and interactions with their windows.
        outln("void printTimeTable() {");
        outln("	printf(\"==================== Timetable ====================\\n\");");
        outln("	Time result;");
        outln("	printf(\"Logical Time:\\t\");");
        outln("	printRelativeTime(logicalTime);");
        outln("	printf(\"\\n\");");
        outln("");
        outln("	printf(\"ControlStates and Variables:\\n\");");

        // Control states and global Variables of each atomic components
        for (ComponentInstance ci : summary.getComponents()) {
            // The control state is printed by place name through the component's id; internal
            // variables are always printed with %d, whatever their declared type.
            outln("	printf(\""
                    + ci.component.getName()
                    + ".controlState=%s\\n\", all_places[all_atomics["
                    + ci.id + "].controlState].name);");

            AtomType atom = (AtomType) ci.component.getType();
            VariableMapping vm = new ComponentVariableMapping(ci.component);

            for (InternalVariable var : atom.getInternalVariable()) {
                outln("	printf(\"" + vm.translate(var) + "=%d\\n\", "
                        + vm.translate(var) + ");");
            }

            // A clock stores the instant of its last reset, so the time elapsed on it is
            // logicalTime minus that value, printed first, followed by the raw stored value in
            // parentheses.
            for (Clock clock : atom.getClock()) {
                outln("	printf(\"" + ci.component.getName() + "."
                        + clock.getName() + ": \\t\");");
                outln("	timersub(&logicalTime, &" + ci.component.getName()
                        + "." + clock.getName() + ", &result);");
                outln("	printTime(result);");
                outln("	printf(\"\\t(\");");
                outln("	printTime(" + ci.component.getName() + "."
                        + clock.getName() + ");");
                outln("	printf(\")\\n\");");
            }

        }

        outln("");
        outln("	printf(\"-------------------- Choices --------------------\\n\");");
        outln("	printf(\"Internal Ports:\\n\");");

        // Only ports that are both internal and enabled are listed, with all the windows merged
        // for each port.
        outln("	for (int i = 0; i < CONST_PORT_COUNT; i++) {");
        outln("		Port port = all_ports[i];");
        outln("		if (port.internal && port.enabled) {");
        outln("			printf(\"[%d]%s.%s:\\t\", port.id, all_atomics[port.owner].name, port.name);");
        outln("			for (int j = 0; j < port.winCount; j++) {");
        outln("				printRelativeTimeInterval(array_port_windows[port.windows.start + j]);");
        outln("				printf(\"\\t\");");
        outln("			}");
        outln("			printf(\"\\n\");");
        outln("		}");
        outln("	}");

        outln("	printf(\"Interactions:\\n\");");
        outln("	for (int i = 0; i < CONST_CONNECTOR_COUNT; i++) {");
        outln("		Connector c = all_connectors[i];");
        outln("		if (c.portsEnabled && c.enabledInteraction != NIL) {");
        outln("			Interaction it = all_interactions[c.enabledInteraction];");
        outln("			printf(\"[%d]%s:\\t\", it.id, c.name);");
        outln("			for (int j = 0; j < it.winCount; j++) {");
        outln("				printRelativeTimeInterval(array_interaction_windows[it.windows.start + j]);");
        outln("				printf(\"\\t\");");
        outln("			}");
        outln("			printf(\"\\n\");");
        outln("		}");
        outln("	}");

        outln("	printf(\"==================== Finish ====================\\n\");");
        outln("}");

        /*
         * main function
         */
        outln("");
        // The inner loop keeps executing every action whose deadline equals the current logical
        // time and recomputes enablement after each one. Once the earliest deadline is in the
        // future, main checks for a missed deadline, waits in real time, moves logicalTime to D
        // and executes one choice at D.
        outln("int main() {");

        outln("	// Startup steps");
        outln("	buildStaticDatas();");
        outln("	printStaticDatas();");
        outln("");
        outln("	initialization();");
        outln("");

        outln("	// FIXME: to remove");
        outln("	// resetLogicalTime();");
        outln("");

        outln("	while (true) {");
        outln("		Time D;");
        outln("");

        outln("		do {");
        outln("			calcEnabledTransitions();");
        outln("			calcEnabledPortsAndPortWindows();");
        outln("			calcEnabledInternals();");
        outln("			calcEnabledInteractions();");
        outln("");
        outln("#ifdef __DEBUG_MODE__");
        outln("			printTimeTable();");
        outln("#endif");
        outln("");
        // finishEngine exits the process, so on every path that reaches the loop condition D has
        // already been assigned.
        outln("			if (noPossibleTransition()) {");
        outln("				finishEngine(DEADLOCK);");
        outln("			} else {");
        outln("				D = calcEarlistDeadline();");
        outln("				if (timercmp(&logicalTime, &D, ==)) {");
        outln("					chooseAndExecute(D);");
        outln("				}");
        outln("			}");

        outln("		} while (timercmp(&logicalTime, &D, ==));");
        outln("");
        outln("		if (deadlineMissed(D)) {");
        outln("			finishEngine(DEADLINE_MISSED);");
        outln("		}");
        outln("");
        outln("		waitUntil(D);");
        outln("		updateLogicalTime(D);	// t <-- D");
        outln("		chooseAndExecute(D);");
        outln("	}");

        outln("	return 0;");
        outln("}");
    }

    /**
     * Emits the first half of calcEnabledInteractions. A connector's portsEnabled is true only
     * when every one of its ports is enabled, and a connector with no ports counts as enabled.
     * Then, for each enabled connector, the generated code records its single interaction as the
     * enabled one.
     */
    private void generateCalcEnabledInteractions() {

        outln("void calcEnabledInteractions() {");
        outln("	//--initialize");
        outln("	enabledInteractionCount = 0;");
        outln("");
        outln("	// calculate if any connector is portsEnabled");
        outln("	//--all connectors");
        outln("	for (int i = 0; i < CONST_CONNECTOR_COUNT; i++) {");
        outln("		Connector c = all_connectors[i];");
        outln("		bool portsEnabled = true;");
        outln("		// check if ports are enabled");
        outln("		for (int j = 0; j < c.ports.length; j++) {");
        outln("			if (!all_ports[array_connector_ports[c.ports.start + j]].enabled) {");
        outln("				portsEnabled = false;");
        outln("				break;");
        outln("			}");
        outln("		}");
        // c is a copy of the array element, so the write back into all_connectors is what makes
        // portsEnabled and the NIL reset visible to the per-connector code below.
        outln("		c.portsEnabled = portsEnabled;");
        outln("		c.enabledInteraction = NIL;");
        outln("		all_connectors[i] = c;");
        outln("	}");
        outln("");
        outln("	// if the ports of a connector are enabled, choose the first feasible interaction");

        increaseIndent();
        for (ConnectorInstance ci : summary.getConnectors()) {
            indent();
            outln("//--" + ci.connector.getName());
            indent();
            outln("if (all_connectors[" + ci.id + "].portsEnabled) {");
            increaseIndent();
            indent();
            outln("if (true) {	//--condition for the 1-st interaction");

            // only a single interaction per connector is supported
            assert ci.getInteractionCount() == 1;
            // With assertions disabled, a connector with several interactions still records only
            // the first one.
            InteractionInstance ii = ci.getInteractions().get(0);
            indent();
            outln("	all_connectors[" + ci.id + "].enabledInteraction = "
                    + ii.id + ";");
            indent();
            outln("}");

            decreaseIndent();
            indent();
            outln("}");
        }
        decreaseIndent();
        // the function body is continued and closed by generateRestEngineCode()
        outln("");
    }

    /**
     * Emits calcEnabledInternals. It collects, once, every internal, enabled port that labels a
     * transition from some component's current place, with the earliest lower bound of its windows
     * as the deadline. It must run after calcEnabledPortsAndPortWindows, which fills enabled and
     * winCount.
     */
    private void generateCalcEnabledInternals() {
        outln("/**");
        outln(" * Collect those enabled internal action");
        outln(" */");
        outln("void calcEnabledInternals() {");
        outln("	//--initialize");
        outln("	enabledInternalCount = 0;");
        outln("");
        outln("	//--atomic components");
        outln("	for (int i = 0; i < CONST_ATOMIC_COUNT; i++) {");
        outln("		Atomic atom = all_atomics[i];");
        outln("		//--current place");
        outln("		Place p = all_places[atom.controlState];");
        outln("		for (int j = 0; j < p.transitions.length; j++) {");
        outln("			// The transition start from 'p'");
        outln("			Transition t = all_transitions[array_place_transitions[p.transitions.start + j]];");
        outln("			Port port = all_ports[t.port];");

        // A port that labels several transitions from the place is collected once. With winCount 0
        // the deadline stays MAX_TIME.
        outln("			bool collected = false;");
        outln("			for (int k = 0; k < enabledInternalCount; k++) {");
        // A port that labels several outgoing transitions of the current place is met once per
        // transition, so this linear scan over the ports already collected is what keeps it from
        // being added twice.
        outln("				collected = collected || enabledInternals[k] == port.id;");
        outln("			}");
        outln("			if (port.internal && port.enabled && !collected) {");
        outln("				assert (enabledInternalCount < MAX_INTERNAL_PORTS);");
        // This bound holds because calcEnabledPortsAndPortWindows asserts the same limit each time
        // it appends a window.
        outln("				assert (port.winCount <= port.windows.length);");
        // The deadline is the smallest lower bound over the port's windows; the windows are
        // already sorted, so this equals the first window's lower bound, which chooseInternal and
        // calcEarlistDeadline compare against.
        outln("				Time deadline = MAX_TIME;");
        outln("				for (int k = 0; k < port.winCount; k++) {");
        outln("					TimeInterval win = array_port_windows[port.windows.start + k];");
        outln("					if (timercmp(&win.lower, &deadline, <)) {");
        outln("						deadline = win.lower;");
        outln("					}");
        outln("				}");
        outln("				// collect enabled deadlines");
        outln("				enabledInternals[enabledInternalCount] = port.id;");
        outln("				enabledInternalDeadlines[enabledInternalCount] = deadline;");
        outln("				enabledInternalCount++;");
        outln("			}");

        outln("		}");
        outln("	}");

        outln("}");
        outln("");

    }

    /**
     * Emits a function that resets every port and then, for each atomic, appends the available
     * window of each enabled outgoing transition from the current place to that transition's port
     * slice. At the end it sorts and merges every enabled port's windows. The port is copied and
     * written back after each transition, so a later transition with the same port sees the
     * updated winCount.
     */
    private void generateEnabledPortsAndPortWindows() {
        outln("/**");
        outln(" * 1. Calculate if a port is enabled");
        outln(" * A port p is enabled if there exists a transition t: from a-->b is labeled with 'p'");
        outln(" * is enabled and the time windows for that is non-empty");
        outln(" *");
        outln(" * 2. Calculate the port.windows, (will sort the windows)");
        outln(" * A port p's time windows is the collection of transitions available windows labeled with 'p'");
        outln(" */");
        outln("void calcEnabledPortsAndPortWindows() {");
        outln("	//--traverse and reset all ports");
        outln("	for (int i = 0; i < CONST_PORT_COUNT; i++) {");
        outln("		all_ports[i].enabled = false;");
        outln("		all_ports[i].winCount = 0;");
        outln("	}");

        outln("");
        outln("	//--atomic components");
        outln("	for (int i = 0; i < CONST_ATOMIC_COUNT; i++) {");
        outln("		Atomic atom = all_atomics[i];");
        outln("		//--current place");
        outln("		Place p = all_places[atom.controlState];");
        outln("		for (int j = 0; j < p.transitions.length; j++) {");
        outln("			// The transition start from 'p'");
        outln("			Transition t = all_transitions[array_place_transitions[p.transitions.start + j]];");
        outln("			Port port = all_ports[t.port];");

        outln("			if (t.guard && tiNonempty(t.available)) {	// if the transition is enabled");
        outln("				port.enabled = true;");

        outln("				// add the time interval to the port");
        // The write stays inside the port's slice because windows.length was set to the number of
        // transitions the port labels, and each such transition adds at most one window.
        outln("				array_port_windows[port.windows.start + port.winCount] = t.available;");
        outln("				port.winCount++;");
        outln("				assert (port.winCount <= port.windows.length);");

        outln("			}");

        outln("			// assign back");
        outln("			all_ports[t.port] = port;");

        outln("		}");
        outln("	}");
        outln("");

        outln("	//--traverse and reset all ports");
        outln("	for (int i = 0; i < CONST_PORT_COUNT; i++) {");
        // A reference is used because mergeWindows shrinks winCount through its int& parameter,
        // and that new count has to land in all_ports.
        outln("		Port &port = all_ports[i];");
        outln("		if (port.enabled) {");
        outln("			sortWindows(array_port_windows, port.windows.start, port.winCount);");
        outln("			mergeWindows(array_port_windows, port.windows.start, port.winCount);");
        outln("		}");
        outln("	}");

        outln("}");
        outln("");
    }

    /**
     * Emits the window helpers that port and interaction window handling use: sorting by lower
     * bound, merging overlaps in place, and intersecting two sorted lists.
     */
    private void generateWindowOperations() {
        outln("/**");
        outln(" * Sort the intervals by the lower bound");
        outln(" */");
        outln("void sortWindows(TimeInterval* array, int start, int length) {");
        outln("	// FIXME: currently, use naive insertion-sort");
        // Swaps whenever a later interval starts before position i, so after pass i that slot
        // holds the smallest remaining lower bound; lower bounds 5, 2, 7 become 2, 5, 7 after one
        // swap.
        outln("	for (int i = 0; i < length; i++) {");
        outln("		for (int j = i + 1; j < length; j++) {");
        outln("			if (timercmp(&array[start + j].lower, &array[start + i].lower, <)) {");
        outln("				TimeInterval temp = array[start + i];");
        outln("				array[start + i] = array[start + j];");
        outln("				array[start + j] = temp;");
        outln("			}");
        outln("		}");
        outln("	}");
        outln("}");
        outln("");

        outln("/**");
        outln(" * Merge intervals");
        outln(" * Required: sorted");
        outln(" */");
        // j marks the last merged interval. Each following interval whose lower bound is at most
        // j's upper bound is absorbed by raising j's upper bound to the larger of the two;
        // otherwise it is copied to slot j+1. Example: [1,3], [2,5], [7,8] become [1,5], [7,8]
        // with length 2. Touching intervals such as [1,3] and [3,4] also merge, because the test
        // is >=.
        outln("void mergeWindows(TimeInterval *array, int start, int &length) {");
        outln("	int i = 1;");
        outln("	int j = 0;");

        outln("	while (i < length) {");
        outln("		while (i < length && timercmp(&array[start + j].upper, &array[start + i].lower, >=)) {");
        outln("			array[start + j].upper = timercmp(&array[start + j].upper, &array[start + i].upper, >=) ?");
        outln("					array[start + j].upper : array[start + i].upper;");
        outln("			i++;");
        outln("		}");
        outln("		if (i < length) {");
        outln("			// increase j before");
        outln("			array[start + ++j] = array[start + i++];");
        outln("			// increase i after");
        outln("		}");
        outln("	}");

        outln("	// set new length");
        outln("	length = j + 1;");
        outln("}");
        outln("");

        outln("/**");
        outln(" * Intersection of two windowS");
        outln(" * The output will be stored in w1 (start from s1)");
        outln(" * Notice that the parameter int &l1 is a reference");
        outln(" */");
        // Sweeps both sorted lists with two cursors: it intersects the current pair, keeps a
        // nonempty result and advances whichever interval ends first. Example: w1 [0,10] against
        // w2 [2,4], [6,8] gives [2,4], [6,8] and sets l1 to 2. Results collect in temp so that
        // overwriting w1 does not disturb intervals still to be read.
        outln("void intersectWindows(TimeInterval *w1, int s1, int &l1, TimeInterval *w2, int s2, int l2) {");
        outln("	int len = 0;");
        outln("	TimeInterval temp[MAX_LEN_PORT_WINDOWS];");
        outln("");
        outln("	int i1 = 0;");
        outln("	int i2 = 0;");
        outln("	while (i1 < l1 && i2 < l2) {");
        outln("		TimeInterval seg;");
        outln("		// seg = intersect(w1[s1 + i1], w2[s2 + i2]);");
        outln("		intersectTimeInterval(seg, w1[s1 + i1], w2[s2 + i2]);");
        outln("		if (tiNonempty(seg)) {");
        outln("			temp[len++] = seg;");
        outln("		}");
        outln("		if (timercmp(&w1[s1 + i1].upper, &w2[s2 + i2].upper, <)) {");
        outln("			i1++;");
        outln("		} else {");
        outln("			i2++;");
        outln("		}");
        outln("	}");

        outln("");
        outln("	// Output");
        outln("	for (int i = 0; i < len; i++) {");
        outln("		w1[s1 + i] = temp[i];");
        outln("	}");
        outln("	l1 = len;");
        outln("}");
        outln("");
    }

    /**
     * Emits a function with a fixed prefix that resets the guard and window of every transition
     * leaving each atomic's current place. A switch on controlState per component follows, which
     * evaluates the guard and clock bounds of each outgoing transition of that place. Guards are
     * translated through the component's variable mapping, and a missing guard becomes true.
     */
    private void generateCalcEnabledTransitions() {

        outln("/**");
        outln(" * Calculate if the guard condition for a transition is enabled.");
        outln(" * Calculate the time windows that each single port is available (in a single component)");
        outln(" * Ensures: transition.guard is calculated for those from the current place");
        outln(" */");
        outln("void calcEnabledTransitions() {");
        outln("	//--traverse and reset all possible transitions");
        outln("	for (int i = 0; i < CONST_ATOMIC_COUNT; i++) {");
        outln("		Atomic atom = all_atomics[i];");
        outln("		//--current place");
        outln("		Place p = all_places[atom.controlState];");
        outln("		for (int j = 0; j < p.transitions.length; j++) {");
        outln("			// The transition start from 'p'");
        outln("			Transition t = all_transitions[array_place_transitions[p.transitions.start + j]];");
        outln("			t.guard = false;");
        outln("			// NOTE: logically, we need [MIN_TIME, MAX_TIME]");
        outln("			// however, need to be truncated at 'logicalTime'");
        outln("			t.available.lower = logicalTime;");
        outln("			t.available.upper = MAX_TIME;");
        outln("			// assign back");
        outln("			all_transitions[array_place_transitions[p.transitions.start + j]] = t;");

        outln("		}");
        outln("	}");

        increaseIndent();
        for (ComponentInstance ci : summary.getComponents()) {
            VariableMapping vm = new ComponentVariableMapping(ci.component);
            outln();
            indent();
            outln("//--" + ci.component.getName());
            indent();
            // Case labels are place ids from the summary, the same ids buildPlaces stores, and a
            // control state with no matching case reaches assert(false) in the default branch.
            outln(String.format("switch (all_atomics[%d].controlState) {",
                    ci.id));

            for (PlaceInstance pi : ci.getPlaces()) {
                indent();
                outln("case " + pi.id + ": {	//" + pi.getFullName());
                increaseIndent();

                for (TransitionInstance ti : pi.getOutgoingTransitions()) {
                    indent();
                    outln("// " + ti.getShortRepr());
                    indent();
                    out("all_transitions[" + ti.id + "].guard = ");
                    if (ti.transition.getGuard() == null) {
                        out("true");
                    } else {
                        outputExpression(ti.transition.getGuard(), vm);
                    }
                    outln(";");

                    // Clock bounds are emitted after the guard and wrapped in a test on it, so
                    // they only narrow the window of transitions whose guard already holds.
                    outputClockConstraints(ti, vm);
                }
                indent();
                outln("break;");
                decreaseIndent();
                indent();
                outln("}");
            }
            increaseIndent();
            indent();
            outln("default:");
            indent();
            outln("	assert(false);");
            indent();
            outln("	// should never happen");
            decreaseIndent();
            indent();
            outln("}");
        }
        decreaseIndent();

        outln("}");
        outln("");
    }

    /*
     * Generate the lower and upper bound constraints if there is any
     */
    private void outputClockConstraints(TransitionInstance ti, VariableMapping vm) {
        // For each single-clock constraint, emits adjustLowerBound and adjustUpperBound calls that
        // narrow the transition's available interval. A bound with no expression is skipped,
        // leaving the logicalTime lower bound or the MAX_TIME upper bound in place. A DEFAULT unit
        // falls back to the clock's declared unit, and the unit name is upper-cased to form the
        // C++ enum argument.
        TimeConstraint tc = ti.transition.getTimeConstraint();
        if (tc == null) {
            return;
        }
        
        indent();
        outln("if (all_transitions["+ti.id+"].guard) {");
        increaseIndent();
        
        for (ClockConstraint cc : tc.getClockConstraint()) {
            // The cast assumes every clock constraint is a SingleClockConstraint; any other kind
            // raises ClassCastException here.
            SingleClockConstraint scc = (SingleClockConstraint)cc;
            ClockReference clock = scc.getClock();
            TimeInterval interval = scc.getTimeInterval();
            TimeValue lower = interval.getLowerBound();
            TimeValue upper = interval.getUpperBound();
            
            // For lower bound
            if (lower.getExpression() != null)
            {
                indent(); outln("// lower bound ");
                // The clock argument is written as component.clock, the field that
                // generateModelDataStructureDefinition declares in the component's struct and that
                // resetClock updates.
                indent(); out("adjustLowerBound("+ti.id+", "+ti.owner.component.getName()+"."+clock.getTargetClock().getName()+", ");
                outputExpression(lower.getExpression(), vm);
                out(", ");
                
                TimeUnit tu = lower.getTimeUnit();
                if (tu == TimeUnit.DEFAULT) {
                    tu = clock.getTargetClock().getUnit().getTimeUnit();
                }
                out(tu.toString().toUpperCase());
                outln(");");
            }
            
            // For upper bound
            if (upper.getExpression() != null)
            {
                indent(); outln("// upper bound ");
                indent(); out("adjustUpperBound("+ti.id+", "+ti.owner.component.getName()+"."+clock.getTargetClock().getName()+", ");
                outputExpression(upper.getExpression(), vm);
                out(", ");
                TimeUnit tu = upper.getTimeUnit();
                if (tu == TimeUnit.DEFAULT) {
                    tu = clock.getTargetClock().getUnit().getTimeUnit();
                }
                out(tu.toString().toUpperCase());
                outln(");");
            }
        }
                
        decreaseIndent();
        indent();
        outln("}");
    }

    /*
     * Some auxiliary functions for the engine code.
     */
    private void generateSomeEngineAuxFuns() {

        outln("/**");
        outln(" * Adjust the LowerBound and UpperBound of a given time interval");
        outln(" * To check the feasible interval for x s.t. x in [l, u]");
        outln(" * Use x' to denote the time when x was reset last time");
        outln(" * It suffices to show: t - x' in [l, u], i.e. l + x' <= t <= u + x'");
        outln(" * So, the feasible set of t is [l + x', u + x']");
        outln(" */");

        // Raises the lower bound only when reset instant plus offset is later. Example: a clock
        // reset at 10 s with a bound of 3 s gives 13 s, which replaces a current lower bound of 12
        // s but not one of 15 s, so several constraints intersect instead of overwriting each
        // other.
        outln("void adjustLowerBound(TransitionRef tr, Clock x, long offset, int timeUnit) {");
        outln("	Time temp, off = getTimeInTimeUnit(offset, timeUnit);");
        outln("	timeradd(&x, &off, &temp);");
        outln("	if (timercmp(&temp, &all_transitions[tr].available.lower, >)) {");
        outln("		all_transitions[tr].available.lower = temp;");
        outln("	}");
        outln("}");

        outln("");
        // Mirror of adjustLowerBound that keeps the earlier of the current upper bound and reset
        // instant plus offset, so each constraint can only shrink the window.
        outln("void adjustUpperBound(TransitionRef tr, Clock x, long offset, int timeUnit) {");
        outln("	Time temp, off = getTimeInTimeUnit(offset, timeUnit);");
        outln("	timeradd(&x, &off, &temp);");
        outln("	if (timercmp(&temp, &all_transitions[tr].available.upper, <)) {");
        outln("		all_transitions[tr].available.upper = temp;");
        outln("	}");
        outln("}");
        outln("");

    }

    /**
     * Emits initialization(): first the top compound's parameters from the system's actual data,
     * then each component's parameters evaluated with the top module's variable mapping, then each
     * atomic's initial place and initialization action, and finally the time globals and clocks.
     * The top's actual data is written with no variable mapping, so only expressions without
     * variable references translate there.
     */
    private void generateInitialization(CleanModel model) {
        outln("/**");
        outln(" * Initialization");
        outln(" */");
        outln("void initialization() {");

        increaseIndent();
        indent();
        outln("//--initialization for top component data");

        ujf.verimag.bip.Core.Modules.System sys = (ujf.verimag.bip.Core.Modules.System) model
                .getTop();
        List<VariableParameter> formalParams = model.getMain()
                .getVariableParameter();
        List<Expression> actualDatas = sys.getRoot().getActualData();
        assert formalParams.size() == actualDatas.size();
        for (int i = 0; i < formalParams.size(); i++) {
            VariableParameter vp = formalParams.get(i);
            indent();
            out(model.getTop().getName() + "." + vp.getName() + " = ");
            outputExpression(actualDatas.get(i), null);
            outln(";");
        }

        outln();

        indent();
        outln("//--initialization for each component's parameter");

        for (ComponentInstance ci : summary.getComponents()) {
            indent();
            outln("// parameters for " + ci.component.getName());

            formalParams = ci.component.getType().getVariableParameter();
            actualDatas = ci.component.getActualData();
            assert formalParams.size() == actualDatas.size();
            for (int i = 0; i < formalParams.size(); i++) {
                VariableParameter vp = formalParams.get(i);
                indent();
                out(ci.component.getName() + "." + vp.getName() + " = ");
                outputExpression(actualDatas.get(i),
                        new ModuleVariableMapping(model.getTop()));
                outln(";");
            }
        }
        outln();

        for (ComponentInstance ci : summary.getComponents()) {

            indent();
            outln("//--initialization for " + ci.component.getName());

            VariableMapping vm = new ComponentVariableMapping(ci.component);
            AtomType atom = (AtomType) ci.component.getType();
            PetriNet pn = (PetriNet) atom.getBehavior();
            // Only one initial place is supported; with assertions disabled the first listed
            // initial state is used.
            assert pn.getInitialState().size() == 1;
            PlaceInstance init = summary.getPlaceInstance(
                    pn.getInitialState().get(0), ci);
            indent();
            outln(String.format("all_atomics[%d].controlState = %d;	// %s",
                    ci.id, init.id, init.getFullName()));
            // The initialization action is emitted after the control state is set and uses the
            // component's own variable mapping, so it assigns fields of that component's struct.
            outputAction(pn.getInitialization(), vm);
            outln();
        }
        decreaseIndent();

        outln("	//--fixed, logical time");
        outln("	timerclear(&logicalTime);");
        outln("	timerclear(&MIN_TIME);");
        outln("");

        outln("	//--fixed: setup time constants");
        outln("	MAX_TIME.tv_sec = LONG_MAX;");
        outln("	MAX_TIME.tv_usec = LONG_MAX;");
        outln("");

        // logicalTime starts at the wall-clock start time, and printRelativeTime subtracts
        // initialTime, so printed times begin at zero; the clocks below are set from logicalTime,
        // so these lines must come first.
        outln("	// initialize time");
        outln("	gettimeofday(&initialTime, NULL);");
        outln("	actualTime = initialTime;");
        outln("	logicalTime = actualTime;");
        outln("");

        outln("	//--initialize all clocks");
        increaseIndent();
        for (ComponentInstance ci : summary.getComponents()) {
            AtomType atom = (AtomType) ci.component.getType();

            // Every clock starts reset at the initial logical time, so a constraint such as x >= 3
            // s first opens 3 s after startup.
            for (Clock clock : atom.getClock()) {
                indent();
                outln(ci.component.getName() + "." + clock.getName()
                        + " = logicalTime;");
            }
        }
        decreaseIndent();

        outln("}");

        outln("");
    }

    /**
     * Emits buildStaticDatas, which calls the builders in a fixed order.
     * buildArrayConnectorInteractions copies ports.start and ports.length from the connectors, so
     * it must run after buildArrayConnectorPorts, as it does here. The array builders also
     * overwrite the slice starts that buildAtomics computes.
     */
    private void generateBuildStaticData() {
        /*
         * buildStaticData
         */
        outln("/**");
        outln(" * Initialize the global data structures");
        outln(" */");
        outln("void buildStaticDatas() {");

        outln("	buildAtomics();");
        outln("	buildPlaces();");
        outln("	buildTransitions();");
        outln("	buildPorts();");
        outln("	buildConnectors();");
        outln("	buildInteractions();");

        outln("	buildArrayAtomicPorts();");
        outln("	buildArrayAtomicPlaces();");
        outln("	buildArrayPortTransitions();");
        outln("	buildArrayPortWindows();");
        outln("	buildArrayPlaceTransitions();");
        outln("	buildArrayConnectorPorts();");
        outln("	buildArrayConnectorInteractions();");
        outln("	buildArrayInteractionWindows();");

        outln("}");

        outln("");
    }

    /**
     * Gives each port a contiguous slice of array_port_windows, sized by the number of transitions
     * it labels and laid out in summary port order. Example: ports labeling 2, 0 and 3 transitions
     * get starts 0, 2 and 2 with lengths 2, 0 and 3. winCount starts at 0 and is refilled each
     * step by calcEnabledPortsAndPortWindows.
     */
    private void generateBuildArrayPortWindows() {
        /*
         * The windows that an port is enabled
         */
        outln("/**");
        outln(" * The windows that an port is enabled");
        outln(" */");
        outln("void buildArrayPortWindows() {");

        increaseIndent();

        int idx = 0;
        for (PortInstance pi : summary.getPorts()) {
            outln();
            indent();
            outln("//--" + pi.getFullName());
            indent();
            outln(String
                    .format("all_ports[%d].windows.start = %d;", pi.id, idx));
            indent();
            outln(String.format("all_ports[%d].windows.length = %d;", pi.id,
                    pi.getLabeledTransitionCount()));
            indent();
            outln(String.format("all_ports[%d].winCount = 0;", pi.id));
            idx += pi.getLabeledTransitionCount();
        }

        decreaseIndent();
        outln("}");
        outln();
    }

    /**
     * Sizes each interaction's window slice as the sum of the labeled-transition counts of the
     * connector's ports, and also writes that sum out as a comment. Example: ports with 2 and 3
     * transitions give length 5, and the next slice starts 5 further on.
     */
    private void generateBuildArrayInteractionWindows() {
        /*
         * The windows that an interaction is enabled
         */
        outln("/**");
        outln(" * The windows that an interaction is enabled");
        outln(" */");
        outln("void buildArrayInteractionWindows() {");

        increaseIndent();

        int idx = 0;
        for (ConnectorInstance ci : summary.getConnectors()) {
            indent();
            outln("//--connector: " + BipNameUtil.getConnectorShortRepr(ci.connector));
            indent();
            outln("//--interaction: " + ci.id);
            indent();

            out("// length = |");
            Iterator<PortInstance> it = ci.collectPorts(summary).iterator();

            int sum = 0;
            while (it.hasNext()) {
                PortInstance pi = it.next();
                out(pi.getFullName() + ".transitions("
                        + pi.getLabeledTransitionCount() + ")");
                sum += pi.getLabeledTransitionCount();
                if (it.hasNext()) {
                    out(" + ");
                }
            }
            outln("|");

            indent();
            outln(String.format("all_interactions[%d].windows.start = %d;",
                    ci.id, idx));
            indent();
            outln(String.format("all_interactions[%d].windows.length = %d;",
                    ci.id, sum));
            indent();
            outln(String.format("all_interactions[%d].winCount = 0;", ci.id));

            idx += sum;
        }

        decreaseIndent();
        outln("}");
        outln();
    }

    /**
     * The slice starts come from a C++ running counter id, while the Java side writes each length
     * together with exactly that many entries, so each start equals the sum of the lengths before
     * it.
     */
    private void generateBuildArrayPortTransitions() {
        /*
         * buildArrayPortTransitions
         */
        outln("void buildArrayPortTransitions() {");

        outln("	int id = 0;");

        increaseIndent();

        for (PortInstance pi : summary.getPorts()) {
            outln();
            indent();
            outln("//--" + pi.getFullName());
            indent();
            outln(String.format("all_ports[%d].transitions.start = id;", pi.id));
            indent();
            outln(String.format("all_ports[%d].transitions.length = %d;",
                    pi.id, pi.getLabeledTransitionCount()));

            for (TransitionInstance ti : pi.getTransitions()) {
                indent();
                outln(String.format("array_port_transitions[id++] = %d;	//%s",
                        ti.id, ti.getShortRepr()));
            }
        }

        decreaseIndent();

        outln("}");
        outln();
    }

    /**
     * Same layout as buildArrayPortTransitions, but keyed by origin place: each place's slice
     * lists its outgoing transitions, which every calcEnabled function scans from the current
     * control state.
     */
    private void generateBuildArrayPlaceTransitions() {
        /*
         * buildArrayPlaceTransitions
         */
        outln("void buildArrayPlaceTransitions() {");

        outln("	int id = 0;");

        increaseIndent();

        for (PlaceInstance pi : summary.getPlaces()) {
            outln();
            indent();
            outln("//--" + pi.getFullName());
            indent();
            outln(String.format("all_places[%d].transitions.start = id;",
                    pi.id));
            indent();
            outln(String.format("all_places[%d].transitions.length = %d;",
                    pi.id, pi.getOutgoingTransitionCount()));

            for (TransitionInstance ti : pi.getOutgoingTransitions()) {
                indent();
                outln(String.format(
                        "array_place_transitions[id++] = %d;	//%s", ti.id,
                        ti.getShortRepr()));
            }
        }

        decreaseIndent();

        outln("}");
        outln();
    }

    /**
     * An interaction owns no port slice of its own; its ports start and length are copied from its
     * connector, which is why executeInteraction and the window intersection read
     * array_connector_ports.
     */
    private void generateBuildArrayConnectorInteractions() {
        /*
         * buildArrayConnectorInteractions
         */
        outln("void buildArrayConnectorInteractions() {");

        increaseIndent();

        int idx = 0;
        for (ConnectorInstance ci : summary.getConnectors()) {
            indent();
            outln("// " + ci.connector.getName() + ".interactions");
            indent();
            outln(String.format(
                    "all_connectors[%d].interactions.start = %d;", ci.id, idx));
            indent();
            outln(String.format("all_connectors[%d].interactions.length = %d;",
                    ci.id, ci.getInteractionCount()));

            for (InteractionInstance ii : ci.getInteractions()) {
                indent();
                outln(String.format("array_connector_interactions[%d] = %d;",
                        idx++, ii.id));
                indent();
                outln(String
                        .format("all_interactions[%d].ports.start = all_connectors[%d].ports.start;",
                                ii.id, ci.id));
                indent();
                outln(String
                        .format("all_interactions[%d].ports.length = all_connectors[%d].ports.length;",
                                ii.id, ci.id));
            }
            outln();
        }

        decreaseIndent();

        outln("}");
        outln();
    }

    /**
     * idx accumulates across connectors, so the port slices are packed one after another in
     * summary connector order, and the final value equals the total number of connector ports.
     */
    private void generateBuildArrayConnectorPorts() {
        /*
         * buildArrayConnectorPorts (from the definition of connector instances)
         */
        outln("//--from the definition of connector instances");
        outln("void buildArrayConnectorPorts() {");

        increaseIndent();

        int idx = 0;
        for (ConnectorInstance ci : summary.getConnectors()) {
            indent();
            outln("// " + ci.connector.getName() + ".ports");
            indent();
            outln(String.format("all_connectors[%d].ports.start = %d;", ci.id,
                    idx));
            indent();
            outln(String.format("all_connectors[%d].ports.length = %d;", ci.id,
                    ci.getPortCount()));

            for (PortInstance pi : ci.collectPorts(summary)) {
                indent();
                outln(String.format("array_connector_ports[%d] = %d;	// %s",
                        idx++, pi.id, pi.getFullName()));
            }
        }

        decreaseIndent();

        outln("}");

        outln("");
    }

    /**
     * Packs each atomic's place ids into array_atomic_places in summary component order; the
     * starts written here replace the ones buildAtomics computed at runtime, with the same values
     * because both count places in the same order.
     */
    private void generateBuildArrayAtomicPlaces() {
        outln("void buildArrayAtomicPlaces() {");

        increaseIndent();

        int idx = 0;
        for (ComponentInstance ci : summary.getComponents()) {
            indent();
            outln("// " + ci.component.getName() + ".places");
            indent();
            outln(String
                    .format("all_atomics[%d].places.start = %d;", ci.id, idx));
            indent();
            outln(String.format("all_atomics[%d].places.length = %d;", ci.id,
                    ci.getPlaceCount()));

            for (PlaceInstance pi : ci.getPlaces()) {
                indent();
                outln(String.format("array_atomic_places[%d] = %d;", idx++,
                        pi.id));
            }
        }

        decreaseIndent();

        outln("}");
        outln();
    }

    /**
     * Same packing for ports: each atomic's slice in array_atomic_ports lists its port ids, and
     * the starts are computed in Java from the same per-component counts buildAtomics uses.
     */
    private void generateBuildArrayAtomicPorts() {
        /*
         * buildArrayAtomicPorts
         */
        outln("void buildArrayAtomicPorts() {");

        increaseIndent();

        int idx = 0;
        for (ComponentInstance ci : summary.getComponents()) {
            indent();
            outln("// " + ci.component.getName() + ".ports");
            indent();
            outln(String.format("all_atomics[%d].ports.start = %d;", ci.id,
                    idx));
            indent();
            outln(String.format("all_atomics[%d].ports.length = %d;", ci.id,
                    ci.getPortCount()));

            for (PortInstance pi : ci.getPorts()) {
                indent();
                outln(String.format("array_atomic_ports[%d] = %d;", idx++,
                        pi.id));
            }
        }

        decreaseIndent();

        outln("}");
        outln();
    }

    /**
     * Sets identity, name and slice bounds per atomic using the C++ running counters accPlaces and
     * accPorts; the increments are generated from the Java counts, so the starts follow summary
     * component order.
     */
    private void generateBuildAtomics() {
        /*
         * buildAtomics
         */
        outln("void buildAtomics() {");

        outln("	int	accPorts = 0;	// accumulation of port numbers");
        outln("	int accPlaces = 0;	// accumulation of place numbers");
        outln("	int id = 0;");

        increaseIndent();

        for (ComponentInstance ci : summary.getComponents()) {
            outln();
            indent();
            outln("// " + ci.component.getName());
            indent();
            outln("all_atomics[id].id = id;");
            indent();
            outln("all_atomics[id].name = \"" + ci.component.getName() + "\";");
            indent();
            outln("all_atomics[id].places.start = accPlaces;");
            indent();
            outln("all_atomics[id].places.length = " + ci.getPlaceCount()
                    + ";	// number of places");

            indent();
            outln("all_atomics[id].ports.start = accPorts;");
            indent();
            outln("all_atomics[id].ports.length = " + ci.getPortCount()
                    + ";	// number of ports");

            indent();
            outln(String.format(
                    "id++; accPlaces += %d; accPorts += %d;",
                    ci.getPlaceCount(), ci.getPortCount()));
        }

        decreaseIndent();

        outln("}");
        outln();
    }

    /**
     * The C++ counter assigns ids in summary transition order, while the port, from and to fields
     * use summary ids; the action field names the per-transition function generated earlier by
     * generateTransitionAction.
     */
    private void generateBuildTransitions() {
        /*
         * buildTransitions
         */
        outln("void buildTransitions() {");

        outln("	int id = 0;");

        increaseIndent();

        for (TransitionInstance ti : summary.getTransitions()) {

            outln();
            indent();
            outln("//--for " + ti.getShortRepr());

            indent();
            outln("all_transitions[id].id = id;");

            indent();
            outln("all_transitions[id].guard = false;");

            indent();
            outln("all_transitions[id].port = " + ti.port.id + ";"
                    + "		// id of " + ti.port.getFullName());
            indent();
            outln("all_transitions[id].from = " + ti.origin.id + ";"
                    + "		// id of " + ti.origin.getFullName());
            indent();
            outln("all_transitions[id].to = " + ti.destination.id + ";"
                    + "			// id of " + ti.destination.getFullName());
            indent();
            outln("all_transitions[id].action = "
                    + BipNameUtil.getTransitionActionName(ti) + ";");

            indent();
            outln("id++;");
        }

        decreaseIndent();

        outln("}");

        outln("");
    }

    /**
     * Fills id, name and owner for each place in summary order; the transition slice of each place
     * is set later by buildArrayPlaceTransitions.
     */
    private void generateBuildPlaces() {
        // buildPlaces
        outln("void buildPlaces() {");

        outln("	int id = 0;");

        increaseIndent();

        for (PlaceInstance pi : summary.getPlaces()) {
            outln();
            indent();
            outln("// from " + pi.getFullName());
            indent();
            outln("all_places[id].id = id;");
            indent();
            outln("all_places[id].name = \"" + pi.place.getName() + "\";");
            indent();
            outln("all_places[id].owner = " + pi.owner.id + ";");
            indent();
            outln("id++;");
        }
        decreaseIndent();
        outln("}");

        outln();
    }

    /**
     * Sets the static fields of each port; enabled starts false and is recomputed each step, while
     * the slices come from the array builders.
     */
    private void generateBuildPorts() {
        /*
         * buildPorts
         */
        outln("void buildPorts() {");

        outln("	int id = 0;");

        increaseIndent();

        for (PortInstance pi : summary.getPorts()) {
            outln();
            indent();
            outln("// from " + pi.getFullName());
            indent();
            outln("all_ports[id].id = id;");
            indent();
            outln("all_ports[id].name = \"" + pi.port.getName() + "\";");
            indent();
            outln("all_ports[id].enabled = false;");
            indent();
            // Java's boolean-to-string conversion yields the text true or false, which is valid
            // C++.
            outln("all_ports[id].internal = " + !pi.isExported() + ";");

            indent();
            outln("all_ports[id].owner = " + pi.owner.id + ";");
            indent();
            outln("id++;");
        }
        decreaseIndent();
        outln("}");

        outln();
    }

    /**
     * Only identity, name and reset runtime flags are emitted per connector; port and interaction
     * slices come from buildArrayConnectorPorts and buildArrayConnectorInteractions.
     */
    private void generateBuildConnectors() {
        /*
         * buildConnectors
         */
        outln("void buildConnectors() {");

        outln("	int accPorts = 0;");
        outln("	int accInteractions = 0;");
        outln("	int id = 0;");

        increaseIndent();

        for (ConnectorInstance ci : summary.getConnectors()) {
            outln();
            indent();
            outln("// Connector: " + ci.connector.getName());
            indent();
            outln("all_connectors[id].id = id;");
            indent();
            outln("all_connectors[id].name = \"" + ci.connector.getName()
                    + "\";");
            indent();
            outln("all_connectors[id].portsEnabled = false;");
            indent();
            outln("all_connectors[id].enabledInteraction = NIL;");
            indent();
            outln("id++; accPorts += 1; accInteractions += 1;");
        }

        decreaseIndent();

        outln("}");

        outln();
    }

    /**
     * Each interaction's action points at its connector's generated function, which holds the up
     * and down actions; executeInteraction calls it after the ports have fired.
     */
    private void generateBuildInteractions() {
        outln("void buildInteractions() {");

        outln("	int accPorts = 0;");
        outln("	int id = 0;");

        increaseIndent();

        for (InteractionInstance ii : summary.getInteractions()) {
            outln();
            indent();
            outln("// interaction from connector: "
                    + ii.owner.connector.getName());
            indent();
            outln("all_interactions[id].id = id;");
            indent();
            outln("all_interactions[id].action = &"
                    + BipNameUtil.getConnectorActionName(ii.owner) + ";");
            indent();
            outln("all_interactions[id].owner = " + ii.owner.id + ";");

            indent();
            outln("id++; accPorts += " + ii.getNumberOfPorts() + ";");
        }

        decreaseIndent();

        outln("}");

        outln();
    }

    /**
     * Emits the first engine helpers. In debug mode deadlineMissed always returns false and
     * waitUntil returns at once, because time then advances only through the user input in
     * getActualTime; otherwise waitUntil polls the actual time in 1 ms sleeps.
     */
    private void generateBeginOfEngineCode() {

        outln("/**");
        outln(" * If there is no possible transition, neither internal nor interaction");
        outln(" */");
        outln("bool noPossibleTransition() {");
        outln("	return (enabledInternalCount + enabledInteractionCount == 0);");
        outln("}");

        /*
         * Check if the time is missed
         */
        outln("");
        outln("/**");
        outln(" * Check if the deadline is missed");
        outln(" */");
        outln("bool deadlineMissed(Time deadline) {");
        outln("#ifdef __DEBUG_MODE__");
        outln("	return false;");
        outln("#else");
        outln("	Time tr;");
        outln("	getActualTime(tr);");
        outln("	return timercmp(&tr, &deadline, >);");
        outln("#endif");
        outln("}");

        /*
         * waitUntil(deadline)
         */
        outln("");
        outln("void waitUntil(Time dest) {");
        outln("#ifdef __DEBUG_MODE__");
        outln("	return;");
        outln("#else");
        outln("	Time t;");
        outln("	getActualTime(t);");
        outln("	while (timercmp(&t, &dest, <)) {");
        outln("		usleep(1000);	// sleep for 1 ms");
        outln("		getActualTime(t);");
        outln("	}");
        outln("#endif");
        outln("}");

        /*
         * finishEngine
         */
        outln("");
        outln("/**");
        outln(" * Exit the execution of engine");
        outln(" */");
        // Both outcomes end the process with exit status 0; only the printed message tells a
        // deadlock from a missed deadline.
        outln("void finishEngine(FinishSignal signal) {");
        outln("	char *msg;");
        outln("	switch (signal) {");
        outln("	case DEADLOCK: {");
        outln("		msg = \"deadlock\";");
        outln("		break;");
        outln("	}");
        outln("	case DEADLINE_MISSED: {");
        outln("		msg = \"deadline missed\";");
        outln("		break;");
        outln("	}");
        outln("	default:");
        outln("		msg = \"unknown\";");
        outln("	}");
        outln("	printf(\"Engine execution finished with [%s].\\n\", msg);");
        outln("	exit(0);");
        outln("}");

        outln("");
    }

    /**
     * Connector actions come before transition actions, and both are emitted before the engine,
     * because buildInteractions and buildTransitions store pointers to these functions.
     */
    private void generateModelAction(CleanModel model) {

        outln("//============================================================================");
        outln("// Definitions for Model Actions");
        outln("//============================================================================");

        generateConnectorAction(model);
        generateTransitionAction(model);

    }

    /**
     * Emits one no-argument function per transition: the translated action with the component's
     * variable mapping, then one resetClock call per clock in each reset, each setting the clock
     * to logicalTime.
     */
    private void generateTransitionAction(CleanModel model) {
        for (TransitionInstance ti : summary.getTransitions()) {
            outln("// from transition: " + ti.getShortRepr());
            outln("void " + BipNameUtil.getTransitionActionName(ti) + "() {");
            increaseIndent();

            Action act = ti.transition.getAction();
            if (act == null) {
                indent();
                outln("// no normal action defined");
            } else {
                outputAction(act, new ComponentVariableMapping(ti.owner.component));
            }

            if (ti.transition.getClockAction().size() != 0) {
                indent();
                outln("// clock action");
                for (ClockAction ca : ti.transition.getClockAction()) {
                    // Only clock resets are handled; with assertions disabled any other clock
                    // action fails at the cast below.
                    assert (ca instanceof ClockReset);
                    ClockReset cr = (ClockReset)ca;
                    for (ClockReference ref : cr.getClock()) {
                        indent();
                        outln("resetClock(" + ti.owner.component.getName() + "."
                                + ref.getTargetClock().getName() + ");");
                    }                    
                }                
            } else {
                indent();
                outln("// no clock action defined");
            }
            
            decreaseIndent();
            outln("}");
            outln();
        }
    }

    /**
     * Emits one function per connector holding the up action followed by the down action, with
     * names resolved through the connector's variable mapping. A connector type with no
     * interaction specification gets a body with only a comment and return.
     */
    private void generateConnectorAction(CleanModel model) {

        outln("// For connectors actions:");

        for (ConnectorInstance ci : summary.getConnectors()) {

            outln("// --from: " + BipNameUtil.getConnectorShortRepr(ci.connector));
            outln("void " + BipNameUtil.getConnectorActionName(ci) + "() {");

            List<InteractionSpecification> iss = ci.connector.getType()
                    .getInteractionSpecification();
            assert iss.size() <= 1;
            if (iss.size() == 1) {
                InteractionSpecification is = iss.get(0);
                VariableMapping vm = new ConnectorVariableMapping(ci.connector);

                increaseIndent();
                indent();
                outln("// --up action");
                outputAction(is.getUpAction(), vm);
                indent();
                outln("// --down action");
                outputAction(is.getDownAction(), vm);

                decreaseIndent();
            } else {
                indent(1);
                outln("// no interaction defined");
            }
            outln("	return;");
            outln("}");
            outln();
        }

    }

    /**
     * Recursively writes an action as C++ statements at the current indentation. Composite actions
     * become braced blocks, and if actions put their branches one level deeper. Opaque blocks and
     * unknown kinds throw, and a null action writes nothing.
     */
    private void outputAction(Action act, VariableMapping vm) {
        if (act == null) {
            return;
        }
        if (act instanceof OpaqueAction) {
            throw new RuntimeException(
                    "Using of OpaqueAction( {#...#} ) is not allowed: ");
        }
        // Expressions are tested first because an action can also be an expression, such as a
        // function call used as a statement; those get a trailing semicolon.
        if (act instanceof Expression) {
            // Expression
            indent();
            outputExpression((Expression) act, vm);
            outln(";");
        } else if (act instanceof AssignmentAction) {
            indent();
            AssignmentAction aa = (AssignmentAction) (act);
            outputDataReference(aa.getAssignedTarget(), vm);
            out(" = ");
            outputExpression(aa.getAssignedValue(), vm);
            outln(";");
        } else if (act instanceof CompositeAction) {
            indent();
            outln("{");
            increaseIndent();
            for (Action a : ((CompositeAction) (act)).getContent()) {
                outputAction(a, vm);
            }
            decreaseIndent();
            indent();
            outln("}");
        } else if (act instanceof IfAction) {

            // The then and else parts are written on their own lines one indent deeper, so a
            // composite branch comes out as a braced block under the if.
            IfAction ia = (IfAction) (act);

            indent();
            out("if (");
            outputExpression(ia.getCondition(), vm);
            outln(") ");
            increaseIndent();
            outputAction(ia.getIfCase(), vm);
            decreaseIndent();
            outln();
            Action a = ia.getElseCase();
            if (a != null) {
                indent();
                outln("else");
                increaseIndent();
                outputAction(a, vm);
                decreaseIndent();
                outln();
            }
            outln(";");
        }

        else {
            throw new RuntimeException("Unknown action type!");
        }
    }

    private void outputDataReference(DataReference data, VariableMapping vm) {
        // The mapping turns a model reference into the C++ field path, in the component.field form
        // that the struct declarations define.
        out(vm.translate(data));
    }

    /**
     * Writes an expression inline into the current line, adding no parentheses of its own; a null
     * expression writes nothing. Several reference and navigation kinds write partial text and
     * then throw, so they stop translation.
     */
    private void outputExpression(Expression exp, VariableMapping vm) {

        if (exp == null) {
            return;
        }
        if (exp instanceof IntegerLiteral) {
            // IntegerLiteral
            IntegerLiteral il = (IntegerLiteral) (exp);
            out("" + il.getIValue());
        } else if (exp instanceof IndexLiteral) {
            // IndexLiteral
            throw new RuntimeException("Index literal not allowed!");
        } else if (exp instanceof BooleanLiteral) {
            // BooleanLiteral
            BooleanLiteral bl = (BooleanLiteral) (exp);
            if (bl.isBValue()) {
                out("true");
            } else {
                out("false");
            }
        } else if (exp instanceof StringLiteral) {
            // StringLiteral
            StringLiteral sl = (StringLiteral) (exp);
            // The literal value is written exactly as the model returns it; no quotes or escapes
            // are added here.
            out(sl.getSValue());
        } else if (exp instanceof RealLiteral) {
            // RealLiteral
            RealLiteral rl = (RealLiteral) (exp);
            out(rl.getRValue() + "");
        } else if (exp instanceof PointerLiteral) {
            // PointerLiteral
            out("NULL");
        } else if (exp instanceof PortVariableReference) {
            // PortVariableReference
            PortVariableReference pvr = (PortVariableReference) (exp);

            PortReference pr = pvr.getTargetPort();

            if (pr instanceof InstancePortReference) {
                out(((InstancePortReference) pr).getTargetInstance().toString());
            }
            out("." + name(pr.getTargetPort()));
            throw new RuntimeException("not checked!");
        } else if (exp instanceof InstanceVariableReference) {
            // InstanceVariableReference
            InstanceVariableReference ivr = (InstanceVariableReference) (exp);
            out(ivr.getTargetInstance().toString());
            out("." + name(ivr.getTargetVariable()));
            throw new RuntimeException("not checked!");
        } else if (exp instanceof VariableReference) {
            // VariableReference
            VariableReference vr = (VariableReference) (exp);
            out(vm.translate(vr.getTargetVariable()));
        } else if (exp instanceof StateReference) {
            // StateReference
            StateReference sr = (StateReference) (exp);
            out(name(sr.getTargetState()));
            throw new RuntimeException("not checked!");
        } else if (exp instanceof FunctionCallExpression) {
            // FunctionCallExpression
            FunctionCallExpression fce = (FunctionCallExpression) (exp);
            // A navigated receiver is written first, followed by -> for a call through a reference
            // or . otherwise; a missing function name writes ?? in its place.
            String name = fce.getFunctionName();
            Expression navigated = fce.getNavigated();
            if (navigated != null) {
                outputExpression(navigated, vm);
                if (fce.isIsOnRef()) {
                    out("->");
                } else {
                    out(".");
                }
            }
            if (name == null) {
                out("??");
            } else {
                out(name);
            }
            outputActualParameters(fce.getActualData(), vm);
        } else if (exp instanceof FieldNavigationExpression) {
            // FieldNavigationExpression
            FieldNavigationExpression fne = (FieldNavigationExpression) (exp);
            outputExpression(fne.getNavigated(), vm);
            String field = fne.getFieldName();
            if (field == null) {
                field = "??";
            }
            out("." + field);
            throw new RuntimeException("not checked!");
        } else if (exp instanceof ArrayNavigationExpression) {
            // ArrayNavigationExpression
            ArrayNavigationExpression ane = (ArrayNavigationExpression) (exp);
            outputExpression(ane.getNavigated(), vm);
            out("[");
            outputExpression(ane.getIndex(), vm);
            out("]");
            throw new RuntimeException("not checked!");
        } else if (exp instanceof BinaryExpression) {
            // BinaryExpression, operator given by its ordinal value
            BinaryExpression be = (BinaryExpression) (exp);
            outputExpression(be.getLeftOperand(), vm);
            out(" ");
            // The operator is selected by its numeric value: 0 to 4 are arithmetic, 5 to 10
            // comparisons, 11 and 12 logical or and and, 13 to 15 bitwise, and 16 and 17 shifts;
            // any other value writes nothing between the operands.
            switch (be.getOperator().getValue()) {
            case 0:
                out("+");
                break;
            case 1:
                out("-");
                break;
            case 2:
                out("*");
                break;
            case 3:
                out("/");
                break;
            case 4:
                out("%");
                break;
            case 5:
                out("==");
                break;
            case 6:
                out("!=");
                break;
            case 7:
                out("<");
                break;
            case 8:
                out(">");
                break;
            case 9:
                out("<=");
                break;
            case 10:
                out(">=");
                break;
            case 11:
                out("||");
                break;
            case 12:
                out("&&");
                break;
            case 13:
                out("|");
                break;
            case 14:
                out("^");
                break;
            case 15:
                out("&");
                break;
            case 16:
                out("<<");
                break;
            case 17:
                out(">>");
                break;
            default:
                break;
            }
            out(" ");
            outputExpression(be.getRightOperand(), vm);
        } else if (exp instanceof UnaryExpression) {
            // UnaryExpression, operator given by its ordinal value
            UnaryExpression ue = (UnaryExpression) (exp);
            // Prefix operators are selected by numeric value in the same way and written directly
            // before the operand; an unlisted value writes the operand alone.
            switch (ue.getOperator().getValue()) {
            case 0:
                out("+");
                break;
            case 1:
                out("-");
                break;
            case 2:
                out("!");
                break;
            case 3:
                out("*");
                break;
            case 4:
                out("&");
                break;
            case 5:
                out("~");
                break;
            case 6:
                out("++");
                break;
            case 7:
                out("--");
                break;
            default:
                break;
            }
            outputExpression(ue.getOperand(), vm);
        } else {
            throw new RuntimeException("Unknown expression type!");
        }
    }

    /**
     * Writes the arguments comma-separated inside parentheses; an empty list gives ().
     */
    private void outputActualParameters(EList<Expression> actualData,
            VariableMapping vm) {
        Iterator<Expression> iter = actualData.iterator();
        out("(");
        while (iter.hasNext()) {
            outputExpression(iter.next(), vm);
            if (iter.hasNext()) {
                out(", ");
            }
        }
        out(")");
    }

    /**
     * Throws on null so that a missing model reference stops translation at the element that lacks
     * a name.
     */
    private String name(NamedElement named) {
        if (named == null) {
            throw new RuntimeException("Trying to access 'name' of NULL");
        }
        return named.getName();
    }

    private void generateModelConstantDefinition() {

        outln("//============================================================================");
        outln("// Definitions for Model Constants");
        outln("//============================================================================");
        outln("// nothing");
        outln();
    }

    /**
     * Emits the time primitives the engine uses: interval tests, unit conversion, interval
     * intersection, logical-time updates, actual-time reads and clock resets. resetLogicalTime
     * contains one assignment per clock, generated from the summary.
     */
    private void generateBasicFunctionDefinition() {
        /*
         * definitions for basic functions
         */
        outln("//============================================================================");
        outln("// Static definitions for Basic Functions");
        outln("//============================================================================");
        outln("");

        outln("//--fixed: theck if the interval is non-empty");
        // An interval is nonempty when lower is not after upper, so the point interval [5,5]
        // counts as nonempty.
        outln("bool tiNonempty(TimeInterval ti) {");
        outln("	return !timercmp(&ti.lower, &ti.upper, >);");
        outln("}");
        outln("");

        outln("bool timeEnabledNow(TimeInterval ti) {");
        outln("	return timercmp(&ti.lower, &logicalTime, <=)"
                + " && timercmp(&logicalTime, &ti.upper, <=);");
        outln("}");
        outln("");

        // Converts an offset in the given unit into seconds plus microseconds. Example: 2500 in
        // milliseconds gives 2 s and 500000 us, and 1500000 in microseconds gives 1 s and 500000
        // us.
        outln("Time getTimeInTimeUnit(long offset, int timeUnit) {");
        outln("	switch (timeUnit) {");
        outln("	case SECOND: {");
        outln("		Time ret;");
        outln("		ret.tv_sec = offset;");
        outln("		ret.tv_usec = 0;");
        outln("		return ret;");
        outln("		break;");
        outln("	}");
        outln("	case MILLISECOND: {");
        outln("		Time ret;");
        outln("		ret.tv_sec = offset / 1000;");
        outln("		ret.tv_usec = (offset % 1000) * 1000;");
        outln("		return ret;");
        outln("	}");
        outln("	case MICROSECOND: {");
        outln("		Time ret;");
        outln("		ret.tv_sec = offset / 1000 / 1000;");
        outln("		ret.tv_usec = offset % (1000 * 1000);");
        outln("		return ret;");
        outln("	}");
        outln("	default:");
        outln("		assert (false);");
        outln("	}");
        outln("}");
        outln("");

        outln("/**");
        outln(" * Intersects: out = a /\\ b");
        outln(" */");
        // The intersection takes the later lower bound and the earlier upper bound; [2,5] and
        // [4,8] give [4,5], and disjoint inputs give an interval that tiNonempty rejects.
        outln("void intersectTimeInterval(TimeInterval &out, TimeInterval a, TimeInterval b) {");
        outln("	out.lower = (timercmp(&a.lower, &b.lower, >=) ? a.lower : b.lower);");
        outln("	out.upper = (timercmp(&a.upper, &b.upper, <=) ? a.upper : b.upper);");
        outln("}");
        outln("");

        outln("/**");
        outln(" * Update the logical time to now (platform)");
        outln(" */");
        outln("void resetLogicalTime() {");
        outln("	// logical time = now - lastUpdateOfNow");
        outln("	gettimeofday(&actualTime, NULL);");
        outln("	logicalTime = actualTime;");
        outln("	//--for all clocks");
        for (ComponentInstance ci : summary.getComponents()) {
            for (Clock clock : ((AtomType) ci.component.getType()).getClock()) {
                outln("	" + ci.component.getName() + "." + clock.getName() + " = actualTime;");
            }
        }
        outln("}");
        outln("");

        outln("void updateLogicalTime(Time dest) {");
        outln("	logicalTime = dest;");
        outln("}");
        outln("");

        outln("#ifdef __DEBUG_MODE__");
        // In debug mode the typed number goes into tv_sec of a delta that is added to logicalTime,
        // so actual time is whatever the user enters.
        outln("void getActualTime(Time &t) {");
        outln("	printf(\"current time: \");");
        outln("	printRelativeTime(logicalTime);");
        outln("	printf(\"\\n\");");
        outln("	printf(\"time elapse [ms]:\");");
        outln("	long elapse;");
        outln("	scanf(\"%ld\", &elapse);");
        outln("	Time delta;");
        outln("	delta.tv_sec = elapse;");
        outln("	delta.tv_usec = 0;");
        outln("	timeradd(&logicalTime, &delta, &t);");
        outln("}");
        outln("#else");
        outln("void getActualTime(Time &t) {");
        outln("	gettimeofday(&t, NULL);");
        outln("}");
        outln("#endif");
        outln("");

        outln("/**");
        outln(" * Reset clock: set the clock value to the current time (now)");
        outln(" */");
        // A clock stores the instant of its last reset, not an elapsed value; the time elapsed on
        // it is always computed as logicalTime minus the clock.
        outln("void resetClock(Clock &c) {");
        outln("	c = logicalTime;");
        outln("}");
        outln("");

        // On equal times both earlier and later return b.
        outln("Time earlier(Time &a, Time &b) {");
        outln("	return (timercmp(&a, &b, <) ? a : b);");
        outln("}");
        outln("");

        outln("Time later(Time &a, Time &b) {");
        outln("	return (timercmp(&a, &b, >) ? a : b);");
        outln("}");
        outln("");

        outln("long long currentTimeMilliseconds() {");
        outln("	Time t;");
        outln("	getActualTime(t);");
        // Combines seconds and microseconds into whole milliseconds; 3 s and 45067 us give 3045.
        outln("	return t.tv_sec * 1000 + t.tv_usec / 1000;");
        outln("}");
        outln("");
        outln("long long currentTimeSeconds() {");
        outln("	return currentTimeMilliseconds() / 1000;");
        outln("}");
        outln("");

    }

    /**
     * Emits the printing helpers for times and intervals used by the debug dumps; the relative
     * variants subtract initialTime so that output counts from program start.
     */
    private void generateAuxiliaryFunction() {
        outln("//============================================================================");
        outln("// Definitions for Auxiliary Functions");
        outln("//============================================================================");
        outln("");

        outln("void printTime(Time t) {");
        // Prints seconds, milliseconds and the remaining microseconds; 3 s and 45067 us print as
        // 3.045m067u.
        outln("	printf(\"%ld.%03ldm%03ldu\", t.tv_sec, t.tv_usec / 1000, t.tv_usec % 1000);");
        outln("}");
        outln("");

        outln("void printRelativeTime(Time t) {");
        outln("	Time temp;");
        outln("	timersub(&t, &initialTime, &temp);");
        outln("	printTime(temp);");
        outln("}");
        outln("");

        outln("void printTimeInterval(TimeInterval ti) {");
        outln("	printf(\"[\");");
        outln("	printTime(ti.lower);");
        outln("	printf(\", \");");
        outln("	printTime(ti.upper);");
        outln("	printf(\"]\");");
        outln("}");
        outln("");

        outln("void printRelativeTimeInterval(TimeInterval ti) {");
        outln("	printf(\"[\");");
        outln("	printRelativeTime(ti.lower);");
        outln("	printf(\", \");");
        outln("	printRelativeTime(ti.upper);");
        outln("	printf(\"]\");");
        outln("}");
        outln("");
    }

    /**
     * Declares the runtime globals. There is one struct instance per subcomponent, named after the
     * component, and one for the top compound, named after the system, which matches the
     * component.field form used elsewhere. Fixed-size tables and slice arrays follow, sized from
     * summary counts.
     */
    private void generateGlobalVariableDefinition(CleanModel model) {
        /*
         * Definitions for global data
         */
        outln("//============================================================================");
        outln("// Definitions for Global Variables");
        outln("//============================================================================");

        outln("// The current time (logical)");
        outln("//--fixed");
        outln("Time	initialTime;");
        outln("Time	logicalTime;");
        outln("Time	actualTime;");
        outln("");

        outln("//--from the definition of atomic component instances");
        for (Component com : model.getMain().getSubcomponent()) {
            outln(BipNameUtil.moduleDataStructureName(com.getType().getName())
                    + "	" + com.getName() + ";");
        }
        outln(BipNameUtil.moduleDataStructureName(model.getMain().getName())
                + "	" + model.getTop().getName() + ";");
        outln("");
        
        outln("// the collection of all places");
        // Each count constant is the size of a summary list at generation time, so the table and
        // the ids stored in it cover exactly the registered elements.
        outln(String
                .format("const	int CONST_PLACE_COUNT	=	%d;", summary
                        .getPlaces().size()));
        outln("Place	all_places[CONST_PLACE_COUNT];");
        outln("");

        outln("// The collection of all Transitions");
        outln(String.format("const	int	CONST_TRANSITION_COUNT	=	%d;",
                summary.getTransitions().size()));
        outln("Transition	all_transitions[CONST_TRANSITION_COUNT];");
        outln("");

        outln("// The collection of all ports");
        outln("//--fixed");
        outln(String.format("const	int	CONST_PORT_COUNT	=	%d;",
                summary.getPorts().size()));
        outln("Port	all_ports[CONST_PORT_COUNT];");
        outln("");

        outln("// The collection of all interactions");
        outln("//--fixed");
        outln(String
                .format("const	int	CONST_INTERACTION_COUNT	=	%d;", summary
                        .getInteractions().size()));
        outln("Interaction	all_interactions[CONST_INTERACTION_COUNT];");
        outln("");

        outln("// The collection of all connectors");
        outln("//--fixed");
        outln(String.format("const	int	CONST_CONNECTOR_COUNT	=	%d;",
                summary.getConnectors().size()));
        outln("Connector	all_connectors[CONST_CONNECTOR_COUNT];");
        outln("");

        outln("// The collection of all Atomic components");
        outln("//--fixed");
        outln(String.format("const	int CONST_ATOMIC_COUNT	=	%d;",
                summary.getComponents().size()));
        outln("Atomic	all_atomics[CONST_ATOMIC_COUNT];");
        outln("");

        outln("/**");
        outln(" * Definitions for Arrays");
        outln(" */");

        outln("// Connector.interactions");
        outln("//--fixed");
        outln(String
                .format("const	int LEN_CONNECTOR_INTERACTION = %d;", summary
                        .calcConnectorInteractionsLength()));
        outln("InteractionRef	array_connector_interactions[LEN_CONNECTOR_INTERACTION];");
        outln("");

        outln("// Connector.ports");
        outln("//--fixed");
        outln(String
                .format("const	int	LEN_CONNECTOR_PORTS	= %d;", summary
                        .calcConnectorPortsLength()));
        outln("PortRef\t\tarray_connector_ports[LEN_CONNECTOR_PORTS];");
        outln("");

        outln("// Atomic.ports");
        outln("//--fixed");
        outln(String.format("const	int	LEN_ATOMIC_PORTS = %d;",
                summary.calcAtomicPortsLength()));
        outln("PortRef		array_atomic_ports[LEN_ATOMIC_PORTS];");
        outln("");

        outln("// Atomic.places");
        outln(String.format("const	int	LEN_ATOMIC_PLACES = %d;",
                summary.calcAtomicPlaces()));
        outln("PlaceRef	array_atomic_places[LEN_ATOMIC_PLACES];");
        outln("");

        outln("// Port.transitions");
        outln("//--equals to the number of transitions;");
        // A transition carries exactly one port, so listing transitions per port needs
        // CONST_TRANSITION_COUNT slots in all.
        outln("const	int	LEN_PORT_TRANSITIONS = CONST_TRANSITION_COUNT;");
        outln("TransitionRef	array_port_transitions[LEN_PORT_TRANSITIONS];");
        outln("");

        outln("// Place.transitions");
        outln("//--equals to the number of transitions;");
        outln("const	int LEN_PLACE_TRANSITIONS = CONST_TRANSITION_COUNT;");
        outln("TransitionRef	array_place_transitions[LEN_PLACE_TRANSITIONS];");
        outln("");

        outln("// Interaction.windows");
        outln("//-- sigma_{i\\in Interactions}(\\sigma_{p\\in i.ports}(|p.transitions|))");
        outln("// The maximal number of windows associated with a single interaction is:");
        outln("// the sum of the number of time windows of all ports that involved in this interaction.");
        outln(String.format(
                "const 	int	LEN_INTERACTION_WINDOWS = %d;",
                summary.calcInteractionWindowsLength()));
        outln("TimeInterval	array_interaction_windows[LEN_INTERACTION_WINDOWS];");
        outln("");

        outln("// Port.windows");
        outln("//-- sigma_{p \\in Ports}(|p.transitions|)");
        outln("// The maximal number of windows associated with a single port is |p.transitions|");
        outln("// Because each transition introduces at most 1 time window");
        // Each transition contributes at most one window to its port per step, so the per-port
        // slices together fit in CONST_TRANSITION_COUNT slots.
        outln("const	int	LEN_PORT_WINDOWS = CONST_TRANSITION_COUNT;");
        outln("TimeInterval	array_port_windows[LEN_PORT_WINDOWS];");
        outln("");

        outln("// max_{p \\in Ports}(|p.transitions|)");
        outln("// this constant is used to allocate memory for temporary array");
        outln(String
                .format("const	int	MAX_LEN_PORT_WINDOWS = %d;", summary
                        .calcMaxLenPortWindows()));
        outln("");

        outln("//--count the number of internal ports");
        // Sizes enabledInternals; calcEnabledInternals asserts it never collects more than this
        // many ports.
        outln(String.format("const	int	MAX_INTERNAL_PORTS	=	%d;",
                summary.countInternalPorts()));
        outln("");

        outln("//--the number of interactions");
        outln(String.format("const	int	MAX_INTERACTIONS	=	%d;",
                summary.countInteractions()));
        outln("");

        outln("// the number of the following arrays");
        outln("int	enabledInternalCount = 0;");
        outln("int	enabledInteractionCount = 0;");
        outln("");

        outln("// those enabled internal ports");
        outln("PortRef		enabledInternals[MAX_INTERNAL_PORTS];");
        outln("Time		enabledInternalDeadlines[MAX_INTERNAL_PORTS];");
        outln("");

        outln("// those enabled interactions");
        outln("InteractionRef	enabledInteractions[MAX_INTERACTIONS];");
        outln("Time			enabledInteractionDeadlines[MAX_INTERACTIONS];");
        outln("");

    }

    /**
     * Declares MIN_TIME and MAX_TIME without values; initialization() assigns them before any
     * window uses them.
     */
    private void generateStaticConstantDefinition() {
        /*
         * Definitions for Constants
         */
        outln("//============================================================================");
        outln("// Static definitions for Constants");
        outln("//============================================================================");

        outln("// MIN_TIME and MAX_TIME, constants used as bounds");
        outln("Time	MIN_TIME;");
        outln("Time	MAX_TIME;");

        outln("");

    }

    /**
     * Emits one struct for the top compound holding its parameters, and one per atom type holding
     * internal variables, clocks and parameters, in that order, with type names copied verbatim
     * from the model. Progress and the declaration classes of the compound are logged to standard
     * output; the loop over declarations writes nothing to the file.
     */
    private void generateModelDataStructureDefinition(CleanModel model) {
        outln("//============================================================================");
        outln("// Model Data Structures");
        outln("//============================================================================");

        // Compound Component Data Structure (Top level)
        System.out
                .println("Generating data structures for the compound component.");
        outln("//--from the definition of _TopComponentData");
        outln("struct "
                + BipNameUtil.moduleDataStructureName(model.getMain().getName())
                + " {");
        for (VariableParameter vp : model.getMain().getVariableParameter()) {

            outln(TAB + vp.getType().getName() + TAB + vp.getName() + ";");
        }
        outln("};");
        outln();

        System.out.println("Generating data structures for atomic components.");

        // Atomic Component Data Structure (for normal components)
        for (AtomType atom : model.getAtomType()) {

            System.out.println("Atomic component: " + atom.getName());
            outln("//--from the definition of " + atom.getName());
            outln("struct " + BipNameUtil.moduleDataStructureName(atom.getName())
                    + " {");

            // Global Variables
            for (InternalVariable var : atom.getInternalVariable()) {
                outln(TAB + var.getType().getName() + TAB + var.getName()
                        + ";");
            }

            // Clocks
            for (Clock c : atom.getClock()) {
                outln(TAB + "Clock" + TAB + c.getName() + ";");
            }

            // End of Global Variables

            // Formal Parameters
            for (VariableParameter vp : atom.getVariableParameter()) {

                outln(TAB + vp.getType().getName() + TAB + vp.getName() + ";");
            }
            // End of Formal Parameters

            outln("};");
            outln("");
        }

        // Compound data structures
        System.out
                .println("Compound component: " + model.getMain().getName());
        for (Declaration dec : model.getMain().getDeclaration()) {
            System.out.println(dec.getClass().getCanonicalName());
        }
    }

    /**
     * Emits the fixed C++ definitions shared by every model: forward declarations and int id
     * typedefs, the timeval aliases, TimeInterval, the unit and finish enums, and the Place,
     * Transition, Port, Interaction, Connector and Atomic records that the table builders fill.
     */
    private void generateStaticDataStructureDefinition() {
        /*
         * Prologue
         */
        outln("//============================================================================");
        outln("// Static definitions for Date Structures");
        outln("//============================================================================");
        outln("");

        // Valid ids start at 0, so NIL marks an absent choice in chooseInternal, chooseInteraction
        // and Connector.enabledInteraction.
        outln("#define NIL -1");
        outln("");

        /*
         * All kinds of REF
         */
        outln("struct Place;");
        outln("struct Transition;");
        outln("struct Port;");
        outln("struct Interaction;");
        outln("struct Connector;");
        outln("struct Atomic;");
        outln("struct Compound;");
        outln("");

        outln("typedef int PlaceRef;");
        outln("typedef	int	TransitionRef;");
        outln("typedef int PortRef;");
        outln("typedef int InteractionRef;");
        outln("typedef int ConnectorRef;");
        outln("typedef int AtomicRef;");
        outln("typedef int CompoundRef;");
        outln("");

        /*
         * Time related
         */
        outln("//-- local implementation of time related functions");
        // Time and Clock are both timeval, so clocks and instants share timeradd, timersub and
        // timercmp from sys/time.h, which the header includes.
        outln("typedef timeval Time;");
        outln("typedef timeval Clock;");
        outln("");
        outln("/* Convenience macros for operations on timevals.");
        outln("   NOTE: in some implementation, `timercmp' does not work for >= or <=.");
        outln("*/");
        outln("//# define timerisset(tvp)");
        outln("//# define timerclear(tvp)");
        outln("//# define timercmp(a, b, CMP)");
        outln("//# define timeradd(a, b, result)");
        outln("//# define timersub(a, b, result)");
        outln("");

        outln("struct TimeInterval {");
        outln("	Time	lower;");
        outln("	Time	upper;");
        outln("};");
        outln("");

        outln("enum TimeUnit {");
        outln("	SECOND,");
        outln("	MILLISECOND,");
        outln("	MICROSECOND");
        outln("};");
        outln("");

        outln("enum FinishSignal {");
        outln("	DEADLOCK,");
        outln("	DEADLINE_MISSED");
        outln("};");
        outln("");

        /*
         * Common data structures
         */
        outln("// Common Data Structure");
        outln("//--fixed");
        outln("struct Array {");
        outln("	int		start;");
        outln("	int		length;");
        outln("};");
        outln("");

        /*
         * Place
         */
        outln("// Place and PlaceRef");
        outln("//--fixed");
        outln("struct Place {");
        outln("	int		id;");
        outln("");
        outln("	// transitions start from this place");
        outln("	// transitions: ARRAY_PLACE_TRANSITIONS");
        outln("	Array	transitions;");
        outln("");
        outln("	char	*name;");
        outln("	AtomicRef	owner;");
        outln("};");
        outln("");

        /*
         * Transition
         */
        outln("// Transition and TransitionRef");
        outln("struct Transition {");
        outln("	int		id;");
        outln("");
        outln("	bool	guard;	// the guard condition (without timing constraint)");
        outln("	// The time-window that the transition is available");
        outln("	// In the BIP language, this windows can be given as a conjunction of intervals");
        outln("	TimeInterval	available;");
        outln("");
        outln("	PortRef	port;	// associated port with this transition");
        outln("");
        outln("	// (from) -> (to)");
        outln("	PlaceRef	from;");
        outln("	PlaceRef	to;");
        outln("");
        outln("	// Function pointers, action associated with the transition");
        outln("	void	(*action)(void);");
        outln("};");
        outln("");

        /*
         * Port and PortRef
         */
        outln("// Port and PortRef");
        outln("struct Port {");
        outln("	int		id;");
        outln("");
        outln("	bool	enabled;		// if it is enabled (without time window)");
        outln("	bool	internal;		// if it is an internal port");
        outln("");
        outln("	// transitions labeled with this port");
        outln("	// transitions: ARRAY_PORT_TRANSITIONS");
        outln("	Array	transitions;");
        outln("");
        outln("	// the time windows when the port is enabled.");
        outln("	Array	windows;		// allocate the space");
        outln("	int		winCount;		// AG(winCount <= windows.length) should be satisfied");
        outln("");
        outln("	char	*name;");
        outln("	AtomicRef	owner;");
        outln("};");
        outln("");

        /*
         * Interaction and InteractionRef
         */
        outln("// Interaction and InteractionRef");
        outln("struct Interaction {");
        outln("	int		id;");
        outln("	// ports: use ARRAY_CONNECTOR_PORTREF");
        outln("	Array	ports;");
        outln("	// Function pointers, action = up + down");
        outln("	void	(*action)(void);");
        outln("");
        outln("	// Guard condition for this interaction");
        outln("	// provided GUARD");
        outln("	bool	guard;");
        outln("");
        outln("	int		winCount;	// AG(winCount <= windows.length) should be satisfied");
        outln("	Array	windows;	// allocate the space");
        outln("");
        outln("	ConnectorRef	owner;");
        outln("};");
        outln("");

        /*
         * Connector and ConnectorRef
         */
        outln("// Connector and ConnectorRef");
        outln("//--fixed");
        outln("struct Connector {");
        outln("	int		id;");
        outln("");
        outln("	// ports: ARRAY_CONNECTOR_PORTREF");
        outln("	Array	ports;");
        outln("	// interactions: ARRAY_CONNECTOR_INTERACTION");
        outln("	Array	interactions;");
        outln("");
        outln("	// if all ports are enabled");
        outln("	bool	portsEnabled;");
        outln("	// the first enabled interaction of this connector");
        outln("	InteractionRef	enabledInteraction;");
        outln("");
        outln("	// Auxiliary");
        outln("	char	*name;");
        outln("};");
        outln("");

        /*
         * Atomic component
         */
        outln("// Atomic components");
        outln("struct Atomic {");
        outln("	int		id;");
        outln("");
        outln("	// the current control state of this atomic component");
        outln("	PlaceRef	controlState;");
        outln("");
        outln("	// places: ARRAY_ATOMIC_PLACES");
        outln("	Array	places;");
        outln("");
        outln("	// ports: ARRAY_ATOMIC_PORTS");
        outln("	Array	ports;");
        outln("");
        outln("	char	*name;");
        outln("};");
        outln("");

    }

    private void generateHeader() {
        /*
         * Header
         */
        outln("//============================================================================");
        outln("// Name        : scl-template.cpp");
        outln("// Author      : Jordan Sample");
        outln("// Version     :");
        outln("// Copyright   : Your copyright notice");
        outln("// Description : Hello World in C++, Ansi-style");
        outln("//============================================================================");
        outln("");
        outln("// To suppress the warning at: char *s = \"hello\";");
        outln("#pragma GCC diagnostic ignored \"-Wwrite-strings\"");
        outln("");
        outln("// In DEBUG mode, the time progress is controlled by user");
        outln("// #define __DEBUG_MODE__");
        outln("");
        outln("#include <sys/time.h>");
        outln("#include <stdio.h>");
        outln("#include <stdlib.h>");
        outln("#include <unistd.h>");
        outln("#include <assert.h>");
        outln("#include <limits.h>");
        outln("");
    }

    /**
     * A literal tab character, used to separate type and name in the emitted struct fields.
     */
    static private String TAB = "	";
}

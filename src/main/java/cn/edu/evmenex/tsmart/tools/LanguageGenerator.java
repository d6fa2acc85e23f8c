/*
 * Builds, as a list of program units, a generated model header for a summarized BIP model. It
 * emits struct types for component data and global tables sized from the ModelSummary. It also
 * emits functions that fill those tables with ids and index slices at start-up, and functions that
 * compute guards and fire transition, interaction, input and output actions. generateModelAps is
 * the only public driver: it runs the generators in a fixed order, and each generator appends to
 * the shared units list through add, so list order is emission order. Ids written into generated
 * statements come from the summary's instances, and IO commands come from the Mapping's bindings,
 * whose variable names are cached in iovars by the constructor. Call generateModelAps once per
 * instance and then read getUnits; a second call appends a second full copy.
 */
package cn.edu.evmenex.tsmart.tools;

import cn.edu.evmenex.tsmart.aps.expr.BoolConstant;
import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.Lvalue;
import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.optimizer.ApsOptimizer;
import cn.edu.evmenex.tsmart.aps.prog.ArrayTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.ArrayVariableDef;
import cn.edu.evmenex.tsmart.aps.prog.ConstVarDimSpec;
import cn.edu.evmenex.tsmart.aps.prog.FunctionDef;
import cn.edu.evmenex.tsmart.aps.prog.NormalTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.NormalVariableDef;
import cn.edu.evmenex.tsmart.aps.prog.ProgramUnit;
import cn.edu.evmenex.tsmart.aps.prog.StructTypeDef;
import cn.edu.evmenex.tsmart.aps.prog.StructTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.VariableDef;
import cn.edu.evmenex.tsmart.aps.stat.Assignment;
import cn.edu.evmenex.tsmart.aps.stat.Block;
import cn.edu.evmenex.tsmart.aps.stat.CaseStat;
import cn.edu.evmenex.tsmart.aps.stat.CondStat;
import cn.edu.evmenex.tsmart.aps.stat.ExitStat;
import cn.edu.evmenex.tsmart.aps.stat.Statement;
import cn.edu.evmenex.tsmart.aps.util.ApsCreator;
import cn.edu.evmenex.tsmart.bip.CleanModel;
import cn.edu.evmenex.tsmart.bip.summary.ComponentInstance;
import cn.edu.evmenex.tsmart.bip.summary.ConnectorInstance;
import cn.edu.evmenex.tsmart.bip.summary.InteractionInstance;
import cn.edu.evmenex.tsmart.bip.summary.ModelSummary;
import cn.edu.evmenex.tsmart.bip.summary.PlaceInstance;
import cn.edu.evmenex.tsmart.bip.summary.PortInstance;
import cn.edu.evmenex.tsmart.bip.summary.PriorityInstance;
import cn.edu.evmenex.tsmart.bip.summary.TransitionInstance;
import cn.edu.evmenex.tsmart.bip.utils.Bip2Aps;
import cn.edu.evmenex.tsmart.bip.utils.BipNameUtil;
import cn.edu.evmenex.tsmart.bip.varmap.ComponentVariableMapping;
import cn.edu.evmenex.tsmart.bip.varmap.ConnectorVariableMapping;
import cn.edu.evmenex.tsmart.bip.varmap.ModuleVariableMapping;
import cn.edu.evmenex.tsmart.bip.varmap.VariableMapping;
import cn.edu.evmenex.tsmart.domain.platform.IoPort;
import cn.edu.evmenex.tsmart.domain.platform.Mapping;

import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.antlr.runtime.RecognitionException;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.Action;
import ujf.verimag.bip.Core.Behaviors.AtomType;
import ujf.verimag.bip.Core.Behaviors.InternalVariable;
import ujf.verimag.bip.Core.Behaviors.PetriNet;
import ujf.verimag.bip.Core.Behaviors.VariableParameter;
import ujf.verimag.bip.Core.Interactions.ActualPortParameter;
import ujf.verimag.bip.Core.Interactions.Component;
import ujf.verimag.bip.Core.Interactions.InstancePortReference;
import ujf.verimag.bip.Core.Interactions.InteractionSpecification;
import ujf.verimag.bip.Core.Modules.Declaration;
import ujf.verimag.bip.Extra.Time.Clock;
import ujf.verimag.bip.Extra.Time.ClockAction;
import ujf.verimag.bip.Extra.Time.ClockConstraint;
import ujf.verimag.bip.Extra.Time.ClockReference;
import ujf.verimag.bip.Extra.Time.ClockReset;
import ujf.verimag.bip.Extra.Time.SingleClockConstraint;
import ujf.verimag.bip.Extra.Time.TimeConstraint;
import ujf.verimag.bip.Extra.Time.TimeInterval;
import ujf.verimag.bip.Extra.Time.TimeValue;

/**
 * Generator whose state is the growing units list plus the inputs fixed at construction; every
 * generate method reads summary, model or mapping and writes only through add.
 */
public class LanguageGenerator extends ApsCreator {
	/**
	 * Text of the banner comment placed before and after each section title in the generated code.
	 */
	private static final String	LINE_BREAKER	= "============================================================================";

	/**
	 * The program units.
	 */
	private List<ProgramUnit>	units			= new ArrayList<>();

	/**
	 * The information about the model.
	 */
	private ModelSummary		summary;

	/**
	 * The BIP model
	 */
	private CleanModel			model;

	/**
	 * The mapping.
	 */
	private Mapping				mapping;

	/**
	 * The IO variables in a map for searching
	 */
	private Set<String>			iovars;

	/**
	 * Passed unchanged to ApsOptimizer.removeEmptyBranch for each of the four fire*Action dispatch
	 * chains; nothing else in this class reads it.
	 */
	private byte				optimizeLevel;

	/**
	 * Create a new instance.
	 */
	public LanguageGenerator( ModelSummary summary, CleanModel model, Mapping mapping, byte optimizeLevel ) {
		// All four fields must be set before loadIoVariables runs, because it reads mapping; a
		// null mapping makes that call throw NullPointerException.
		this.summary = summary;
		this.model = model;
		this.mapping = mapping;
		this.optimizeLevel = optimizeLevel;
		// Filling iovars here means getIOActions can test names without rescanning the bindings
		// each time.
		loadIoVariables();
	}

	/**
	 * Collects the variable name of every mapping binding into a fresh set; two bindings on the
	 * same variable leave one entry, and the set is only used as a membership filter before
	 * Mapping.searchBinding is asked for the binding itself.
	 */
	private void loadIoVariables() {
		// load all IO variables into 'iovars'
		iovars = new HashSet<>();
		for( Mapping.Binding b : mapping.getBindings() ) {
			iovars.add( b.var );
		}
	}

	/**
	 * Single write point for output; since units is a list, the order of add calls across all
	 * generators is exactly the order of the generated file.
	 */
	private void add( ProgramUnit unit ) {
		units.add( unit );
	}

	/**
	 * Returns the list field itself, so changes made by the caller are seen by this generator and
	 * vice versa.
	 */
	public List<ProgramUnit> getUnits() {
		return units;
	}

	/**
	 * Generate APS code for the given model.
	 * 
	 * @throws FileNotFoundException
	 * @throws RecognitionException
	 */
	public void generateModelAps() throws RecognitionException, FileNotFoundException {
		// Header first and tailer last so the include guard encloses everything. Struct types come
		// before globals because generateGlobalVariableDefinition declares variables of those
		// struct names. Construction functions are emitted before the functions that compute
		// status and fire actions.
		generateModelFileHeaders();
		generateModelDataStructureDefinition( model );
		generateStaticConstantDefinition();
		generateGlobalVariableDefinition( model );
		generateAuxiliaryFunction();
		generateModelConstructionCode();
		generateCommonFunctions();
		generateEngineCallBacks( model );
		generateCalcModelStatus( model );
		generateModelAction( model );
		generateModelFileTailer();
	}

	/**
	 * Closes the conditional opened by the ifndef/define pair in generateModelFileHeaders; both
	 * must be emitted for the header to be balanced.
	 */
	private void generateModelFileTailer() {
		add( P( "endif /* MODEL_H_ */" ) );
	}

	/**
	 * Emits the guard function first and the interaction chooser second.
	 */
	private void generateCalcModelStatus( CleanModel model ) throws RecognitionException {
		generateCalcOutgoingTransitionGuard();
		generateCalcFirstEnabledInteraction();
	}

	/**
	 * Generates calcFirstEnabledInteraction. For every connector it emits a test on that
	 * connector's portsEnabled flag; inside it an always-TRUE condition stores the connector's
	 * interaction id into enabledInteraction, so an enabled connector always selects that
	 * interaction.
	 */
	private void generateCalcFirstEnabledInteraction() throws RecognitionException {
		Block body = new Block();

		FunctionDef calcFirstEnabledInteraction = F( "void", "calcFirstEnabledInteraction", IN_VAR(), OUT_VAR() );

		// if the ports of a connector are enabled
		// choose the first feasible interaction
		body.add( C( " if the ports of a connector are enabled, choose the first feasible interaction" ) );
		for( ConnectorInstance ci : summary.getConnectors() ) {
			body.add( C( "--" + ci.connector.getName() ) );
			// Relies on exactly one interaction per connector; with assertions disabled, get(0)
			// below still takes the first one and ignores the rest, and an empty list throws
			// IndexOutOfBoundsException.
			assert ci.getInteractionCount() == 1;

			InteractionInstance ii = ci.getInteractions().get( 0 );
			body.add( IF_THEN_ELSE( E( "all_connectors[" + ci.id + "].portsEnabled" ), IF_THEN_ELSE(
					BoolConstant.TRUE(), B( C( "--condition for the 1-st interaction" ),
							S( "all_connectors[" + ci.id + "].enabledInteraction = " + ii.id + ";" ) ), null ), null ) );
		}

		calcFirstEnabledInteraction.setBody( body );

		add( calcFirstEnabledInteraction );
		add( EMPTY() );
	}

	/**
	 * Generates calcOutgoingTransitionGuard. For each component it emits a case statement on that
	 * component's controlState. The branch for the current place writes the guard value of each
	 * outgoing transition. When a transition also has clock constraints, it then narrows that
	 * transition's available window, but only while the guard just written is TRUE.
	 */
	private void generateCalcOutgoingTransitionGuard() throws RecognitionException {
		Block body = new Block();
		FunctionDef calcOutgoingTransitionGuard = F( "void", "calcOutgoingTransitionGuard", IN_VAR(), OUT_VAR() );

		for( ComponentInstance ci : summary.getComponents() ) {
			// Guards name the component's own variables, so they are translated in a mapping
			// scoped to this component instance.
			VariableMapping vm = new ComponentVariableMapping( ci.component );
			body.add( C( "--" + ci.component.getName() ) );
			// let's generate the switch structure
			CaseStat cs = new CaseStat();
			cs.on = E( "all_atomics[" + ci.id + "].controlState" );

			// append cases
			for( PlaceInstance pi : ci.getPlaces() ) {
				// Case labels are place ids, the same numbers initModelData stores in controlState
				// and buildTransitions stores in the from and to fields.
				Expression cond = Expression.newInt( pi.id );
				Block caseBody = new Block();

				caseBody.add( C( " at place: " + pi.getFullName() ) );
				for( TransitionInstance ti : pi.getOutgoingTransitions() ) {
					caseBody.add( C( ti.getShortRepr() ) );
					Expression value;
					// no guard means TRUE
					if( ti.transition.getGuard() == null ) {
						value = BoolConstant.TRUE();
					}
					else {
						value = Bip2Aps.convertExpr( ti.transition.getGuard(), vm );
					}
					Expression lhs = E( "all_transitions[" + ti.id + "].guard" );
					// The cast below needs this target to be an Lvalue; if it is not, the cast
					// throws ClassCastException whether or not assertions are enabled.
					assert lhs instanceof Lvalue;
					caseBody.add( new Assignment( (Lvalue) lhs, value ) );

					// A null result means the transition has no time constraint, and then no
					// conditional statement is emitted at all.
					Statement clockConstr = translateClockConstraints( ti, vm );
					if( clockConstr != null ) {
						caseBody.add( IF_THEN_ELSE( E( "all_transitions[" + ti.id + "].guard" ), clockConstr, null ) );
					}
				}

				// end of this case
				caseBody.add( new ExitStat() );
				cs.addCase( cond, caseBody );
			}

			// The default branch is reached at run time only if controlState holds a value that is
			// not a place id of this component.
			Block default_body = new Block();
			default_body.add( C( " should never happen" ) );
			default_body.add( S( "ASSERT(FALSE);" ) );
			default_body.add( new ExitStat() );
			cs.defaultAction = default_body;

			body.add( cs );
		}

		calcOutgoingTransitionGuard.setBody( body );
		add( calcOutgoingTransitionGuard );
		add( EMPTY() );
	}

	/**
	 * Returns null when the transition has no time constraint; otherwise a block with one adjust
	 * call per present bound of each clock constraint. The arguments are transition id, qualified
	 * clock name and converted bound, matching the (tr, x, offset) order of the functions from
	 * generateCommonFunctions. Example: transition 7 of component c with constraint x in [2, 5]
	 * yields adjustLowerBound(7, c.x, 2) and adjustUpperBound(7, c.x, 5). A constraint with
	 * neither bound present gives an empty but non-null block.
	 */
	private Statement translateClockConstraints( TransitionInstance transInstance, VariableMapping vm ) throws RecognitionException {
		Block block = new Block();

		TimeConstraint timeConstraint = transInstance.transition.getTimeConstraint();
		if( timeConstraint == null ) { return null; }
		for( ClockConstraint cc : timeConstraint.getClockConstraint() ) {
			// Each clock constraint is cast to SingleClockConstraint; any other kind throws
			// ClassCastException here.
			SingleClockConstraint scc = (SingleClockConstraint) cc;
			ClockReference clock = scc.getClock();
			TimeInterval ti = scc.getTimeInterval();
			TimeValue lower = ti.getLowerBound();
			TimeValue upper = ti.getUpperBound();
			// A missing lower expression emits no call, so that side of the window keeps whatever
			// value the generated code already holds.
			if( lower.getExpression() != null ) {
				block.add( C( " lower bound" ) );
				Expression bound = Bip2Aps.convertExpr( lower.getExpression(), vm );
				block.add( funapp( "adjustLowerBound", Expression.newInt( transInstance.id ), transInstance.owner.component.getName() + "." + clock.getTargetClock().getName(), bound ) );
			}

			// Same rule for the upper side; both bounds are translated in the owning component's
			// scope through vm.
			if( upper.getExpression() != null ) {
				block.add( C( " upper bound" ) );
				Expression bound = Bip2Aps.convertExpr( upper.getExpression(), vm );
				block.add( funapp( "adjustUpperBound", Expression.newInt( transInstance.id ), transInstance.owner.component.getName() + "." + clock.getTargetClock().getName(), bound ) );
			}
		}
		return block;
	}

	/**
	 * Fixed emission order of the four dispatch functions, each keyed on a transition or
	 * interaction id.
	 */
	private void generateModelAction( CleanModel model ) throws RecognitionException {
		generateFireTransitionAction();
		generateFireInteractionAction();
		generateFireInputAction();
		generateFireOutputAction();
	}

	/**
	 * Generates fireOutputAction as an if/else-if chain over every interaction id. For an
	 * interaction whose connector is an IO connector, the branch holds the output commands of
	 * every component attached through that connector's ports. Other interactions get only a
	 * comment. The chain is then passed through removeEmptyBranch with optimizeLevel before it is
	 * added.
	 */
	private void generateFireOutputAction() throws RecognitionException {
		Block body = new Block();
		FunctionDef fireOutputAction = F( "void", "fireOutputAction", IN_VAR( "InteractionRef", "id" ), OUT_VAR() );

		body.add( C( " output actions:" ) );
		// if-then-else
		CondStat cs = new CondStat();
		for( InteractionInstance ii : summary.getInteractions() ) {
			Expression cond = E( app( "EQ", "id", ii.id ) );
			Block interactionOutputAction = new Block();
			interactionOutputAction.add( C( "--from: " + BipNameUtil.getConnectorShortRepr( ii.owner.connector ) ) );
			if( summary.isIoConnector( ii.owner ) ) {
				// Each actual port must be an InstancePortReference whose target part is a
				// Component; the casts throw ClassCastException otherwise, and the asserts only
				// fire when assertions are enabled.
				for( ActualPortParameter app : ii.owner.connector.getActualPort() ) {
					assert app instanceof InstancePortReference;
					InstancePortReference ipr = (InstancePortReference) app;
					assert ipr.getTargetInstance().getTargetPart() instanceof Component;
					Component com = (Component) ipr.getTargetInstance().getTargetPart();
					// actions are fetched from the involved components
					interactionOutputAction.addAll( getOutputActions( com ) );
				}
			}
			else {
				interactionOutputAction.add( C( " no output action" ) );
			}
			cs.addCondBranch( cond, interactionOutputAction );
		}

		body.add( ApsOptimizer.removeEmptyBranch( cs, optimizeLevel ) );
		fireOutputAction.setBody( body );

		add( fireOutputAction );
		add( EMPTY() );
	}

	/**
	 * Generates fireInputAction with the same structure as fireOutputAction, selecting
	 * input-direction bindings instead, so a variable bound as input only ever appears here.
	 */
	private void generateFireInputAction() throws RecognitionException {
		Block body = new Block();
		FunctionDef fireInputAction = F( "void", "fireInputAction", IN_VAR( "InteractionRef", "id" ), OUT_VAR() );

		body.add( C( " input actions:" ) );
		// if-then-else
		CondStat cs = new CondStat();
		for( InteractionInstance ii : summary.getInteractions() ) {
			Expression cond = E( app( "EQ", "id", ii.id ) );
			Block interactionInputAction = new Block();
			interactionInputAction.add( C( "--from: " + BipNameUtil.getConnectorShortRepr( ii.owner.connector ) ) );
			if( summary.isIoConnector( ii.owner ) ) {
				for( ActualPortParameter app : ii.owner.connector.getActualPort() ) {
					assert app instanceof InstancePortReference;
					InstancePortReference ipr = (InstancePortReference) app;
					assert ipr.getTargetInstance().getTargetPart() instanceof Component;
					Component com = (Component) ipr.getTargetInstance().getTargetPart();
					// actions are fetched from the involved components
					interactionInputAction.addAll( getInputActions( com ) );
				}
			}
			else {
				interactionInputAction.add( C( " no input action" ) );
			}
			cs.addCondBranch( cond, interactionInputAction );
		}

		body.add( ApsOptimizer.removeEmptyBranch( cs, optimizeLevel ) );
		fireInputAction.setBody( body );

		add( fireInputAction );
		add( EMPTY() );
	}

	/**
	 * Input direction of getIOActions: produces READ_ assignments into bound variables.
	 */
	private List<Statement> getInputActions( Component com ) throws RecognitionException {
		return getIOActions( com, IoPort.IN_PORT );
	}

	/**
	 * Output direction of getIOActions: produces WRITE_ calls carrying bound variables.
	 */
	private List<Statement> getOutputActions( Component com ) throws RecognitionException {
		return getIOActions( com, IoPort.OUT_PORT );
	}

	/**
	 * Walks the atom's data variables in declaration order and qualifies each as
	 * component.variable. It keeps those listed in iovars whose binding direction equals ioType,
	 * and for each keeps a comment with the binding text plus one IO statement. The command suffix
	 * comes from the normalized variable type. Example: input Int variable c.v bound at address 16
	 * becomes "c.v=READ_INT(16);", and an output Bool c.b at address 16, bit 3 becomes
	 * "WRITE_BOOL(16, 3, c.b);".
	 */
	private List<Statement> getIOActions( Component com, byte ioType ) throws RecognitionException {
		List<Statement> ret = new ArrayList<>();

		// The component type must be an AtomType; the cast throws ClassCastException for anything
		// else.
		assert com.getType() instanceof AtomType;
		AtomType at = (AtomType) com.getType();
		// find out all the bounded variables
		for( InternalVariable v : at.getInternalVariable() ) {
			String varname = com.getName() + "." + v.getName();
			if( iovars.contains( varname ) ) {
				// searchBinding is only reached for names already confirmed in iovars, so the
				// lookup is for a name some binding carries.
				Mapping.Binding b = mapping.searchBinding( varname );
				// Bindings of the other direction are skipped, so each bound variable yields
				// statements in only one of fireInputAction and fireOutputAction.
				if( ioType == b.getIoType() ) {
					ret.add( C( b.toString() ) );
					// okay, generating the IO command according to the type
					NormalTypeSpec nts = getNormalTypeSpec( v.getType().getName() );
					String postfix = null;
					if( nts.type.equals( "Bool" ) ) {
						postfix = "BOOL";
					}
					else if( nts.type.equals( "Byte" ) ) {
						postfix = "BYTE";
					}
					else if( nts.type.equals( "Int" ) ) {
						postfix = "INT";
					}
					else if( nts.type.equals( "Real" ) ) {
						postfix = "REAL";
					}
					else {
						// Only Bool, Byte, Int and Real have IO command forms; any other
						// normalized type, such as Time, trips this assertion when assertions are
						// enabled.
						assert false;
					}
					// READ_TYPE(ADDR[, BIT]);
					// WRITE_TYPE(ADDR, [, BIT], expr);
					// target variable or expression
					String command = null;
					if( ioType == IoPort.IN_PORT ) {
						command = "READ_" + postfix;
					}
					else {
						command = "WRITE_" + postfix;
					}

					// the address
					command += "(" + b.addr;
					// Only Bool commands carry a bit position after the address; the other types
					// address a whole location.
					if( nts.type.equals( "Bool" ) ) {
						command += ", " + b.bit;
					}

					// Input commands are the right side of an assignment to the variable, while
					// output commands take the variable as their last argument.
					if( ioType == IoPort.IN_PORT ) {
						command = varname + "=" + command + ");";
					}
					else {
						command = command + ", " + varname + ");";
					}

					ret.add( S( command ) );
				}
			}
		}

		return ret;
	}

	/**
	 * Generates fireInteractionAction: for each interaction id, the connector type's up action
	 * followed by its down action, both translated in a mapping scoped to the connector instance.
	 * A connector type with no interaction specification gets a comment only.
	 */
	private void generateFireInteractionAction() throws RecognitionException {
		Block body = new Block();
		FunctionDef fireInteractionAction = F( "void", "fireInteractionAction", IN_VAR( "InteractionRef", "id" ), OUT_VAR() );

		body.add( C( " interaction actions:" ) );
		// if-then-else
		CondStat cs = new CondStat();
		for( InteractionInstance ii : summary.getInteractions() ) {
			Expression cond = E( app( "EQ", "id", ii.id ) );
			Block interactionAction = new Block();
			interactionAction.add( C( "--from: " + BipNameUtil.getConnectorShortRepr( ii.owner.connector ) ) );
			List<InteractionSpecification> iss = ii.owner.connector.getType().getInteractionSpecification();
			// At most one interaction specification per connector type is expected; with
			// assertions disabled and more than one, the else branch is taken and no action is
			// emitted.
			assert iss.size() <= 1;
			if( iss.size() == 1 ) {
				InteractionSpecification is = iss.get( 0 );
				VariableMapping vm = new ConnectorVariableMapping( ii.owner.connector );
				interactionAction.add( C( "--up action" ) );
				if( is.getUpAction() != null ) {
					interactionAction.add( Bip2Aps.convertAction( is.getUpAction(), vm ) );
				}
				interactionAction.add( C( "--down action" ) );
				if( is.getDownAction() != null ) {
					interactionAction.add( Bip2Aps.convertAction( is.getDownAction(), vm ) );
				}
			}
			else {
				interactionAction.add( C( " no action defined" ) );
			}
			cs.addCondBranch( cond, interactionAction );
		}

		body.add( ApsOptimizer.removeEmptyBranch( cs, optimizeLevel ) );
		fireInteractionAction.setBody( body );

		add( fireInteractionAction );
		add( EMPTY() );
	}

	/**
	 * Generates fireTransitionAction: for each transition id, the transition's action translated
	 * in its owning component's scope, then one resetClock call per clock named in its clock
	 * resets.
	 */
	private void generateFireTransitionAction() throws RecognitionException {
		Block body = new Block();
		FunctionDef fireTransitionAction = F( "void", "fireTransitionAction", IN_VAR( "TransitionRef", "id" ), OUT_VAR() );

		// if-then-else
		CondStat cs = new CondStat();
		for( TransitionInstance ti : summary.getTransitions() ) {
			Expression cond = E( app( "EQ", "id", ti.id ) );
			Block transAction = new Block();
			transAction.add( C( ti.getShortRepr() ) );
			Action act = ti.transition.getAction();
			if( act == null ) {
				transAction.add( C( " no normal action" ) );
			}
			else {
				transAction.add( C( " normal action" ) );
				transAction.add( Bip2Aps.convertAction( act, new ComponentVariableMapping( ti.owner.component ) ) );
			}

			// clock actions
			if( ti.transition.getClockAction().size() != 0 ) {
				transAction.add( C( " clock action" ) );
				for( ClockAction ca : ti.transition.getClockAction() ) {
					// Every clock action must be a ClockReset; other kinds throw
					// ClassCastException at the cast.
					assert ca instanceof ClockReset;
					ClockReset cr = (ClockReset) ca;
					for( ClockReference ref : cr.getClock() ) {
						// Calls the resetClock function emitted by generateCommonFunctions, which
						// assigns logicalTime to the given clock.
						transAction.add( S( "resetClock(" + ti.owner.component.getName() + "." + ref.getTargetClock().getName() + ");" ) );
					}
				}
			}
			else {
				transAction.add( C( " no clock action" ) );
			}

			cs.addCondBranch( cond, transAction );
		}

		body.add( ApsOptimizer.removeEmptyBranch( cs, optimizeLevel ) );

		fireTransitionAction.setBody( body );
		add( fireTransitionAction );
		add( EMPTY() );
	}

	/**
	 * Emits three functions: continueOnDeadlineMissed, resetModelClocks, and initModelData, which
	 * ends by calling resetModelClocks.
	 */
	private void generateEngineCallBacks( CleanModel model ) throws RecognitionException {
		add( C( LINE_BREAKER ) );
		add( C( " Called by the Engine" ) );
		add( C( LINE_BREAKER ) );

		// The generated function has no input and always returns TRUE.
		FunctionDef continueOnDeadlineMissed = F( "Bool", "continueOnDeadlineMissed", IN_VAR(), OUT_VAR(), C( " From the configuration file." ), R( "TRUE" ) );
		add( continueOnDeadlineMissed );
		add( EMPTY() );

		Block body = new Block();
		// resetModelClocks assigns actualTime to every clock of every component, unlike
		// resetClock, which uses logicalTime.
		FunctionDef resetModelClocks = F( "void", "resetModelClocks", IN_VAR(), OUT_VAR() );
		body.add( C( "--reset all clocks" ) );
		for( ComponentInstance com : summary.getComponents() ) {
			// Each component's type is cast to AtomType; non-atomic types throw
			// ClassCastException.
			AtomType atom = (AtomType) com.component.getType();
			for( Clock c : atom.getClock() ) {
				body.add( S( com.component.getName() + "." + c.getName() + "=actualTime;" ) );
			}
		}
		resetModelClocks.setBody( body );
		add( resetModelClocks );
		add( EMPTY() );

		body = new Block();
		FunctionDef initModelData = F( "void", "initModelData", IN_VAR(), OUT_VAR() );
		// we initialize by assignment
		body.add( C( "--initialization for top component data" ) );
		// top component
		String topComName = model.getTop().getName();

		// The top module must be a System; its root instance supplies the actual arguments for the
		// main compound type's parameters.
		ujf.verimag.bip.Core.Modules.System sys = (ujf.verimag.bip.Core.Modules.System) model.getTop();
		EList<ujf.verimag.bip.Core.Behaviors.Expression> actualDatas = sys.getRoot().getActualData();
		int i = 0;
		VariableMapping topvm = new ModuleVariableMapping( model.getTop() );
		for( VariableParameter vp : model.getMain().getVariableParameter() ) {
			// Parameters and actual arguments are paired by position: the i-th parameter receives
			// the i-th actual expression, so fewer actuals than parameters throws
			// IndexOutOfBoundsException.
			body.add( new Assignment( (Lvalue) E( topComName + "." + vp.getName() ), Bip2Aps.convertExpr( actualDatas.get( i ), topvm ) ) );
			i++;
		}
		body.add( EMPTY() );

		for( ComponentInstance ci : summary.getComponents() ) {
			VariableMapping vm = new ComponentVariableMapping( ci.component );
			body.add( C( "--initialization for component: " + ci.component.getName() ) );
			AtomType atom = (AtomType) ci.component.getType();
			// Behaviour is cast to PetriNet; only its single initial state, its data initial
			// values and its initialization action are used.
			PetriNet pn = (PetriNet) atom.getBehavior();

			// construct the initial place
			assert pn.getInitialState().size() == 1;
			// Exactly one initial state is expected; its place id is written into controlState so
			// calcOutgoingTransitionGuard starts in the right case.
			PlaceInstance init = summary.getPlaceInstance( pn.getInitialState().get( 0 ), ci );

			body.add( C( " " + init.getFullName() ) );
			body.add( S( "all_atomics[" + ci.id + "].controlState=" + init.id + ";" ) );

			// 1. give value to formal parameters
			body.add( C( " initialize parameters" ) );
			// Index and actual data are reused for the component's own argument list, again paired
			// by position with the type's parameters.
			i = 0;
			actualDatas = ci.component.getActualData();
			for( VariableParameter vp : ci.component.getType().getVariableParameter() ) {
				// Actual arguments are written in the enclosing scope, so they are translated with
				// topvm, not the component mapping.
				body.add( new Assignment( (Lvalue) E( ci.component.getName() + "." + vp.getName() ), Bip2Aps.convertExpr( actualDatas.get( i ), topvm ) ) );
				i++;
			}
			// 2. initialize datas
			body.add( C( " initialize datas" ) );
			for( InternalVariable v : atom.getInternalVariable() ) {
				// Initial values are in the component's own scope, like the startup action below.
				body.add( new Assignment( (Lvalue) E( ci.component.getName() + "." + v.getName() ), Bip2Aps.convertExpr( v.getInitialValue(), vm ) ) );
			}
			// 3. initialize startup actions
			body.add( C( " startup actions" ) );
			if( pn.getInitialization() != null ) {
				// The startup action runs after data initialization, so it sees the initialized
				// data.
				body.add( Bip2Aps.convertAction( pn.getInitialization(), vm ) );
			}

			body.add( EMPTY() );
		}

		// Clocks are reset once, after every component is initialized.
		body.add( C( " reset all clocks" ) );
		body.add( S( "resetModelClocks();" ) );

		initModelData.setBody( body );
		add( initModelData );
		add( EMPTY() );

	}

	/**
	 * Emits resetClock, adjustLowerBound and adjustUpperBound. The adjust functions turn a
	 * millisecond offset into a Time, add it to the clock's reset time and only ever narrow the
	 * transition's available window. Example: clock reset at 10, offset 3 gives 13; a current
	 * lower bound of 12 rises to 13, while a lower bound of 15 stays.
	 */
	private void generateCommonFunctions() throws RecognitionException {
		add( C( LINE_BREAKER ) );
		add( C( " Common Functions" ) );
		add( C( LINE_BREAKER ) );
		// reset clock
		add( F( "void", "resetClock", IN_VAR(), OUT_VAR( "Time", "c" ), S( "c = logicalTime;" ) ) );
		add( EMPTY() );

		// adjustLowerBound
		add( C( " Adjust the LowerBound and UpperBound of a given time interval\n" + " To check the feasible interval for x s.t. x in [l, u]\n" + " Use x' to denote the time when x was reset last time\n"
				+ " It suffices to show: t - x' in [l, u], i.e. l + x' <= t <= u + x'\n" + " So, the feasible set of t is [l + x', u + x']" ) );
		// Lower side: the new value replaces the stored one only when greater, so several
		// constraints keep the largest lower bound.
		add( F( "void", "adjustLowerBound", IN_VAR( "TransitionRef", "tr", "Time", "x", "Int", "offset" ), OUT_VAR(), defVariable( "delta", "Time" ), defVariable( "temp", "Time" ), S( "getTimeByMilliseconds(offset, delta);" ),
				S( "time_add(x, delta, temp);" ), IF_THEN_ELSE( E( "time_gt(temp, all_transitions[tr].available.lower)" ), S( "all_transitions[tr].available.lower = temp;" ), null ) ) );
		add( EMPTY() );

		// Upper side: the new value replaces the stored one only when smaller, so several
		// constraints keep the smallest upper bound.
		add( F( "void", "adjustUpperBound", IN_VAR( "TransitionRef", "tr", "Time", "x", "Int", "offset" ), OUT_VAR(), defVariable( "delta", "Time" ), defVariable( "temp", "Time" ), S( "getTimeByMilliseconds(offset, delta);" ),
				S( "time_add(x, delta, temp);" ), IF_THEN_ELSE( E( "time_lt(temp, all_transitions[tr].available.upper)" ), S( "all_transitions[tr].available.upper = temp;" ), null ) ) );
		add( EMPTY() );

	}

	/**
	 * Base tables come first, then the flat index arrays. The generated
	 * buildArrayConnectorInteractions copies each connector's ports.start and ports.length, so at
	 * run time buildArrayConnectorPorts must be called before it.
	 */
	private void generateModelConstructionCode() throws RecognitionException {
		generateBuildInteractions();
		generateBuildConnectors();
		generateBuildPorts();
		generateBuildPlaces();
		generateBuildTransitions();
		generateBuildAtomics();
		generateBuildPriorities();

		generateBuildArrayAtomicPorts();
		generateBuildArrayAtomicPlaces();
		generateBuildArrayConnectorPorts();
		generateBuildArrayConnectorInteractions();
		generateBuildArrayPlaceTransitions();
		generateBuildArrayPortTransitions();
		generateBuildArrayInteractionWindows();
		generateBuildArrayPortWindows();
	}

	/**
	 * Gives each port a contiguous slice of array_port_windows whose length is its labeled
	 * transition count; start is the running sum over earlier ports. Example: counts 2, 0, 3 give
	 * starts 0, 2, 2 and a total of 5. winCount starts at 0.
	 */
	private void generateBuildArrayPortWindows() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayPortWindows", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int idx = 0;
		for( PortInstance pi : summary.getPorts() ) {
			if( idx > 0 ) {
				body.add( EMPTY() );
			}

			int count = pi.getLabeledTransitionCount();
			// Ports that are not exported are marked internal in the emitted comment, matching the
			// internal flag set in buildPorts.
			String tail = pi.isExported() ? "" : " (internal)";

			body.add( C( "--" + pi.getFullName() + tail ) );
			body.add( S( "all_ports[" + pi.id + "].windows.start = " + idx + ";" ) );
			body.add( S( "all_ports[" + pi.id + "].windows.length = " + count + ";" ) );
			body.add( S( "all_ports[" + pi.id + "].winCount = 0;" ) );

			idx += count;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Gives each connector a slice of array_interaction_windows whose length is the sum, over the
	 * ports collected for that connector, of their labeled transition counts. The slice is written
	 * into all_interactions indexed by the connector's id. Example: ports with 2 and 1 transitions
	 * give the comment "3 = |p.transitions(2) + q.transitions(1)|" and length 3.
	 */
	private void generateBuildArrayInteractionWindows() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayInteractionWindows", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int idx = 0;
		for( ConnectorInstance ci : summary.getConnectors() ) {
			if( idx > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( "--connector: " + BipNameUtil.getConnectorShortRepr( ci.connector ) ) );
			body.add( C( "--interaction: " + ci.id ) );
			body.add( S( "all_interactions[" + ci.id + "].windows.start = " + idx + ";" ) );
			StringBuilder sb = new StringBuilder();
			sb.append( "|" );
			int sum = 0;
			for( Iterator<PortInstance> it = ci.collectPorts( summary ).iterator(); it.hasNext(); ) {
				PortInstance pi = it.next();
				sb.append( pi.getFullName() + ".transitions(" + pi.getLabeledTransitionCount() + ")" );
				sum += pi.getLabeledTransitionCount();
				if( it.hasNext() ) {
					sb.append( " + " );
				}
			}
			sb.append( "|" );
			body.add( C( sum + " = " + sb.toString() ) );
			body.add( S( "all_interactions[" + ci.id + "].windows.length = " + sum + ";" ) );
			body.add( S( "all_interactions[" + ci.id + "].winCount = 0;" ) );
			idx += sum;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Flattens each port's transitions into array_port_transitions. start is the running count of
	 * entries written so far. length comes from getLabeledTransitionCount, while the entries
	 * written come from getTransitions, and the next start follows the entries actually written.
	 */
	private void generateBuildArrayPortTransitions() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayPortTransitions", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		// the overall id
		int id = 0;
		for( PortInstance pi : summary.getPorts() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( pi.getFullName() ) );
			body.add( S( "all_ports[" + pi.id + "].transitions.start = " + id + ";" ) );
			body.add( S( "all_ports[" + pi.id + "].transitions.length = " + pi.getLabeledTransitionCount() + ";" ) );

			for( TransitionInstance ti : pi.getTransitions() ) {
				body.add( C( ti.getShortRepr() ) );
				body.add( S( "array_port_transitions[" + id + "] = " + ti.id + ";" ) );
				id++;
			}
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Flattens each place's outgoing transitions into array_place_transitions, whose declared size
	 * in generateGlobalVariableDefinition is CONST_TRANSITION_COUNT; start is the running count
	 * and length is the outgoing transition count.
	 */
	private void generateBuildArrayPlaceTransitions() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayPlaceTransitions", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		// the overall id
		int id = 0;
		for( PlaceInstance pi : summary.getPlaces() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( pi.getFullName() ) );
			body.add( S( "all_places[" + pi.id + "].transitions.start = " + id + ";" ) );
			body.add( S( "all_places[" + pi.id + "].transitions.length = " + pi.getOutgoingTransitionCount() + ";" ) );

			for( TransitionInstance ti : pi.getOutgoingTransitions() ) {
				body.add( C( ti.getShortRepr() ) );
				body.add( S( "array_place_transitions[" + id + "] = " + ti.id + ";" ) );
				id++;
			}
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Gives each connector a slice of array_connector_interactions. Each of its interactions is
	 * told to share the connector's port slice by copying ports.start and ports.length at run time
	 * instead of taking a separate copy.
	 */
	private void generateBuildArrayConnectorInteractions() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayConnectorInteractions", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		// the overall index
		int idx = 0;
		for( ConnectorInstance ci : summary.getConnectors() ) {
			if( idx > 0 ) {
				body.add( EMPTY() );
			}
			body.add( C( ci.connector.getName() + ".interactions" ) );
			body.add( S( "all_connectors[" + ci.id + "].interactions.start = " + idx + ";" ) );
			body.add( S( "all_connectors[" + ci.id + "].interactions.length = " + ci.getInteractionCount() + ";" ) );
			for( InteractionInstance ii : ci.getInteractions() ) {
				body.add( S( "array_connector_interactions[" + idx + "] = " + ii.id + ";" ) );
				body.add( S( "all_interactions[" + ii.id + "].ports.start = all_connectors[" + ci.id + "].ports.start;" ) );
				body.add( S( "all_interactions[" + ii.id + "].ports.length = all_connectors[" + ci.id + "].ports.length;" ) );
				idx++;
			}
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Gives each connector a slice of array_connector_ports: length comes from getPortCount, and
	 * the entries come from collectPorts, with idx advancing once per entry written.
	 */
	private void generateBuildArrayConnectorPorts() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayConnectorPorts", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		// the overall index
		int idx = 0;
		for( ConnectorInstance ci : summary.getConnectors() ) {
			if( idx > 0 ) {
				body.add( EMPTY() );
			}
			body.add( C( ci.connector.getName() + ".ports" ) );
			body.add( S( "all_connectors[" + ci.id + "].ports.start = " + idx + ";" ) );
			body.add( S( "all_connectors[" + ci.id + "].ports.length = " + ci.getPortCount() + ";" ) );
			for( PortInstance pi : ci.collectPorts( summary ) ) {
				body.add( C( pi.getFullName() ) );
				body.add( S( "array_connector_ports[" + (idx++) + "] = " + pi.id + ";" ) );
			}
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Gives each component a slice of array_atomic_places listing its places, with the same
	 * running-index scheme as the port slices.
	 */
	private void generateBuildArrayAtomicPlaces() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayAtomicPlaces", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		// the overall index
		int idx = 0;
		for( ComponentInstance ci : summary.getComponents() ) {
			if( idx > 0 ) {
				body.add( EMPTY() );
			}
			body.add( C( ci.component.getName() + ".places" ) );
			body.add( S( "all_atomics[" + ci.id + "].places.start = " + idx + ";" ) );
			body.add( S( "all_atomics[" + ci.id + "].places.length = " + ci.getPlaceCount() + ";" ) );
			for( PlaceInstance pi : ci.getPlaces() ) {
				body.add( C( pi.getFullName() ) );
				body.add( S( "array_atomic_places[" + (idx++) + "] = " + pi.id + ";" ) );
			}
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Gives each component a slice of array_atomic_ports listing its ports; idx is both the next
	 * array position and, at the end, the total length used.
	 */
	private void generateBuildArrayAtomicPorts() throws RecognitionException {
		FunctionDef def = F( "void", "buildArrayAtomicPorts", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		// the overall index
		int idx = 0;
		for( ComponentInstance ci : summary.getComponents() ) {
			if( idx > 0 ) {
				body.add( EMPTY() );
			}
			body.add( C( ci.component.getName() + ".ports" ) );
			body.add( S( "all_atomics[" + ci.id + "].ports.start = " + idx + ";" ) );
			body.add( S( "all_atomics[" + ci.id + "].ports.length = " + ci.getPortCount() + ";" ) );
			for( PortInstance pi : ci.getPorts() ) {
				body.add( C( pi.getFullName() ) );
				body.add( S( "array_atomic_ports[" + (idx++) + "] = " + pi.id + ";" ) );
			}
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Writes connector priority rules into all_connector_priorities in the order produced by
	 * sortPriorities. Each rule stores the single interaction id of its lower connector and of its
	 * greater connector. Only rules between one-interaction connectors are expected; get(0) takes
	 * the first interaction otherwise.
	 */
	private void generateBuildPriorities() throws RecognitionException {
		FunctionDef def = F( "void", "buildPriorities", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		body.add( C( "FIXME: Internal priority rules not considered, now" ) );

		// 1. Interaction priority rules:
		body.add( C( "-- Interaction priority rules:" ) );
		// topological sort
		List<PriorityInstance> sorted = sortPriorities();
		int id = 0;
		for( PriorityInstance pi : sorted ) {
			assert pi.lower.getInteractions().size() == 1;
			assert pi.greater.getInteractions().size() == 1;
			int lowerId = pi.lower.getInteractions().get( 0 ).id;
			int higherId = pi.greater.getInteractions().get( 0 ).id;
			body.add( C( pi.name + "\t(" + pi.lower.connector.getName() + "\t<\t" + pi.greater.connector.getName() + ")" ) );
			body.add( S( "all_connector_priorities[" + id + "].lower = " + lowerId + ";" ) );
			body.add( S( "all_connector_priorities[" + id + "].higher = " + higherId + ";" ) );

			id++;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Topological sorting the priority rules
	 */
	private List<PriorityInstance> sortPriorities() {
		List<PriorityInstance> result = new ArrayList<>();
		// save the edges found during dfs
		Stack<PriorityInstance> edgeStack = new Stack<>();
		List<PriorityInstance> all = new ArrayList<>();
		all.addAll( summary.getPriorities() );

		Comparator<PriorityInstance> idcomp = new Comparator<PriorityInstance>() {
			@Override
			public int compare( PriorityInstance o1, PriorityInstance o2 ) {
				// Ascending id order.
				return o1.id - o2.id;
			}
		};

		Collections.sort( all, idcomp );

		// node status:
		final byte UNKNOWN = 0, OPENED = 1, CLOSED = 2;
		if( all.size() > 0 ) {

			Map<ConnectorInstance, Byte> status = new HashMap<>();
			Stack<ConnectorInstance> stack = new Stack<>();
			Set<ConnectorInstance> allNodes = new HashSet<>();
			// Nodes are the connectors at either end of any rule, all starting UNKNOWN.
			for( PriorityInstance pi : summary.getPriorities() ) {
				allNodes.add( pi.lower );
				allNodes.add( pi.greater );
				status.put( pi.lower, UNKNOWN );
				status.put( pi.greater, UNKNOWN );
			}

			// do the dfs
			ConnectorInstance current = null;
			// iteratively, visit all edges
			while( !allNodes.isEmpty() ) {
				// since we have no edges in our hand now...
				// we just put an arbitrary node into stack and start the dfs
				// procedure
				stack.push( allNodes.iterator().next() );
				// The inner loop ends when the stack is empty, which happens only after every node
				// pushed during this walk has been closed and removed from allNodes.
				while( !stack.isEmpty() ) {
					// The top of the stack is peeked, not popped. An UNKNOWN node is expanded and
					// marked OPENED. On the next peek it is closed and dropped, with any copy of it
					// pushed earlier by another parent, which happens only after every child pushed
					// above it has been closed.
					current = stack.peek();
					// find the edges from the current node, if all of its
					// neighbors are closed, meaning, no more children to be
					// visited
					// we close this node
					if( status.get( current ) == OPENED ) {
						// Closing removes every copy of the node from the stack and from allNodes,
						// so the outer loop terminates once every node is closed.
						status.put( current, CLOSED );
						stack.removeAll( Collections.singleton( current ) );
						allNodes.remove( current ); // remove the node
						continue;
					}

					if( status.get( current ) == UNKNOWN ) {
						// visit the children
						for( int i = 0; i < all.size(); i++ ) {
							PriorityInstance edge = all.get( i );
							// Only edges whose greater end is the current node are followed;
							// nulling them below prevents a rule being recorded twice when its
							// greater node is expanded again from another path.
							if( edge != null && edge.greater == current ) {
								// An UNKNOWN lower node is pushed together with its edge. A CLOSED
								// lower node records only the edge. An OPENED lower node means a
								// cycle of priorities and trips the assertion when assertions are
								// enabled.
								if( status.get( edge.lower ) == UNKNOWN ) {
									stack.push( edge.lower );
									edgeStack.push( edge );
								}
								else if( status.get( edge.lower ) == OPENED ) {
									// this is a cycle
									// added for detecting cycle
									assert false;
								}
								else {
									edgeStack.push( edge );
								}

								// delete the edge
								all.set( i, null );
							}
						}

						// Marking OPENED after pushing the children means the next peek of this
						// node happens only after those children are closed.
						status.put( current, OPENED );
						continue;
					}

					assert false;
				}

				// append the edges of this dfs in reverse order
				for( int i = edgeStack.size() - 1; i >= 0; i-- ) {
					// Example with rules A>B (id 0) and B>C (id 1), starting at A: edges found are
					// A>B then B>C, and the reversed result is [B>C, A>B]. Starting at C then B
					// then A gives the same order, since C has no edges, B records B>C, and A
					// records A>B.
					result.add( edgeStack.get( i ) );
				}
				edgeStack.clear();
			}

			// Every rule is expected exactly once in the result.
			assert result.size() == summary.getPriorities().size();
			return result;
		}
		else {
			return result;
		}
	}

	/**
	 * Writes the loop position, in summary order, as each component's id and copies the component
	 * name as a string literal.
	 */
	private void generateBuildAtomics() throws RecognitionException {
		FunctionDef def = F( "void", "buildAtomics", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int id = 0;
		for( ComponentInstance ci : summary.getComponents() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( "-- for " + ci.component.getName() ) );
			body.add( S( "all_atomics[" + id + "].id = " + id + ";" ) );
			body.add( S( "all_atomics[" + id + "].name = \"" + ci.component.getName() + "\";" ) );
			id++;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	private void generateBuildTransitions() throws RecognitionException {
		FunctionDef def = F( "void", "buildTransitions", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int id = 0;
		for( TransitionInstance ti : summary.getTransitions() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( "-- for " + ti.getShortRepr() ) );
			body.add( S( "all_transitions[" + id + "].id = " + id + ";" ) );
			// Guards start FALSE and are only set when the generated calcOutgoingTransitionGuard
			// runs.
			body.add( S( "all_transitions[" + id + "].guard = FALSE;" ) );

			// port, from and to store the ids of the transition's port, origin place and
			// destination place, linking the tables built by buildPorts and buildPlaces.
			body.add( C( "-- id of " + ti.port.getFullName() ) );
			body.add( S( "all_transitions[" + id + "].port = " + ti.port.id + ";" ) );

			body.add( C( "-- id of " + ti.origin.getFullName() ) );
			body.add( S( "all_transitions[" + id + "].from = " + ti.origin.id + ";" ) );

			body.add( C( "-- id of " + ti.destination.getFullName() ) );
			body.add( S( "all_transitions[" + id + "].to = " + ti.destination.id + ";" ) );
			// The action pointer is emitted as a comment, not as a statement, so no assignment to
			// the action field is generated.
			body.add( C( "all_transitions[" + id + "].action = transition_t" + ti.id + "_action;" ) );

			id++;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Writes each place's position as its id, its plain name and the id of its owning component.
	 */
	private void generateBuildPlaces() throws RecognitionException {
		FunctionDef def = F( "void", "buildPlaces", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int id = 0;
		for( PlaceInstance pi : summary.getPlaces() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( "-- from " + pi.getFullName() ) );
			body.add( S( "all_places[" + id + "].id = " + id + ";" ) );
			body.add( S( "all_places[" + id + "].name = \"" + pi.place.getName() + "\";" ) );
			body.add( S( "all_places[" + id + "].owner = " + pi.owner.id + ";" ) );
			id++;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Each port starts disabled, and internal is the negation of exported, matching the
	 * "(internal)" tag used in buildArrayPortWindows.
	 */
	private void generateBuildPorts() throws RecognitionException {
		FunctionDef def = F( "void", "buildPorts", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int id = 0;
		for( PortInstance pi : summary.getPorts() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( "-- from " + pi.getFullName() ) );
			body.add( S( "all_ports[" + id + "].id = " + id + ";" ) );
			body.add( S( "all_ports[" + id + "].name = \"" + pi.port.getName() + "\";" ) );
			body.add( S( "all_ports[" + id + "].enabled = FALSE;" ) );
			body.add( S( "all_ports[" + id + "].internal = " + (pi.isExported() ? "FALSE" : "TRUE") + ";" ) );
			body.add( S( "all_ports[" + id + "].owner = " + pi.owner.id + ";" ) );
			id++;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	/**
	 * Each connector starts with portsEnabled FALSE and enabledInteraction NIL until
	 * calcFirstEnabledInteraction assigns one.
	 */
	private void generateBuildConnectors() throws RecognitionException {
		FunctionDef def = F( "void", "buildConnectors", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int id = 0;
		for( ConnectorInstance ci : summary.getConnectors() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}

			body.add( C( "-- Connector: " + ci.connector.getName() ) );
			body.add( S( "all_connectors[" + id + "].id = " + id + ";" ) );
			body.add( S( "all_connectors[" + id + "].name = \"" + ci.connector.getName() + "\";" ) );
			body.add( S( "all_connectors[" + id + "].portsEnabled = FALSE;" ) );
			body.add( S( "all_connectors[" + id + "].enabledInteraction = NIL;" ) );
			id++;
		}

		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	private void generateBuildInteractions() throws RecognitionException {
		FunctionDef def = F( "void", "buildInteractions", IN_VAR(), OUT_VAR() );
		Block body = new Block();

		int id = 0;
		for( InteractionInstance ii : summary.getInteractions() ) {
			if( id > 0 ) {
				body.add( EMPTY() );
			}
			body.add( C( "-- interaction from connector: " + ii.owner.connector.getName() ) );
			body.add( S( "all_interactions[" + id + "].id = " + id + ";" ) );
			// The io flag uses the same isIoConnector test that decides whether fireInputAction
			// and fireOutputAction emit IO commands for this interaction.
			body.add( S( "all_interactions[" + id + "].io = " + (summary.isIoConnector( ii.owner ) ? "TRUE" : "FALSE") + ";" ) );
			body.add( S( "all_interactions[" + id + "].registered = FALSE;" ) );
			body.add( S( "all_interactions[" + id + "].owner = " + ii.owner.id + ";" ) );
			id++;
		}

		// save the definition
		def.setBody( body );
		add( def );
		add( EMPTY() );
	}

	private void generateAuxiliaryFunction() throws RecognitionException {
		generateFunDisplayModelStatus();
	}

	/**
	 * Generates displayModelStatus. It first prints every data variable of every component with a
	 * %d format, whatever its type. It then prints, for each clock, the elapsed time logicalTime
	 * minus the clock followed by the raw clock value in parentheses. The local result holds the
	 * difference for each clock in turn.
	 */
	private void generateFunDisplayModelStatus() throws RecognitionException {
		add( C( " Debug Information" ) );
		Block body = new Block();

		body.add( defVariable( "result", "Time" ) );

		// decompose variables into clocks and normal variables
		List<Statement> clockVars = new ArrayList<>();
		List<Statement> normalVars = new ArrayList<>();
		for( ComponentInstance ci : summary.getComponents() ) {
			AtomType atom = (AtomType) ci.component.getType();
			for( InternalVariable iv : atom.getInternalVariable() ) {
				String varFullName = ci.component.getName() + "." + iv.getName();
				normalVars.add( S( app( "PRINT", str( varFullName + "=%d\\n" ), varFullName ) ) );
			}
			for( Clock c : atom.getClock() ) {
				String varFullName = ci.component.getName() + "." + c.getName();
				clockVars.add( S( app( "PRINT", "\"" + varFullName + ": \\t\"" ) ) );
				clockVars.add( S( app( "time_sub", "logicalTime", varFullName, "result" ) ) );
				clockVars.add( S( app( "print_time", "result" ) ) );
				clockVars.add( S( app( "PRINT", "\"\\t(\"" ) ) );
				clockVars.add( S( app( "print_time", varFullName ) ) );
				clockVars.add( S( app( "PRINT", "\")\\n\"" ) ) );
			}
		}

		// add the normal var first, then the clock vars
		body.addAll( normalVars );
		body.addAll( clockVars );

		add( F( "void", "displayModelStatus", IN_VAR(), OUT_VAR(), body ) );
		add( EMPTY() );
	}

	/**
	 * MIN_TIME and MAX_TIME are declared without initializers, so their values must be set by code
	 * outside these generated declarations.
	 */
	private void generateStaticConstantDefinition() {
		add( C( LINE_BREAKER ) );
		add( C( " Definitions for Global 'Constants'" ) );
		add( C( LINE_BREAKER ) );

		// MIN_TIME and MAX_TIME
		add( C( " MIN_TIME and MAX_TIME, constants used as bounds" ) );
		add( defVariable( "MIN_TIME", "Time" ) );
		add( defVariable( "MAX_TIME", "Time" ) );
		add( EMPTY() );
	}

	/**
	 * Declares the time variables, one variable per subcomponent typed by its atom struct, one for
	 * the top component, and count constants with the flat arrays they size. Each array length
	 * here must cover the index ranges written by the matching build functions.
	 */
	private void generateGlobalVariableDefinition( CleanModel model ) throws RecognitionException {
		add( C( LINE_BREAKER ) );
		add( C( " Definitions for Global Variables" ) );
		add( C( LINE_BREAKER ) );

		// current time (logical)
		add( C( " The current time (logical)" ) );
		add( defVariable( "initialTime", "Time" ) );
		add( defVariable( "logicalTime", "Time" ) );
		add( defVariable( "actualTime", "Time" ) );
		add( EMPTY() );

		// atomic components
		add( C( "--from the definition of atomic component instances" ) );
		// Subcomponents are read from the main compound type, while the count constants below come
		// from the summary.
		for( Component com : model.getMain().getSubcomponent() ) {
			add( defVariable( com.getName(), BipNameUtil.moduleDataStructureName( com.getType().getName() ) ) );
		}

		// top component
		add( defVariable( model.getTop().getName(), BipNameUtil.moduleDataStructureName( model.getMain().getName() ) ) );
		add( EMPTY() );

		// interactions & connectors
		// the places
		add( C( " the collection of all places" ) );
		// Each count constant is emitted just before the array that uses it as its dimension,
		// since defArrayVariable refers to the constant by name.
		add( defConstVariable( "CONST_PLACE_COUNT", "Int", Expression.newInt( summary.getPlaces().size() ) ) );
		add( defArrayVariable( "all_places", "Place", "CONST_PLACE_COUNT" ) );
		add( EMPTY() );

		// the transitions
		add( C( " the collection of all transitions" ) );
		add( defConstVariable( "CONST_TRANSITION_COUNT", "Int", Expression.newInt( summary.getTransitions().size() ) ) );
		add( defArrayVariable( "all_transitions", "Transition", "CONST_TRANSITION_COUNT" ) );
		add( EMPTY() );

		// the ports
		add( C( " the collection of all ports" ) );
		add( defConstVariable( "CONST_PORT_COUNT", "Int", Expression.newInt( summary.getPorts().size() ) ) );
		add( defArrayVariable( "all_ports", "Port", "CONST_PORT_COUNT" ) );
		add( EMPTY() );

		// the interactions
		add( C( " the collection of all interactions" ) );
		add( defConstVariable( "CONST_INTERACTION_COUNT", "Int", Expression.newInt( summary.getInteractions().size() ) ) );
		add( defArrayVariable( "all_interactions", "Interaction", "CONST_INTERACTION_COUNT" ) );
		add( EMPTY() );

		// the connectors
		add( C( " the collection of all connectors" ) );
		add( defConstVariable( "CONST_CONNECTOR_COUNT", "Int", Expression.newInt( summary.getConnectors().size() ) ) );
		add( defArrayVariable( "all_connectors", "Connector", "CONST_CONNECTOR_COUNT" ) );
		add( EMPTY() );

		// the atomic component
		add( C( " the collection of all atomic components" ) );
		add( defConstVariable( "CONST_ATOMIC_COUNT", "Int", Expression.newInt( summary.getComponents().size() ) ) );
		add( defArrayVariable( "all_atomics", "Atomic", "CONST_ATOMIC_COUNT" ) );
		add( EMPTY() );

		// Connector.interactions
		add( C( " Connector.interactions" ) );
		add( defConstVariable( "LEN_CONNECTOR_INTERACTION", "Int", Expression.newInt( summary.calcConnectorInteractionsLength() ) ) );
		add( defArrayVariable( "array_connector_interactions", "InteractionRef", "LEN_CONNECTOR_INTERACTION" ) );
		add( EMPTY() );

		// Connector.ports
		add( C( " Connector.ports" ) );
		add( defConstVariable( "LEN_CONNECTOR_PORTS", "Int", Expression.newInt( summary.calcConnectorPortsLength() ) ) );
		add( defArrayVariable( "array_connector_ports", "PortRef", "LEN_CONNECTOR_PORTS" ) );
		add( EMPTY() );

		// store the ports of atomics in an array
		add( C( " Atomic.ports" ) );
		add( defConstVariable( "LEN_ATOMIC_PORTS", "Int", Expression.newInt( summary.calcAtomicPortsLength() ) ) );
		add( defArrayVariable( "array_atomic_ports", "PortRef", "LEN_ATOMIC_PORTS" ) );
		add( EMPTY() );

		// store the places of atomics in an array
		add( C( " Atomic.places" ) );
		add( defConstVariable( "LEN_ATOMIC_PLACES", "Int", Expression.newInt( summary.calcAtomicPlaces() ) ) );
		add( defArrayVariable( "array_atomic_places", "PlaceRef", "LEN_ATOMIC_PLACES" ) );
		add( EMPTY() );

		// Port.transitions
		add( C( " Port.transitions" ) );
		add( C( "--equals to the number of transitions;" ) );
		// Both transition index arrays are sized by the transition count instead of a computed
		// sum.
		add( defConstVariable( "LEN_PORT_TRANSITIONS", "Int", E( "CONST_TRANSITION_COUNT" ) ) );
		add( defArrayVariable( "array_port_transitions", "TransitionRef", "LEN_PORT_TRANSITIONS" ) );
		add( EMPTY() );

		// Place.transitions
		add( C( " Place.transitions" ) );
		add( C( "--equals to the number of transitions;" ) );
		add( defConstVariable( "LEN_PLACE_TRANSITIONS", "Int", E( "CONST_TRANSITION_COUNT" ) ) );
		add( defArrayVariable( "array_place_transitions", "TransitionRef", "LEN_PLACE_TRANSITIONS" ) );
		add( EMPTY() );

		// Interaction.windows
		add( C( " Interaction.windows" ) );
		add( C( "-- sigma_{i\\in Interactions}(\\sigma_{p\\in i.ports}(|p.transitions|))" ) );
		add( C( " The maximal number of windows associated with a single interaction is:" ) );
		add( C( " the sum of the number of time windows of all ports that involved in this interaction." ) );
		add( defConstVariable( "LEN_INTERACTION_WINDOWS", "Int", Expression.newInt( summary.calcInteractionWindowsLength() ) ) );
		add( defArrayVariable( "array_interaction_windows", "TimeInterval", "LEN_INTERACTION_WINDOWS" ) );
		add( EMPTY() );

		// Port.windows
		add( C( " Port.windows" ) );
		add( C( "-- sigma_{p \\in Ports}(|p.transitions|)" ) );
		add( C( " The maximal number of windows associated with a single port is |p.transitions|" ) );
		add( C( " Because each transition introduces at most 1 time window" ) );
		add( defConstVariable( "LEN_PORT_WINDOWS", "Int", E( "CONST_TRANSITION_COUNT" ) ) );
		add( defArrayVariable( "array_port_windows", "TimeInterval", "LEN_PORT_WINDOWS" ) );
		add( EMPTY() );

		// Priorities - the collection of all priorities
		// we assume that all the internal priorities and external priorities are
		// sorted topologically
		add( C( " The collection of all Priorites (Be topologically sorted according to the 'higher')" ) );
		// The internal priority count is fixed at zero, and buildPriorities fills only the
		// connector priority array.
		add( defConstVariable( "CONST_INTERNAL_PRIORITY_COUNT", "Int", Expression.newInt( 0 ) ) );
		add( defConstVariable( "CONST_CONNECTOR_PRIORITY_COUNT", "Int", Expression.newInt( summary.getPriorities().size() ) ) );
		add( defArrayVariable( "all_internal_priorities", "Priority", "CONST_INTERNAL_PRIORITY_COUNT" ) );
		add( defArrayVariable( "all_connector_priorities", "Priority", "CONST_CONNECTOR_PRIORITY_COUNT" ) );
		add( EMPTY() );

		// max_port_windows
		add( C( " max_{p \\in Ports}(|p.transitions|)" ) );
		add( C( " this constant is used to allocate memory for temporary array" ) );
		add( defConstVariable( "MAX_LEN_PORT_WINDOWS", "Int", Expression.newInt( summary.calcMaxLenPortWindows() ) ) );
		add( EMPTY() );

		// count the number of internal ports
		add( C( "--count the number of internal ports" ) );
		// These two maxima size the enabled and following arrays declared below.
		add( defConstVariable( "MAX_INTERNAL_PORTS", "Int", Expression.newInt( summary.countInternalPorts() ) ) );
		add( EMPTY() );

		// counting the number of interactions
		add( C( "--the number of interactions" ) );
		add( defConstVariable( "MAX_INTERACTIONS", "Int", Expression.newInt( summary.countInteractions() ) ) );
		add( EMPTY() );

		add( C( " the size of the following arrays" ) );
		// The four counters start at zero and give the number of used entries in the arrays that
		// follow.
		add( defVariable( "enabledInternalCount", "Int", Expression.newInt( 0 ) ) );
		add( defVariable( "enabledInteractionCount", "Int", Expression.newInt( 0 ) ) );
		add( defVariable( "followingInternalCount", "Int", Expression.newInt( 0 ) ) );
		add( defVariable( "followingInteractionCount", "Int", Expression.newInt( 0 ) ) );
		add( EMPTY() );

		// arrays
		add( C( " those enabled internal ports" ) );
		add( defArrayVariable( "enabledInternals", "PortRef", "MAX_INTERNAL_PORTS" ) );
		add( defArrayVariable( "enabledInternalDeadlines", "Time", "MAX_INTERNAL_PORTS" ) );
		add( EMPTY() );

		add( C( " those enabled interactions" ) );
		add( defArrayVariable( "enabledInteractions", "InteractionRef", "MAX_INTERACTIONS" ) );
		add( defArrayVariable( "enabledInteractionDeadlines", "Time", "MAX_INTERACTIONS" ) );
		add( EMPTY() );

		add( C( " those following actions" ) );
		add( defArrayVariable( "followingInternalPorts", "PortRef", "MAX_INTERNAL_PORTS" ) );
		add( defArrayVariable( "followingInteractions", "InteractionRef", "MAX_INTERACTIONS" ) );
		add( EMPTY() );

		// the number of IO Tasks
		add( C( " Max number of IO Tasks" ) );
		// Sized by the summary's count of interactions on IO connectors.
		add( defConstVariable( "MAX_IO_TASKS", "Int", Expression.newInt( summary.getIoInteractionCount() ) ) );
		add( EMPTY() );
	}

	/**
	 * Builds a one-dimensional array whose size is the constant named by size, not a literal, so
	 * the declared length follows that constant's value.
	 */
	private ProgramUnit defArrayVariable( String name, String type, String size ) {
		ArrayTypeSpec ts = new ArrayTypeSpec( new NormalTypeSpec( type ) );
		ts.addDimension( new ConstVarDimSpec( new Variable( size ) ) );
		return new ArrayVariableDef( new Variable( name ), ts );
	}

	/**
	 * Mutable variable without initializer; the false flag is what distinguishes it from
	 * defConstVariable.
	 */
	private VariableDef defVariable( String name, String type ) {
		return new NormalVariableDef( false, new Variable( name ), new NormalTypeSpec( type ), null );
	}

	private VariableDef defVariable( String name, String type, Expression init ) {
		return new NormalVariableDef( false, new Variable( name ), new NormalTypeSpec( type ), init );
	}

	/**
	 * Same shape as defVariable with an initializer, but flagged true so the definition is a
	 * constant.
	 */
	private VariableDef defConstVariable( String name, String type, Expression init ) {
		return new NormalVariableDef( true, new Variable( name ), new NormalTypeSpec( type ), init );
	}

	/**
	 * Generate file headers.
	 */
	private void generateModelFileHeaders() {
		// The header carries the generation day in yyyy-MM-dd form, so output produced on
		// different days differs in this line.
		DateFormat df = new SimpleDateFormat ( "yyyy-MM-dd" );

		add( C(
				" Generated Model Code\n\n"
				+ " Model specific data declarations and operations\n"
				+ "   Created on: " + df.format( new Date() ) + "\n"
				+ "   Author: automatically generated by codegen@TSMART\n" ) );

		add( EMPTY() );
		// Include guard pair; it is closed by generateModelFileTailer at the end of
		// generateModelAps.
		add( P( "ifndef MODEL_H_" ) );
		add( P( "define MODEL_H_" ) );
		add( EMPTY() );
		add( P( "include <stdio.h>" ) );
		add( P( "include \"platform.h\"" ) );
		add( P( "include \"common.h\"" ) );
		add( EMPTY() );
	}

	/**
	 * Models the data structures for the top component and the atomic
	 * components.
	 */
	private void generateModelDataStructureDefinition( CleanModel model ) {
		// Emits a struct for the main compound type from its parameters, then one struct per atom
		// type with fields for its parameters, data variables and clocks, in that order. Clocks
		// are typed Time. Struct names come from BipNameUtil.moduleDataStructureName, the same
		// call generateGlobalVariableDefinition uses to type the instance variables.
		add( C( LINE_BREAKER ) );
		add( C( " Definitions for Model Data Structures" ) );
		add( C( LINE_BREAKER ) );
		add( EMPTY() );

		// Item: 1: generating data structures for atomic components
		log( "Generating data structures for atomic components." );

		// 1.1 top component's data structure
		add( C( "--from the top component's parameter" ) );
		StructTypeSpec sts = new StructTypeSpec();
		// 1.1.1 fill the procedure's fields according to its parameter
		for( VariableParameter vp : model.getMain().getVariableParameter() ) {
			sts.addField( vp.getName(), getNormalTypeSpec( vp.getType().getName() ) );
		}

		// 1.1.2 create and save the type definition
		StructTypeDef std = new StructTypeDef( BipNameUtil.moduleDataStructureName( model.getMain().getName() ), sts );
		add( std );
		add( EMPTY() );

		// 1.2 atomic components' data structures
		log( "Generating data structures for atomic components." );
		// One struct per atom type, not per instance; instances of the same type share it.
		for( AtomType atom : model.getAtomType() ) {
			log( "Atomic component: " + atom.getName() );
			add( C( "--from the definition of " + atom.getName() ) );
			// fill the procedure's fields according to its parameter,data and
			// clock
			sts = new StructTypeSpec();
			for( VariableParameter vp : atom.getVariableParameter() ) {
				sts.addField( vp.getName(), getNormalTypeSpec( vp.getType().getName() ) );
			}
			for( InternalVariable var : atom.getInternalVariable() ) {
				sts.addField( var.getName(), getNormalTypeSpec( var.getType().getName() ) );
			}
			for( Clock c : atom.getClock() ) {
				sts.addField( c.getName(), getNormalTypeSpec( "Time" ) );
			}

			std = new StructTypeDef( BipNameUtil.moduleDataStructureName( atom.getName() ), sts );
			add( std );
			add( EMPTY() );
		}

		// 1.3 compound component: only logged
		log( "Compound component: " + model.getMain().getName() );
		// Declarations of the compound are only written to the log; nothing is generated from
		// them.
		for( Declaration dec : model.getMain().getDeclaration() ) {
			log( dec.getClass().getCanonicalName() );
		}
	}

	/**
	 * Maps a BIP type name case-insensitively to an APS type: bool to Bool, byte to Byte, int and
	 * long to Int, float and double to Real, time to Time. Example: "Long" becomes "long" and then
	 * Int. Any other name throws RuntimeException carrying the lowercased name.
	 */
	private NormalTypeSpec getNormalTypeSpec( String type ) {
		type = type.toLowerCase();
		String nts;
		if( type.equals( "bool" ) ) {
			nts = "Bool";
		}
		else if( type.equals( "byte" ) ) {
			nts = "Byte";
		}
		else if( type.equals( "int" ) || type.equals( "long" ) ) {
			nts = "Int";
		}
		else if( type.equals( "float" ) || type.equals( "double" ) ) {
			nts = "Real";
		}
		else if( type.equals( "time" ) ) {
			nts = "Time";
		}
		else {
			throw new RuntimeException( "Unknown BIP type: " + type );
		}

		return new NormalTypeSpec( nts );
	}
}

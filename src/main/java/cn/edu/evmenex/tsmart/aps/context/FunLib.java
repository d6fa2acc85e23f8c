/*
 * Declares the names of the language's library, operator and inline functions and builds
 * signatures for twenty time-related library functions. A static initializer creates one anonymous
 * BuiltInFunction per function. Each getDefinition calls the static builder F inherited from
 * ApsCreator with a return type, the function name, IN_VAR type/name pairs and OUT_VAR type/name
 * pairs. The initializer then calls registerAllBuiltInFunctions, which evaluates each definition
 * and appends it to one shared list, and getAllFunctionDefs hands that list out.
 */
package cn.edu.evmenex.tsmart.aps.context;

import static cn.edu.evmenex.tsmart.aps.Keywords.BOOL;
import static cn.edu.evmenex.tsmart.aps.Keywords.INT;
import static cn.edu.evmenex.tsmart.aps.Keywords.TIME;
import static cn.edu.evmenex.tsmart.aps.Keywords.VOID;

import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.prog.FunctionDef;
import cn.edu.evmenex.tsmart.aps.util.ApsCreator;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.RecognitionException;

/**
 * F, IN_VAR and OUT_VAR come from ApsCreator. They are called inside anonymous classes created in
 * a static block, where there is no FunLib instance, so they must be static.
 */
public class FunLib extends ApsCreator {

	// ======= BEGIN OF: Real-time programming library functions ========

	/* Time Related Functions */

	public static final String TIME_IS_SET = "time_isset";
	public static final String GET_ZERO_TIME = "get_zero_time";
	public static final String GET_MAX_TIME = "get_max_time";

	public static final String TIME_EQ = "time_eq";
	public static final String TIME_NE = "time_ne";
	public static final String TIME_GE = "time_ge";
	public static final String TIME_GT = "time_gt";
	public static final String TIME_LE = "time_le";
	public static final String TIME_LT = "time_lt";

	public static final String TIME_ADD = "time_add";
	public static final String TIME_SUB = "time_sub";

	public static final String TIME_ASSIGN = "time_assign";

	public static final String CUR_PHYSICAL_TIME = "current_physical_time";

	public static final String WAIT_UNTIL = "wait_until";

	public static final String PRINT_TIME = "print_time";

	/**
	 * RANDOM, PRINT, ASSERT, READ and WRITE have no BuiltInFunction object here, so they never
	 * appear in the list returned by getAllFunctionDefs.
	 */
	public static final String RANDOM = "RANDOM";

	public static final String PRINT = "PRINT";
	public static final String ASSERT = "ASSERT";
	public static final String READ = "READ";
	public static final String WRITE = "WRITE";

	/**
	 * Every BuiltInFunction constant is final and is assigned exactly once in the static block
	 * below.
	 */
	public static final BuiltInFunction FUN_TIME_IS_SET;
	public static final BuiltInFunction FUN_GET_ZERO_TIME;
	public static final BuiltInFunction FUN_GET_MAX_TIME;

	public static final BuiltInFunction FUN_TIME_EQ;
	public static final BuiltInFunction FUN_TIME_NE;
	public static final BuiltInFunction FUN_TIME_GE;
	public static final BuiltInFunction FUN_TIME_GT;
	public static final BuiltInFunction FUN_TIME_LE;
	public static final BuiltInFunction FUN_TIME_LT;

	public static final BuiltInFunction FUN_TIME_ADD;
	public static final BuiltInFunction FUN_TIME_SUB;

	public static final BuiltInFunction FUN_TIME_ASSIGN;

	public static final BuiltInFunction FUN_CUR_PHYSICAL_TIME;

	public static final BuiltInFunction FUN_WAIT_UNTIL;

	public static final BuiltInFunction FUN_PRINT_TIME;
	// ======= END OF: Real-time programming library functions ========

	// ======= Some operator-alike functions ========
	public static final String ADD = "ADD";
	public static final String SUB = "SUB";
	public static final String MULT = "MULT";
	public static final String DIV = "DIV";
	public static final String MOD = "MOD";
	public static final String NEG = "NEG";

	public static final String LOGIC_AND = "AND";
	public static final String LOGIC_OR = "OR";
	public static final String LOGIC_NOT = "NOT";
	public static final String LOGIC_XOR = "XOR";

	public static final String GT = "GT";
	public static final String GE = "GE";
	public static final String EQ = "EQ";
	public static final String LE = "LE";
	public static final String LT = "LT";
	public static final String NE = "NE";

	public static final String BIT_AND = "BIT_AND";
	public static final String BIT_OR = "BIT_OR";
	public static final String BIT_NOT = "BIT_NOT";
	public static final String BIT_XOR = "BIT_XOR";

	// ======= Some inline functions ========
	public static final String ABS = "ABS";
	public static final String RABS = "RABS";
	public static final String SQRT = "SQRT";
	public static final String LN = "LN";
	public static final String LOG = "LOG";
	public static final String EXP = "EXP";
	public static final String SIN = "SIN";
	public static final String COS = "COS";
	public static final String TAN = "TAN";
	public static final String ASIN = "ASIN";
	public static final String ACOS = "ACOS";
	public static final String ATAN = "ATAN";
	
	// ======= Defined real functions =======
	public static final String TIME_NON_EMPTY = "tiNonempty";
	public static final String GET_TIME_BY_MS = "getTimeByMilliseconds";
	public static final String INTER_TIME_INTERVAL = "intersectTimeInterval";
	public static final String TIME_EARLIER = "ealier";
	public static final String TIME_LATER = "later";

	/**
	 * These five are registered after the fifteen time functions above, so their definitions come
	 * last in the list.
	 */
	public static final BuiltInFunction FUN_TIME_NON_EMPTY;
	public static final BuiltInFunction FUN_GET_TIME_BY_MS;
	public static final BuiltInFunction FUN_INTER_TIME_INTERVAL;
	public static final BuiltInFunction FUN_TIME_EARLIER;
	public static final BuiltInFunction FUN_TIME_LATER;
	

	/** The list of built-in function object. */
	private static final List<FunctionDef> BUILT_IN_FUNS;

	/**
	 * Initialize the built-in function list.
	 */
	static {
		// The list has to exist before registerAllBuiltInFunctions runs at the end of this block,
		// or the first add would throw a NullPointerException.
		BUILT_IN_FUNS = new ArrayList<FunctionDef>();

		FUN_TIME_IS_SET = new BuiltInFunction(TIME_IS_SET) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// With a Bool return type and an empty OUT_VAR, the result comes back as the
				// return value. The single Time input is named t.
				return F(BOOL, TIME_IS_SET, IN_VAR(TIME, "t"), OUT_VAR());
			}
		};

		FUN_GET_ZERO_TIME = new BuiltInFunction(GET_ZERO_TIME) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// A VOID return type means the result is delivered through the output variable
				// instead. Here the output is a Time named t, and there are no inputs.
				return F(VOID, GET_ZERO_TIME, IN_VAR(), OUT_VAR(TIME, "t"));
			}
		};

		FUN_GET_MAX_TIME = new BuiltInFunction(GET_MAX_TIME) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(VOID, GET_MAX_TIME, IN_VAR(), OUT_VAR(TIME, "t"));
			}
		};

		FUN_TIME_EQ = new BuiltInFunction(TIME_EQ) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// IN_VAR takes alternating type and name arguments. Here that gives two Time
				// inputs, a and b, compared to a Bool return value. The other five comparisons
				// below follow the same shape.
				return F(BOOL, TIME_EQ, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};

		FUN_TIME_NE = new BuiltInFunction(TIME_NE) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(BOOL, TIME_NE, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};

		FUN_TIME_GE = new BuiltInFunction(TIME_GE) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(BOOL, TIME_GE, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};

		FUN_TIME_GT = new BuiltInFunction(TIME_GT) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(BOOL, TIME_GT, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};

		FUN_TIME_LE = new BuiltInFunction(TIME_LE) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(BOOL, TIME_LE, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};

		FUN_TIME_LT = new BuiltInFunction(TIME_LT) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(BOOL, TIME_LT, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};

		FUN_TIME_ADD = new BuiltInFunction(TIME_ADD) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// The sum is written to the Time output out, not returned, because the return type
				// is VOID.
				return F(VOID, TIME_ADD, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR(TIME, "out"));
			}
		};

		FUN_TIME_SUB = new BuiltInFunction(TIME_SUB) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(VOID, TIME_SUB, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR(TIME, "out"));
			}
		};

		FUN_TIME_ASSIGN = new BuiltInFunction(TIME_ASSIGN) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// This converts an Int count named ms into a Time output. GET_TIME_BY_MS below has
				// the same signature under a different name.
				return F(VOID, TIME_ASSIGN, IN_VAR(INT, "ms"), OUT_VAR(TIME, "out"));
			}
		};

		FUN_CUR_PHYSICAL_TIME = new BuiltInFunction(CUR_PHYSICAL_TIME) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(VOID, CUR_PHYSICAL_TIME, IN_VAR(), OUT_VAR(TIME, "out"));
			}
		};

		FUN_WAIT_UNTIL = new BuiltInFunction(WAIT_UNTIL) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// Takes only the Time input dest and declares no outputs and no return value.
				return F(VOID, WAIT_UNTIL, IN_VAR(TIME, "dest"), OUT_VAR());
			}
		};

		FUN_PRINT_TIME = new BuiltInFunction(PRINT_TIME) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(VOID, PRINT_TIME,
				IN_VAR(TIME, "t"), OUT_VAR());
			}
		};
		
		FUN_TIME_NON_EMPTY = new BuiltInFunction(TIME_NON_EMPTY) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(BOOL, TIME_NON_EMPTY, IN_VAR(TIME, "ti"), OUT_VAR());
			}
		};
		
		FUN_GET_TIME_BY_MS = new BuiltInFunction(GET_TIME_BY_MS) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(VOID, GET_TIME_BY_MS, IN_VAR(INT, "ms"), OUT_VAR(TIME, "out"));
			}
		};
		
		FUN_INTER_TIME_INTERVAL = new BuiltInFunction(INTER_TIME_INTERVAL) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// The TimeInterval type is written as a literal string because Keywords has no
				// constant for it.
				return F(VOID, INTER_TIME_INTERVAL, IN_VAR("TimeInterval", "a", "TimeInterval", "b"), OUT_VAR("TimeInterval", "out"));
			}
		};
		
		FUN_TIME_EARLIER = new BuiltInFunction(TIME_EARLIER) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				// Unlike time_add, which writes to an out variable, this returns a Time directly
				// with no outputs, from two Time inputs. TIME_LATER below uses the same shape.
				return F(TIME, TIME_EARLIER, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};
		
		FUN_TIME_LATER = new BuiltInFunction(TIME_LATER) {
			@Override
			public FunctionDef getDefinition() throws RecognitionException {
				return F(TIME, TIME_LATER, IN_VAR(TIME, "a", TIME, "b"), OUT_VAR());
			}
		};

		// The exception is printed and swallowed, so class initialization still completes. If a
		// definition fails, the adds after it are skipped and BUILT_IN_FUNS holds only the
		// definitions registered before the failure.
		try {
			registerAllBuiltInFunctions();
		} catch (RecognitionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Register the built-in function list.
	 * 
	 * @throws RecognitionException
	 */
	private static void registerAllBuiltInFunctions() throws RecognitionException {
		// Each definition is built here, during static initialization, exactly once per constant.
		// Any RecognitionException from F stops the sequence at that point.
		BUILT_IN_FUNS.add(FUN_TIME_IS_SET.getDefinition());
		BUILT_IN_FUNS.add(FUN_GET_ZERO_TIME.getDefinition());
		BUILT_IN_FUNS.add(FUN_GET_MAX_TIME.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_EQ.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_NE.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_GE.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_GT.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_LE.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_LT.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_ADD.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_SUB.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_ASSIGN.getDefinition());
		BUILT_IN_FUNS.add(FUN_CUR_PHYSICAL_TIME.getDefinition());
		BUILT_IN_FUNS.add(FUN_WAIT_UNTIL.getDefinition());
		BUILT_IN_FUNS.add(FUN_PRINT_TIME.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_NON_EMPTY.getDefinition());
		BUILT_IN_FUNS.add(FUN_GET_TIME_BY_MS.getDefinition());
		BUILT_IN_FUNS.add(FUN_INTER_TIME_INTERVAL.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_EARLIER.getDefinition());
		BUILT_IN_FUNS.add(FUN_TIME_LATER.getDefinition());
	}

	/**
	 * Get the built-in function list.
	 * 
	 * @return The built-in real-time library functions.
	 */
	public static List<FunctionDef> getAllFunctionDefs() {
		// This returns the same list object that the static block filled, so any change a caller
		// makes is seen by every later caller.
		return BUILT_IN_FUNS;
	}

	/**
	 * Copies the varargs into a new ArrayList in argument order. It yields an empty list when no
	 * arguments are given.
	 */
	private static List<Expression> buildArguments(Expression... args) {
		List<Expression> ret = new ArrayList<Expression>();
		for (Expression arg : args) {
			ret.add(arg);
		}
		return ret;
	}

	public static Expression add(Expression e1, Expression e2) {
		buildArguments(e1, e2);
		return null;
	}
}

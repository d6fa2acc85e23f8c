/*
 * Translates program units into ANSI C text written to the inherited print stream, dispatching
 * each unit by its runtime type to helpers for comments, function definitions, struct typedefs and
 * variable definitions. A shared Context records built-in functions, definitions and formal
 * parameters as they are written. Expression output consults that Context to decide whether a
 * variable or argument stands for an output parameter, which is then written through a pointer.
 * Function definitions take a footprint on entry and revert it after the body, so parameters and
 * locals are known only while that function is written. Indentation comes from the base class, and
 * every nested block raises the level and lowers it again.
 */
package cn.edu.evmenex.tsmart.aps.exporter;

import cn.edu.evmenex.tsmart.aps.context.FunLib;
import cn.edu.evmenex.tsmart.aps.expr.ArrayAccess;
import cn.edu.evmenex.tsmart.aps.expr.BoolConstant;
import cn.edu.evmenex.tsmart.aps.expr.ByteConstant;
import cn.edu.evmenex.tsmart.aps.expr.Constant;
import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.FieldAccess;
import cn.edu.evmenex.tsmart.aps.expr.FunApplication;
import cn.edu.evmenex.tsmart.aps.expr.IntConstant;
import cn.edu.evmenex.tsmart.aps.expr.RealConstant;
import cn.edu.evmenex.tsmart.aps.expr.StrConstant;
import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.expr.VariableExpr;
import cn.edu.evmenex.tsmart.aps.prog.ArrayTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.ArrayVariableDef;
import cn.edu.evmenex.tsmart.aps.prog.ConstVarDimSpec;
import cn.edu.evmenex.tsmart.aps.prog.DimSpec;
import cn.edu.evmenex.tsmart.aps.prog.FormalParameter;
import cn.edu.evmenex.tsmart.aps.prog.FunctionDef;
import cn.edu.evmenex.tsmart.aps.prog.IntDimSpec;
import cn.edu.evmenex.tsmart.aps.prog.NormalTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.NormalVariableDef;
import cn.edu.evmenex.tsmart.aps.prog.ProgramUnit;
import cn.edu.evmenex.tsmart.aps.prog.StructTypeDef;
import cn.edu.evmenex.tsmart.aps.prog.StructTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.TypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.VariableDef;
import cn.edu.evmenex.tsmart.aps.semantics.Context;
import cn.edu.evmenex.tsmart.aps.semantics.FunParmScope;
import cn.edu.evmenex.tsmart.aps.semantics.VariableEntry;
import cn.edu.evmenex.tsmart.aps.stat.Assignment;
import cn.edu.evmenex.tsmart.aps.stat.Block;
import cn.edu.evmenex.tsmart.aps.stat.BlockComment;
import cn.edu.evmenex.tsmart.aps.stat.CaseStat;
import cn.edu.evmenex.tsmart.aps.stat.Comment;
import cn.edu.evmenex.tsmart.aps.stat.CondStat;
import cn.edu.evmenex.tsmart.aps.stat.EmptyStat;
import cn.edu.evmenex.tsmart.aps.stat.ExitStat;
import cn.edu.evmenex.tsmart.aps.stat.FunApp;
import cn.edu.evmenex.tsmart.aps.stat.LineComment;
import cn.edu.evmenex.tsmart.aps.stat.PragmaComment;
import cn.edu.evmenex.tsmart.aps.stat.ReturnStat;
import cn.edu.evmenex.tsmart.aps.stat.Statement;

import java.io.PrintStream;
import java.util.List;

/**
 * <p>Program: AnsiCExporter</p>
 * <p>Description: in charge of write APS source code in ANSI C format</p>
 */
public class AnsiCExporter extends ApsExporter {


    public AnsiCExporter(PrintStream ps) {
        super(ps);
        // Field initializers run after super(ps) returns, so context already exists here;
        // registering the built-ins lets exportFunApplication find their parameter counts and
        // input lists.
        loadBuiltInFunctionDefs();
    }

    public void loadBuiltInFunctionDefs() {
        List<FunctionDef> builtins = FunLib.getAllFunctionDefs();
        for (FunctionDef def : builtins)
            context.defineFunction(def);
    }

    @Override
    public void export(ProgramUnit unit) {
        // An EmptyStat unit becomes a blank line, and any type not matched here aborts the export
        // with a RuntimeException.
        if (unit instanceof Comment)
            exportComment((Comment) unit);
        else if (unit instanceof FunctionDef)
            exportFunctionDef((FunctionDef) unit);
        else if (unit instanceof StructTypeDef)
            exportStructTypeDef((StructTypeDef) unit);
        else if (unit instanceof VariableDef)
            exportVariableDef((VariableDef) unit);
        else if (unit instanceof EmptyStat)
            ps.println();
        else
            throw new RuntimeException("Unknown ProgramUnit.");
    }

    /**
     * Symbol table used by all export methods; top-level definitions accumulate across export
     * calls, while function scopes are bracketed by makeFootprint and revert.
     */
    private Context context = new Context();

    private void exportVariableDef(VariableDef def) {
        // The variable is registered before its text is written, so later expressions that look it
        // up can resolve it.
        context.defineVariable(def);

        if (def instanceof NormalVariableDef) {
            NormalVariableDef nvd = (NormalVariableDef) def;
            I();
            // Constants become macros with no semicolon, e.g. a constant N initialized to 10
            // prints "#define N 10"; the assert requires an initializer.
            if (nvd.isConstant()) {
                assert (nvd.initializer != null);
                ps.print("#define");
                S();
                ps.print(nvd.var.name);
                S();
                exportExpression(nvd.initializer);
                ps.println();

            } else {
                // Layout is type, tab, name, then an optional tab-separated initializer, e.g.
                // "int\tx\t=\t0;".
                exportTypeSpec(nvd.type);
                T();
                ps.print(nvd.var.name);
                if (nvd.initializer != null) {
                    T();
                    ps.print('=');
                    T();
                    exportExpression(nvd.initializer);
                }
                ps.println(';');
            }
        } else if (def instanceof ArrayVariableDef) {
            I();
            ArrayVariableDef avd = (ArrayVariableDef) def;
            // C puts array dimensions after the name, so only the element type goes first; element
            // int with dimensions 3 and N gives "int\ta[3][N];".
            exportTypeSpec(avd.typeSpec.elementType);
            T();
            ps.print(avd.var.name);
            assert (avd.typeSpec.dimension.size() >= 1);
            for (DimSpec dim : avd.typeSpec.dimension) {
                ps.print('[');
                exportDimSpec(dim);
                ps.print(']');
            }
            ps.println(";");
        } else {
            throw new RuntimeException("Unknown VariableDef type!");
        }
    }


    /**
     * A constant-variable dimension prints its bare name here, whereas exportArrayTypeSpec sends
     * it through exportVariable.
     */
    private void exportDimSpec(DimSpec dim) {
        if (dim instanceof ConstVarDimSpec) {
            ps.print(((ConstVarDimSpec) dim).var.name);
        } else if (dim instanceof IntDimSpec) {
            ps.print(((IntDimSpec) dim).value);
        } else
            throw new RuntimeException("Unknown DimSpec type!");
    }

    /**
     * Writes an anonymous struct inside a typedef carrying the definition's name, one field per
     * line at one deeper indent, with fields read by index up to getFieldCount.
     */
    private void exportStructTypeDef(StructTypeDef std) {
        I();
        ps.println("typedef struct {");
        increaseIndent();
        for (int i = 0; i < std.ts.getFieldCount(); i++) {
            I();
            exportTypeSpec(std.ts.getTypeSpec(i));
            T();
            ps.print(std.ts.getName(i));
            ps.println(";");
        }
        decreaseIndent();
        I();
        ps.println("} " + std.getName() + ";");
    }

    private void exportTypeSpec(TypeSpec typeSpec) {
        if (typeSpec instanceof ArrayTypeSpec)
            exportArrayTypeSpec((ArrayTypeSpec) typeSpec);
        else if (typeSpec instanceof NormalTypeSpec)
            exportNormalTypeSpec((NormalTypeSpec) typeSpec);
        else if (typeSpec instanceof StructTypeSpec)
            exportStructTypeSpec((StructTypeSpec) typeSpec);
        else
            throw new RuntimeException("Unknown TypeSpec!");
    }

    private void exportStructTypeSpec(StructTypeSpec sts) {
        // Struct types reach the output only through exportStructTypeDef, so a struct spec used in
        // a variable, field or parameter stops the export here.
        throw new RuntimeException("StructTypeSpec must be defined in StructTypeDef!");
    }

    private void exportNormalTypeSpec(NormalTypeSpec nts) {
        // The type is printed as stored, so its string form has to be a valid C type name already.
        ps.print(nts.type);
    }

    /**
     * Dimension kinds other than the two checked here print empty brackets rather than throwing,
     * and constant-variable dimensions pass through exportVariable.
     */
    private void exportArrayTypeSpec(ArrayTypeSpec ats) {
        exportTypeSpec(ats.elementType);
        for (DimSpec ds : ats.dimension) {
            ps.print('[');
            if (ds instanceof IntDimSpec) {
                ps.print(((IntDimSpec) ds).value);
            } else if (ds instanceof ConstVarDimSpec) {
                exportVariable(((ConstVarDimSpec) ds).var);
            }
            ps.print(']');
        }
    }


    /**
     * Array and field accesses write their base expression first, so nested accesses such as
     * a[i].f come out left to right; no parentheses are added apart from those of calls.
     */
    private void exportExpression(Expression expr) {
        if (expr instanceof FunApplication) {
            FunApplication fa = (FunApplication) expr;
            exportFunApplication(fa);
        } else if (expr instanceof ArrayAccess) {
            ArrayAccess aa = (ArrayAccess) expr;
            exportExpression(aa.array);
            ps.print('[');
            exportExpression(aa.index);
            ps.print(']');
        } else if (expr instanceof FieldAccess) {
            FieldAccess fa = (FieldAccess) expr;
            exportExpression(fa.struct);
            ps.print('.');
            ps.print(fa.field);
        } else if (expr instanceof VariableExpr) {
            VariableExpr ve = (VariableExpr) expr;
            exportVariable(ve.var);
        } else if (expr instanceof Constant) {
            Constant c = (Constant) expr;
            exportConstant(c);
        } else
            throw new RuntimeException("Unknown Expression type!");
    }


    private void exportConstant(Constant c) {
        if (c instanceof BoolConstant) {
            // Booleans print as the identifiers TRUE and FALSE, which the generated C has to
            // define.
            if (((BoolConstant) c).value)
                ps.print("TRUE");
            else
                ps.print("FALSE");
        } else if (c instanceof ByteConstant) {
            ps.print(((ByteConstant) c).value);
        } else if (c instanceof IntConstant) {
            ps.print(((IntConstant) c).value);
        } else if (c instanceof RealConstant) {
            ps.print(((RealConstant) c).value);
        } else if (c instanceof StrConstant) {
            // The value is printed with no quotes or escaping added, so any quotes must already be
            // part of it.
            ps.print(((StrConstant) c).value);
        } else
            throw new RuntimeException("Unknown Constant type!");
    }

    private void exportFunApplication(FunApplication fa) {
        // When the function is unknown to the context, def is null: the arity assert is skipped
        // and every argument is printed plainly.
        FunctionDef def = context.lookupFunction(fa.fun);
        if (def != null)
            assert (def.getParamCount() == fa.getArguments().size());
        ps.print(fa.fun.name);
        ps.print('(');
        // With a definition that has two inputs, a call f(a, b, c) prints "f(a, b, &(c))".
        int num = 0;
        for (Expression v : fa.getArguments()) {
            if (num > 0)
                ps.print(", ");
            // arguments after the inputs are output parameters, passed by address
            boolean out = def != null &&
                    num >= def.getInputVars().size();
            if (out)
                ps.print("&(");

            exportExpression(v);
            if (out)
                ps.print(")");
            ++num;
        }
        ps.print(')');
    }

    /**
     * Output formal parameters of the function being written print as "(*name)". Any exception
     * from the lookup, including one from a null entry, is swallowed and leaves the bare name.
     */
    private void exportVariable(Variable var) {
        boolean out = false;
        try {
            VariableEntry ve = context.lookupVariable(var);
            if (ve.scope instanceof FunParmScope) {
                FormalParameter fp = ((FunParmScope) ve.scope).fp;
                if (fp.isOutVar())
                    out = true;
            }
        } catch (Exception ignore) {

        }
        if (out) {
            ps.print('(');
            ps.print('*');
        }
        ps.print(var.name);
        if (out)
            ps.print(")");
    }

    private void exportFunctionDef(FunctionDef def) {
        // The parameters are defined after the footprint, so exportVariable sees output parameters
        // while the signature and body are written, and revert at the end removes them.
        context.makeFootprint();
        // parameter list
        context.defineFunction(def);
        for (FormalParameter fp : def.getInputVars())
            context.defineFormalParameter(fp);
        for (FormalParameter fp : def.getOutputVars())
            context.defineFormalParameter(fp);

        I();
        exportTypeSpec(def.returnType);
        S();
        ps.print(def.name);
        ps.print('(');
        int i = 0;
        for (FormalParameter fp : def.getInputVars()) {
            if (i > 0)
                ps.print(", ");
            exportTypeSpec(fp.typeSpec);
            S();
            // Output parameters are already in the context, so they print as the declarator
            // "(*r)", declaring r as a pointer and matching the "&(...)" used at call sites.
            exportVariable(fp.var);
            i++;
        }
        for (FormalParameter fp : def.getOutputVars()) {
            // The separator before an output parameter gets an extra leading space, e.g. "f(int a
            // , int (*r))".
            if (i > 0) {
                S();
                ps.print(", ");
            }
            exportTypeSpec(fp.typeSpec);
            S();
            exportVariable(fp.var);
            i++;
        }
        ps.print(')');

        Statement body = def.getBody();
        S();
        // A Block body is flattened into the function braces, so no second pair of braces is
        // written.
        ps.println('{');
        increaseIndent();
        if (body instanceof Block) {
            for (Statement s : ((Block) body).getStatements())
                exportStatement(s);
        } else {
            exportStatement(body);
        }
        decreaseIndent();
        // No I() precedes the closing brace, so it starts at column zero even when the header was
        // indented.
        ps.println('}');

        context.revert();
    }

    /**
     * Statements of a type not matched here print the placeholder "[Statement]" instead of
     * throwing.
     */
    private void exportStatement(Statement stat) {
        if (stat instanceof VariableDef)
            exportVariableDef((VariableDef) stat);
        else if (stat instanceof Assignment) {
            I();
            Assignment a = (Assignment) stat;
            exportExpression(a.lvalue);
            ps.print(" = ");
            exportExpression(a.rvalue);
            ps.println(";");
        } else if (stat instanceof FunApp) {
            I();
            exportExpression(((FunApp) stat).app);
            ps.println(";");
        } else if (stat instanceof Block) {
            I();
            ps.println("{");
            increaseIndent();
            for (Statement s : ((Block) stat).getStatements()) {
                exportStatement(s);
            }
            decreaseIndent();
            I();
            ps.println("}");
        } else if (stat instanceof Comment) {
            exportComment((Comment) stat);
        } else if (stat instanceof EmptyStat) {
            LB();
        } else if (stat instanceof CondStat) {
            exportCondStat((CondStat) stat);
        } else if (stat instanceof CaseStat) {
            exportCaseStat((CaseStat) stat);
        } else if (stat instanceof ReturnStat) {
            ReturnStat rs = (ReturnStat) stat;
            I();
            ps.print("return");
            if (rs.result != null) {
                ps.print(' ');
                exportExpression(rs.result);
            }
            ps.println(";");
        } else if (stat instanceof ExitStat) {
            I();
            // An exit becomes break, which in C leaves only the innermost enclosing loop or
            // switch.
            ps.println("break;");
        } else {
            ps.println("[Statement]");
        }
    }

    /**
     * Case labels sit at the switch's own indent, and no break is added, so in C a case falls
     * through to the next one unless its action contains an exit.
     */
    private void exportCaseStat(CaseStat cs) {
        I();
        ps.print("switch (");
        exportExpression(cs.on);
        ps.println(") {");
        for (int i = 0; i < cs.caseCount(); i++) {
            Expression cond = cs.getCondition(i);
            Statement act = cs.getAction(i);
            I();
            ps.print("case ");
            exportExpression(cond);
            ps.println(": ");
            exportStatement(act);
        }
        if (cs.defaultAction != null) {
            I();
            // The label stays on the same line as the action, which then writes its own
            // indentation after it.
            ps.print("default: ");
            exportStatement(cs.defaultAction);
        }
        I();
        ps.println("}");
    }

    /**
     * Emits an if / else-if chain; branch 0 must exist, and any branch action that is not a Block
     * is wrapped in one so its statements always sit inside braces.
     */
    private void exportCondStat(CondStat cs) {
        I();
        ps.print("if (");
        exportExpression(cs.getCondition(0));
        ps.print(")");
        Statement s = cs.getAction(0);
        if (!(s instanceof Block)) {
            s = new Block(s);
        }
        assert (s instanceof Block);
        ps.println(" {");
        increaseIndent();
        for (Statement st : ((Block) s).getStatements())
            exportStatement(st);
        decreaseIndent();
        I();
        // The closing brace is followed by a space rather than a newline, so a following "else if"
        // or "else" continues the same line.
        ps.print("} ");

        for (int i = 1; i < cs.getCondBranchCount(); i++) {
            ps.print("else if (");
            exportExpression(cs.getCondition(i));
            ps.print(")");
            s = cs.getAction(i);
            if (!(s instanceof Block)) {
                s = new Block(s);
            }
            assert (s instanceof Block);

            ps.println(" {");
            increaseIndent();
            for (Statement st : ((Block) s).getStatements())
                exportStatement(st);
            decreaseIndent();
            I();
            ps.print("} ");
        }
        if (cs.hasOtherwiseBranch()) {
            ps.println("else {");
            increaseIndent();
            // The otherwise action is not unwrapped, so a Block here prints its own braces nested
            // inside the else braces.
            exportStatement(cs.getOtherwise());
            decreaseIndent();
            I();
            ps.println("}");
        } else
            LB();
    }

    public static final String LINE_COMMENT_STARTER = "//";
    public static final String BLOCK_COMMENT_BREAKER = "//============================================================================";

    private void exportComment(Comment c) {
        if (c instanceof PragmaComment) {
            ps.print('#');
            ps.println(((PragmaComment) c).line);
        } else if (c instanceof LineComment) {
            I();
            ps.print(LINE_COMMENT_STARTER);
            ps.println(((LineComment) c).line);
        } else if (c instanceof BlockComment) {
            BlockComment bc = (BlockComment) c;
            I();
            ps.println(BLOCK_COMMENT_BREAKER);
            for (String line : bc.getLines()) {
                I();
                ps.print(LINE_COMMENT_STARTER);
                ps.println(line);
            }
            I();
            ps.println(BLOCK_COMMENT_BREAKER);
        } else
            throw new RuntimeException("Unknown Comment!");
    }
}

/*
 * Function definition holding a name, return type, body and two ordered parameter lists, one for
 * inputs and one for outputs. Parameters can be added as ready FormalParameters or built here from
 * a Variable and TypeSpec, and the lists grow in call order.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.stat.Statement;

import java.util.ArrayList;
import java.util.List;

public class FunctionDef implements ProgramUnit {
    private List<FormalParameter> inputs;
    private List<FormalParameter> outputs;
    public String name;
    public TypeSpec returnType;

    /**
     * Stays null until setBody is called.
     */
    private Statement body;

    /**
     * Both getters return the live lists, so additions through them change this definition.
     */
    public List<FormalParameter> getInputVars() {
        return inputs;
    }

    /**
     * This overload marks the parameter as input; the FormalParameter overload below stores its
     * argument without checking its direction.
     */
    public void addInputFormalParameter(Variable var, TypeSpec typeSpec) {
        this.inputs.add(new FormalParameter(var, false, typeSpec));
    }

    public void addOutputFormalParameter(Variable var, TypeSpec typeSpec) {
        this.outputs.add(new FormalParameter(var, true, typeSpec));
    }

    public List<FormalParameter> getOutputVars() {
        return outputs;
    }

    public Statement getBody() {
        return body;
    }

    /**
     * Inputs plus outputs, e.g. two inputs and one output give 3.
     */
    public int getParamCount() {
        return inputs.size() + outputs.size();
    }

    public FunctionDef() {
        inputs = new ArrayList<FormalParameter>();
        outputs = new ArrayList<FormalParameter>();
    }

    public void addInputFormalParameter(FormalParameter fp) {
        inputs.add(fp);
    }

    public void addOutputFormalParameter(FormalParameter fp) {
        outputs.add(fp);
    }

    public void setBody(Statement s) {
        body = s;
    }
}

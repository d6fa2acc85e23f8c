/*
 * Call node pairing the called Variable with an ordered argument list that it owns; arguments can
 * be given in full at construction or appended one at a time.
 */
package cn.edu.evmenex.tsmart.aps.expr;

import java.util.ArrayList;
import java.util.List;

public class FunApplication extends Expression {
    public Variable fun;
    private List<Expression> args;

    public FunApplication(Variable fun) {
        args = new ArrayList<Expression>();
        this.fun = fun;
    }

    public FunApplication(Variable fun, List<Expression> args) {
        this.args = new ArrayList<Expression>();
        this.fun = fun;
        // The arguments are copied into a new list, so later changes to the caller's list do not
        // reach this node; a null list makes addAll throw NullPointerException.
        this.args.addAll(args);
    }

    public FunApplication(String name, List<Expression> args) {
        this(new Variable(name), args);
    }

    public void addArgument(Expression arg) {
        args.add(arg);
    }

    /**
     * Returns the internal list itself, so edits made through it change this node.
     */
    public List<Expression> getArguments() {
        return args;
    }
}

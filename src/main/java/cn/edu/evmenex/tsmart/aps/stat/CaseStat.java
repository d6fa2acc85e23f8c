/*
 * Holds a case statement: the expression switched on, case conditions and actions kept in step by
 * addCase, and a default action.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.Expression;

import java.util.ArrayList;
import java.util.List;

public class CaseStat extends Statement {
	public Expression on;
	private List<Expression> conditions;
	private List<Statement> actions;
	
	public Statement defaultAction;
	
	public CaseStat() {
		conditions = new ArrayList<Expression>();
		actions = new ArrayList<Statement>();
	}
	
	public void addCase(Expression cond, Statement act) {
		conditions.add(cond);
		actions.add(act);
	}

    /**
     * Each index from 0 to caseCount() minus one is valid for both getCondition and getAction.
     */
    public int caseCount() {
        return conditions.size();
    }

    public Expression getCondition(int i) {
        return conditions.get(i);
    }

    public Statement getAction(int i) {
        return actions.get(i);
    }
}

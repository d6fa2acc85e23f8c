/*
 * Holds a multi-branch conditional: conditions paired with actions in order, plus an otherwise
 * branch that is null when absent.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.Expression;

import java.util.ArrayList;
import java.util.List;

public class CondStat extends Statement {

	private List<Expression> conditions;
	private List<Statement> actions;
	private Statement otherwise;

	public CondStat(Expression c, Statement ts, Statement fs) {
		conditions = new ArrayList<Expression>();
		actions = new ArrayList<Statement>();
		conditions.add(c);
		actions.add(ts);
		otherwise = fs;
	}

	/**
	 * Takes conditions and actions alternately, with an optional last otherwise; e.g. (c1, s1, c2,
	 * s2, s3) gives n = 2 branches and otherwise s3, and a trailing null leaves otherwise null.
	 */
	public CondStat(Object... params) {
		int n = params.length / 2;

		conditions = new ArrayList<Expression>();
		actions = new ArrayList<Statement>();

		for (int i = 0; i < n; ++i) {
			// These asserts run only with assertions enabled; otherwise a wrong argument fails at
			// the casts below.
			assert params[i + i] instanceof Expression;
			assert params[i + i + 1] instanceof Statement;
			Expression cond = (Expression) params[i + i];
			Statement stat = (Statement) params[i + i + 1];
			addCondBranch(cond, stat);
		}

		if (params.length > n * 2) {
			Object o = params[n * 2];
			if (o != null) {
				assert o instanceof Statement;
				otherwise = (Statement) o;
			}
		}
	}
	
	public void addCondBranch(Expression cond, Statement action) {
		conditions.add(cond);
		actions.add(action);
	}

	public int getCondBranchCount() {
		return conditions.size();
	}

	public Expression getCondition(int index) {
		return conditions.get(index);
	}

	public Statement getAction(int index) {
		return actions.get(index);
	}

	public boolean hasOtherwiseBranch() {
		return otherwise != null;
	}

	public Statement getOtherwise() {
		return otherwise;
	}
}

/*
 * Simplifies conditional statements by dropping branches whose action has no effect, gated by an
 * optimisation level. The public entry returns the statement untouched below OP_LEVEL_SOME;
 * otherwise the private pass rebuilds the branch list. The result keeps the remaining branches in
 * their original order.
 */
package cn.edu.evmenex.tsmart.aps.optimizer;

import cn.edu.evmenex.tsmart.aps.stat.CondStat;
import cn.edu.evmenex.tsmart.aps.stat.Statement;
import cn.edu.evmenex.tsmart.aps.util.ApsCreator;
import cn.edu.evmenex.tsmart.aps.util.ApsUtils;

public class ApsOptimizer extends ApsCreator {
    /**
     * Levels are ordered numerically and compared with >=, so any new level must fit this
     * ordering.
     */
    public static final byte OP_LEVEL_NONE 		= 0;
    public static final byte OP_LEVEL_SOME 		= 1;
    public static final byte OP_LEVEL_FULL 		= 2;
    
    /**
     * At OP_LEVEL_NONE, or any value below OP_LEVEL_SOME, the same CondStat object comes back with
     * no checks at all.
     */
    public static Statement removeEmptyBranch(CondStat cs, byte optimizeLevel) {
    	if (optimizeLevel >= OP_LEVEL_SOME) {
    		return removeEmptyBranch(cs);
    	} else {
    		return cs;
    	}
    }
    
    // Drops branches without effect; returns the original statement if none
    // were dropped, and an empty statement if all of them were.
    private static Statement removeEmptyBranch(CondStat cs) {
    	// Only plain conditional branches are handled, so a statement with an otherwise branch is
    	// rejected outright rather than partly rewritten.
    	if (cs.hasOtherwiseBranch()) {
    		throw new RuntimeException("The conditional statment should contain "
    				+ "NO otherwise branch.");
    	}
    	
    	// Counts down from the total; e.g. three branches with the second effectless end at 2, and
    	// ret then holds the first and third branches.
    	int normBranchCount = cs.getCondBranchCount();
    	boolean emptyBranchExists = false;
    	
    	CondStat ret = new CondStat();
    	
    	for (int i = 0; i < cs.getCondBranchCount(); i++) {
    		Statement act = cs.getAction(i); 
    		if (ApsUtils.isEffectivelessStatement(act)) {
    			normBranchCount--;
    			emptyBranchExists = true;
    		} else {
    			ret.addCondBranch(cs.getCondition(i), cs.getAction(i));
    		}
    	}
    	
    	// Returning cs itself when nothing was dropped lets callers detect no change by reference;
    	// ret is then simply discarded.
    	if (!emptyBranchExists) {
    		return cs;    		
    	} else if (normBranchCount == 0){
    		return EMPTY();
    	} else {
    		return ret;
    	}
    }
            
}

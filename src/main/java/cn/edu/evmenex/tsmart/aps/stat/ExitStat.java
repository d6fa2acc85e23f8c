package cn.edu.evmenex.tsmart.aps.stat;

/**
 * Has no fields; the statement's type alone carries its meaning.
 */
public class ExitStat extends Statement {
    
    /**
     * Statement for exiting from a body.
     */

}

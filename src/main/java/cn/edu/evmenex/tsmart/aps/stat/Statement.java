package cn.edu.evmenex.tsmart.aps.stat;

/**
 * Basic statement class.
 */
public abstract class Statement {
	
}

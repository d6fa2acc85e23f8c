/*
 * Base for comments, which can stand both as statements and as program units.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.prog.ProgramUnit;

public abstract class Comment extends Statement implements ProgramUnit {

}

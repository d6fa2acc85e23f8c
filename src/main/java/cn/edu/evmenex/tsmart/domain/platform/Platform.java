/*
 * Abstract query interface for what a target platform offers, namely named functions and ports.
 */
package cn.edu.evmenex.tsmart.domain.platform;

public abstract class Platform
{
	public abstract boolean hasFunction(String name);
	public abstract boolean hasPort(String name);
}

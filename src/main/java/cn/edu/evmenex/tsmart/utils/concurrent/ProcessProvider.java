/*
 * Hides how a Process is obtained behind one method whose failures surface as IOException to
 * callers.
 */
package cn.edu.evmenex.tsmart.utils.concurrent;

import java.io.IOException;

public interface ProcessProvider {

	Process provide() throws IOException;
}

package cn.edu.evmenex.common.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements an output stream that does nothing but discard any bytes written to it.
 */
public class NullOutputStream extends OutputStream{
	/**
	 * Every byte is dropped; OutputStream's inherited flush and close also do nothing.
	 */
	@Override
	public void write(int b) throws IOException {
		return;
	}
}

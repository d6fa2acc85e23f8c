package cn.edu.evmenex.tsmart.utils.concurrent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs an external program to its end and keeps what it wrote to stdout and stderr. Both streams
 * are read at the same time, so a child that writes much to one of them cannot block.
 */
public class ProcessCaller {
	private long executionTime;
	private String output = "";
	private String error = "";

	/**
	 * Runs the command in the current directory with the current environment.
	 */
	public void exec(String[] cmd) throws IOException {
		exec(cmd, null, null);
	}

	/**
	 * A null env inherits this process's environment, a null dir its working directory. Throws
	 * IOException when the program cannot be started.
	 */
	public void exec(final String[] cmd, final String[] env, final File dir) throws IOException {
		run(new ProcessProvider() {
			@Override
			public Process provide() throws IOException {
				return Runtime.getRuntime().exec(cmd, env, dir);
			}
		});
	}

	private void run(ProcessProvider provider) throws IOException {
		long start = System.currentTimeMillis();
		Process p = provider.provide();
		p.getOutputStream().close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread outReader = collect(p.getInputStream(), out);
		Thread errReader = collect(p.getErrorStream(), err);
		try {
			p.waitFor();
			outReader.join();
			errReader.join();
		} catch (InterruptedException e) {
			p.destroy();
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while waiting for " + p, e);
		}
		executionTime = System.currentTimeMillis() - start;
		output = out.toString();
		error = err.toString();
	}

	private static Thread collect(final InputStream in, final ByteArrayOutputStream sink) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					in.transferTo(sink);
				} catch (IOException ignore) {
					// the stream ends when the process does
				}
			}
		});
		t.start();
		return t;
	}

	/** Milliseconds from the start of the program to its end. */
	public long getExecutionTime() {
		return executionTime;
	}

	public String getOutputAsString() {
		return output;
	}

	public String getErrorAsString() {
		return error;
	}
}

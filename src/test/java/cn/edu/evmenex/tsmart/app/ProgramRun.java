package cn.edu.evmenex.tsmart.app;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the packaged program in a child JVM, without -ea, in a working directory of its own, as a
 * user starts it from the README.
 */
public final class ProgramRun {
	public static final Path JAR = Paths.get("target/tsmart-codegen.jar").toAbsolutePath();

	/** The exit status: the operating system keeps the low 8 bits of a message code, 3000 % 256. */
	public final int status;
	public final String output;

	private ProgramRun(int status, String output) {
		this.status = status;
		this.output = output;
	}

	/** Copies the example model, mapping and configuration into dir/data/edola. */
	public static Path example(Path dir) throws IOException {
		Path edola = Files.createDirectories(dir.resolve("data/edola"));
		for (String f : new String[] { "basic.bip", "mapping.xml", "config.ini" })
			Files.copy(Paths.get("data/edola", f), edola.resolve(f), StandardCopyOption.REPLACE_EXISTING);
		return edola;
	}

	/** Runs Console with args in dir. */
	public static ProgramRun console(Path dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList("java", "-jar", JAR.toString()));
		cmd.addAll(Arrays.asList(args));
		return command(dir, 120, cmd.toArray(new String[0]));
	}

	/** Runs any command in dir, ended after the given seconds; its output merges stdout and stderr. */
	public static ProgramRun command(Path dir, int seconds, String... cmd) throws Exception {
		Path out = Files.createTempFile("run", ".txt");
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(out.toFile()).start();
		if (!p.waitFor(seconds, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
		}
		return new ProgramRun(p.exitValue(), new String(Files.readAllBytes(out)));
	}
}

package cn.edu.evmenex.tsmart.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: generating the C code of the example model, building it with gcc and running it. */
class GenerateModeIT {
	@TempDir
	Path dir;

	private ProgramRun generate() throws Exception {
		return ProgramRun.console(dir, "--mode", "generate", "--config", "data/edola/config.ini");
	}

	@Test
	void generatesBuildsAndRunsTheExampleModel() throws Exception {
		ProgramRun.example(dir);
		ProgramRun r = generate();
		assertEquals(0, r.status, r.output);
		assertTrue(r.output.contains("job finished!"), r.output);
		// the processed model, with the clock bound to the tick, parses back
		Files.write(dir.resolve("processed.ini"), "model=work/processed.bip\nmapping=data/edola/mapping.xml\n".getBytes());
		ProgramRun processed = ProgramRun.console(dir, "--mode", "check", "--config", "processed.ini");
		assertEquals(0, processed.status, processed.output);
		assertTrue(processed.output.contains("job finished!"), processed.output);
		Path output = dir.resolve("output");
		for (String f : new String[] { "model.h", "config.h", "common.h", "debug.h", "engine.h", "impl.c", "platform.h",
				"plc.h", "make.bat" })
			assertTrue(Files.exists(output.resolve(f)), f);

		ProgramRun build = ProgramRun.command(output, 120, "sh", "make.bat");
		assertEquals(0, build.status, build.output);

		// the program runs forever: end it after 3 seconds
		String run = ProgramRun.command(output, 3, "./plc-program.exe").output;
		// the tick comes every 100ms and drives the counter, whose value is written to the IO area
		assertTrue(run.contains("[0.100s] interaction tick\n  ctr: COUNT -tick-> OUT\n"), run);
		assertTrue(run.contains("[0.200s] interaction tick\n"), run);
		assertTrue(run.contains("  IO[4] <- 2\n"), run);
		Matcher x = Pattern.compile("ctr\\.x=(\\d+)").matcher(run);
		int max = 0;
		while (x.find())
			max = Math.max(max, Integer.parseInt(x.group(1)));
		assertTrue(max >= 10, run);
		// the blinker rises when its clock reaches 300ms and falls 200ms later
		assertTrue(run.contains("[0.300s] interaction lightOn\n  blk: DARK -rise-> LIT\n"), run);
		assertTrue(run.contains("[0.500s] interaction lightOff\n  blk: LIT -fall-> DARK\n"), run);
	}

	/** Connectors ranked by a rule for each pair, the order that pushes one twice in the sort. */
	private static final String PRIORITIES = """
			model prio
			  port type ePort()
			  connector type Singleton(ePort p)
			    define p
			    on p
			  end
			  atomic type Chooser(int n)
			    data int x = n
			    clock c unit millisecond
			    export port ePort a()
			    export port ePort b()
			    export port ePort d()
			    export port ePort e()
			    export port ePort f()
			    place S
			    initial to S
			    on a from S to S when (c in [100, _]) reset c do { x = x + 1; }
			    on b from S to S when (c in [100, _]) reset c do { x = x + 2; }
			    on d from S to S when (c in [100, _]) reset c do { x = x + 3; }
			    on e from S to S when (c in [100, _]) reset c do { x = x + 4; }
			    on f from S to S when (c in [100, _]) reset c do { x = x + 5; }
			  end
			  compound type Top(bool on)
			    component Chooser ch(5)
			    connector Singleton ca(ch.a)
			    connector Singleton cb(ch.b)
			    connector Singleton cd(ch.d)
			    connector Singleton ce(ch.e)
			    connector Singleton cf(ch.f)
			    priority p1 cf < ca
			    priority p2 ce < ca
			    priority p3 cd < ca
			    priority p4 cb < ca
			    priority p5 cf < cb
			    priority p6 ce < cb
			    priority p7 cd < cb
			    priority p8 cf < cd
			    priority p9 ce < cd
			    priority p10 cf < ce
			  end
			  component Top top(true)
			end
			""";

	@Test
	void prioritiesRootParameterAndDefaultOutput() throws Exception {
		Files.write(dir.resolve("prio.bip"), PRIORITIES.getBytes());
		Files.write(dir.resolve("mapping.xml"), "<mapping/>".getBytes());
		// no output key: the C code goes to ./output
		Files.write(dir.resolve("prio.ini"), "model=prio.bip\nmapping=mapping.xml\nticktime=100ms\n".getBytes());
		ProgramRun r = ProgramRun.console(dir, "--mode", "generate", "--config", "prio.ini");
		assertEquals(0, r.status, r.output);
		assertTrue(r.output.contains("job finished!"), r.output);

		Path output = dir.resolve("output");
		ProgramRun build = ProgramRun.command(output, 120, "sh", "make.bat");
		assertEquals(0, build.status, build.output);
		String run = ProgramRun.command(output, 1, "./plc-program.exe").output;
		// x starts from the parameter n = 5, and the greatest connector wins each time
		assertTrue(run.contains("ch.x=5\n"), run);
		assertTrue(run.contains("[0.100s] interaction ca\n  ch: S -a-> S\nch.x=6\n"), run);
		assertTrue(run.contains("[0.200s] interaction ca\n  ch: S -a-> S\nch.x=7\n"), run);
	}

	@Test
	void invalidTicktime() throws Exception {
		Path config = ProgramRun.example(dir).resolve("config.ini");
		Files.write(config, new String(Files.readAllBytes(config)).replace("ticktime=100ms", "ticktime=abc").getBytes());
		ProgramRun r = generate();
		assertEquals(3013 % 256, r.status, r.output);
		assertTrue(r.output.contains(">>ERROR#3013"), r.output);
	}
}

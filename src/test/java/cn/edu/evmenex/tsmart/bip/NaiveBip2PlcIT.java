package cn.edu.evmenex.tsmart.bip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cn.edu.evmenex.tsmart.app.ProgramRun;

/** Job 4: the naive C++ translation of the example model, built with g++ and run. */
class NaiveBip2PlcIT {
	@TempDir
	Path dir;

	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	void translatesBuildsAndRunsTheExampleModel() throws Exception {
		ProgramRun.example(dir);
		Files.createDirectories(dir.resolve("data/output"));
		ProgramRun r = ProgramRun.command(dir, 120, "java", "-cp", ProgramRun.JAR.toString(),
				"cn.edu.evmenex.tsmart.bip.NaiveBip2Plc");
		assertEquals(0, r.status, r.output);
		assertTrue(r.output.contains("::Summary::\n>> Components\nctr[id=0]\nblk[id=1]\n"), r.output);
		assertTrue(r.output.endsWith("Done!\n"), r.output);

		ProgramRun build = ProgramRun.command(dir, 120, "g++", "-o", "data/output/out", "data/output/out.cpp");
		assertEquals(0, build.status, build.output);

		// the program runs forever: end it after 3 seconds; stdbuf gives it the line buffering of a terminal
		String run = ProgramRun.command(dir, 3, "stdbuf", "-oL", "./data/output/out").output;
		assertTrue(run.contains("==================== Overview ====================\nAll Atomic Components:\n[0]ctr\n[1]blk\n"), run);
		// the counter steps (tick, then io) each 50ms; at 300ms the blinker rises too, and falls 200ms later
		assertEquals(2, count(run, "Time=0.050m000u\n"), run);
		assertEquals(2, count(run, "Time=0.250m000u\n"), run);
		assertEquals(3, count(run, "Time=0.300m000u\n"), run);
		assertEquals(2, count(run, "Time=0.450m000u\n"), run);
		assertEquals(3, count(run, "Time=0.500m000u\n"), run);
		assertFalse(run.contains("Engine execution finished"), run);
	}

	/**
	 * A worker stepping on an internal port that labels two transitions of one place, and a
	 * pair whose sync needs the second of e's two windows, which lie after l's in the table.
	 */
	private static final String WINDOWS = """
			model basic
			  port type ePort()
			  connector type Singleton(ePort p)
			    define p
			    on p
			  end
			  connector type Sync2(ePort p, ePort q)
			    define [p q]
			    on p q
			  end
			  atomic type Early()
			    clock c unit millisecond
			    export port ePort p()
			    place S
			    initial to S
			    on p from S to S when (c in [100, 200]) reset c
			    on p from S to S when (c in [300, 400]) reset c
			  end
			  atomic type Late()
			    clock d unit millisecond
			    export port ePort q()
			    place S
			    initial to S
			    on q from S to S when (d in [220, 350]) reset d
			  end
			  atomic type Worker()
			    data int x = 0
			    clock c unit millisecond
			    export port ePort go()
			    port ePort step()
			    place A, B
			    initial to A
			    on step from A to B provided (x < 3) when (c in [100, 200]) reset c do { x = x + 1; }
			    on step from A to B provided (x >= 3) when (c in [100, 300]) reset c do { x = 0; }
			    on go from B to A when (c in [50, _]) reset c
			  end
			  compound type Top()
			    component Late l()
			    component Early e()
			    component Worker w()
			    connector Sync2 pq(e.p, l.q)
			    connector Singleton g(w.go)
			  end
			  component Top top()
			end
			""";

	@Test
	void internalPortsAndPortWindows() throws Exception {
		Files.createDirectories(dir.resolve("data/output"));
		Files.write(Files.createDirectories(dir.resolve("data/edola")).resolve("basic.bip"), WINDOWS.getBytes());
		ProgramRun r = ProgramRun.command(dir, 120, "java", "-cp", ProgramRun.JAR.toString(),
				"cn.edu.evmenex.tsmart.bip.NaiveBip2Plc");
		assertEquals(0, r.status, r.output);
		ProgramRun build = ProgramRun.command(dir, 120, "g++", "-o", "data/output/out", "data/output/out.cpp");
		assertEquals(0, build.status, build.output);

		String run = ProgramRun.command(dir, 1, "stdbuf", "-oL", "./data/output/out").output;
		assertTrue(run.contains("[3][o]w.step\n"), run);
		// w steps 100ms after each reset and goes back 50ms later; pq syncs at 300ms, in e's second window
		assertTrue(run.contains("Time=0.100m000u\nTime=0.150m000u\nTime=0.250m000u\nTime=0.300m000u\nTime=0.300m000u\n"
				+ "Time=0.400m000u\nTime=0.450m000u\nTime=0.550m000u\n"), run);
		assertFalse(run.contains("Assertion"), run);
	}
}

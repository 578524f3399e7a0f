/*
 * Runs the ART_Cons, ART_Cons_MR and Random_Test mains on a temporary output prefix and captures
 * what they print. The rows they write to <prefix><t>/1.txt are checked against the exhaustive
 * reference in ExampleSystem. The checks are that every row is valid, that coverage is complete
 * for t=2 and t=3, and that the printed counters are consistent. A last case passes a folder that
 * does not exist and expects the failure to be reported on standard error.
 */
package ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoveringArrayTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// 返回 <prefix><t>/1.txt 中的测试用例，并检查每个都满足约束
	private List<int[]> rows(int t) throws Exception {
		// The file sits in a subfolder named after t under the temporary root.
		List<int[]> rows = ExampleSystem.readRows(new File(dir.getRoot(), t + "/1.txt").toPath());
		for (int[] r : rows) {
			assertTrue(ExampleSystem.valid(r));
		}
		return rows;
	}

	private String prefix(int t) throws Exception {
		// Creates the subfolder the main writes into; the returned prefix ends with a slash.
		dir.newFolder(String.valueOf(t));
		return dir.getRoot() + "/";
	}

	@Test
	public void artConsCoversEveryValidTuple() throws Exception {
		for (int t = 2; t <= 3; t++) {
			String[] args = { prefix(t), String.valueOf(t), "1" };
			String printed = ExampleSystem.output(() -> ART_Cons.main(args));
			// The whole captured output must be one run of digits, with no line break.
			assertTrue(printed, printed.matches("\\d+"));
			assertTrue(ExampleSystem.covers(rows(t), t));
		}
	}

	@Test
	public void artConsMrCoversEveryValidTupleAndCountsCalls() throws Exception {
		for (int t = 2; t <= 3; t++) {
			String[] args = { prefix(t), String.valueOf(t), "1" };
			String printed = ExampleSystem.output(() -> ART_Cons_MR.main(args));
			// Exactly five numbers separated by single spaces.
			assertTrue(printed, printed.matches("\\d+( \\d+){4}"));
			assertTrue(ExampleSystem.covers(rows(t), t));
			String[] c = printed.split(" ");
			int calls = Integer.parseInt(c[1]), found = Integer.parseInt(c[2]);
			// The second number must equal the sum of the third and fourth, and the fifth must be
			// at least the third.
			assertEquals(calls, found + Integer.parseInt(c[3]));
			assertTrue(Integer.parseInt(c[4]) >= found);
		}
	}

	@Test
	public void randomTestWritesTheAskedNumberOfValidRows() throws Exception {
		String[] args = { prefix(2), "2", "1", "20" };
		String printed = ExampleSystem.output(() -> Random_Test.main(args));
		assertTrue(printed, printed.matches("\\d+"));
		// The fourth argument sets the row count.
		assertEquals(20, rows(2).size());
	}

	@Test
	public void missingOutputFolderIsReported() {
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err));
		try {
			// The main must report the missing folder on standard error rather than throw, because
			// an exception would escape output and fail the test.
			ExampleSystem.output(() -> Random_Test.main(new String[] { dir.getRoot() + "/none/", "2", "1", "5" }));
		} finally {
			// Restored in finally so later tests print normally.
			System.setErr(old);
		}
		assertTrue(err.toString().contains("FileNotFoundException"));
	}
}

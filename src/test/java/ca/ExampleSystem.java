/*
 * The set of valid rows comes from enumerating all 486 value combinations and filtering them with
 * a constraint predicate. Coverage is judged by turning rows into string keys for each subset of t
 * parameters. It passes when every key produced by the valid rows also appears among the keys of
 * the tested rows. Helpers also parse written row files and capture a main's standard output.
 */
package ca;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// 测试用：各main中的系统 {3,3,3,3,3,2} 及其四个约束，以穷举为准
public class ExampleSystem {
	public static boolean valid(int[] r) {
		// Rejects P1=P2=0 together with P3=0 or P0=2, and rejects P3 of 1 or 2 together with P0=0.
		return !(r[1] == 0 && r[2] == 0 && (r[3] == 0 || r[0] == 2))
				&& !((r[3] == 1 || r[3] == 2) && r[0] == 0);
	}

	public static List<int[]> validRows() {
		List<int[]> rows = new ArrayList<int[]>();
		// 486 = 3^5 * 2, one code per row.
		for (int code = 0; code < 486; code++) {
			int[] r = new int[6];
			for (int i = 0, rest = code; i < 6; i++, rest /= 3) {
				// Mixed-radix decoding with P0 as the least significant digit and base 2 for P5.
				r[i] = i < 5 ? rest % 3 : rest % 2;
			}
			if (valid(r)) {
				rows.add(r);
			}
		}
		return rows;
	}

	public static Set<String> tuples(List<int[]> rows, int t) {
		Set<String> result = new HashSet<String>();
		for (int[] r : rows) {
			// Each 6-bit mask with t bits set picks one parameter subset; m=0b100001 picks P0 and
			// P5.
			for (int m = 0; m < 64; m++) {
				if (Integer.bitCount(m) != t) {
					continue;
				}
				String key = "";
				for (int i = 0; i < 6; i++) {
					if ((m >> i & 1) == 1) {
						key += "P" + i + "=" + r[i] + " ";
					}
				}
				result.add(key);
			}
		}
		return result;
	}

	// 每个可出现在合法测试用例中的t-way tuple都被rows覆盖
	public static boolean covers(List<int[]> rows, int t) {
		// Only tuples that occur in some valid row are required, so forbidden tuples need not
		// appear.
		return tuples(rows, t).containsAll(tuples(validRows(), t));
	}

	public static List<int[]> readRows(Path file) throws IOException {
		List<int[]> rows = new ArrayList<int[]>();
		for (String line : Files.readAllLines(file)) {
			String[] parts = line.trim().split(" ");
			int[] r = new int[parts.length];
			for (int i = 0; i < r.length; i++) {
				r[i] = Integer.parseInt(parts[i]);
			}
			rows.add(r);
		}
		return rows;
	}

	// 运行main并返回其标准输出
	public static String output(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			main.run();
		} finally {
			// Restored in finally, even if main throws.
			System.setOut(old);
		}
		return out.toString();
	}
}

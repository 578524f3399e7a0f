/*
 * Checks metamorphic follow-up generation against brute force over ExampleSystem's valid rows.
 * BaseLine's written file must start with a covering array and then list, for each source row and
 * each relation that has a valid follow-up, one follow-up that satisfies it. A directly built
 * MetaRelation must return exactly the valid follow-ups for relations 0 and 3. Its counters must
 * match the counts found by enumeration. Afterwards the shared model must still answer partial
 * validity checks correctly.
 */
package metaMorphic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.ExampleSystem;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetaRelationTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// main中的第r个关系：0..2 源的P(r+1)=1，后续的P(r+1)=2、P4=2、P5=0，P1..P3其余不变；3 只有P4改变
	private static boolean related(int r, int[] s, int[] f) {
		if (r == 3) {
			// Relation 3 keeps every parameter except P4, which must change.
			return f[0] == s[0] && f[1] == s[1] && f[2] == s[2] && f[3] == s[3] && f[5] == s[5] && f[4] != s[4];
		}
		int c = r + 1;
		// P4=2 and P5=0 are required of the follow-up whatever the source holds; P0 is left free.
		boolean result = s[c] == 1 && f[c] == 2 && f[4] == 2 && f[5] == 0;
		for (int j = 1; j <= 3; j++) {
			result &= j == c || f[j] == s[j];
		}
		return result;
	}

	@Test
	public void baseLineWritesOneValidFollowUpPerSourceAndRelation() throws Exception {
		for (int t = 2; t <= 3; t++) {
			dir.newFolder(String.valueOf(t));
			String[] args = { dir.getRoot() + "/", String.valueOf(t), "1" };
			String printed = ExampleSystem.output(() -> BaseLine.main(args));
			assertTrue(printed, printed.matches("\\d+"));
			List<int[]> rows = ExampleSystem.readRows(new File(dir.getRoot(), t + "/1.txt").toPath());
			// 覆盖数组在前：它的每一行都覆盖新的tuple，所以是覆盖全部的最短前缀
			int k = 1;
			while (!ExampleSystem.covers(rows.subList(0, k), t)) {
				k++;
			}
			// The remaining rows are the follow-ups in order, source by source and relation by
			// relation.
			Iterator<int[]> follows = rows.subList(k, rows.size()).iterator();
			for (int[] source : rows.subList(0, k)) {
				assertTrue(ExampleSystem.valid(source));
				for (int r = 0; r < 4; r++) {
					final int rel = r;
					// A follow-up is expected only when some valid row satisfies the relation;
					// otherwise none is written.
					if (ExampleSystem.validRows().stream().anyMatch(f -> related(rel, source, f))) {
						int[] follow = follows.next();
						assertTrue(ExampleSystem.valid(follow) && related(r, source, follow));
					}
				}
			}
			// No rows may remain after all follow-ups are matched.
			assertFalse(follows.hasNext());
		}
	}

	@Test
	public void candidatesAreExactlyTheValidFollowUps() {
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(new DataCenter(new int[] { 3, 3, 3, 3, 3, 2 }, 2));
		// The expectations come from ExampleSystem.valid, so these four calls must forbid exactly
		// the rows it rejects.
		cacs.addConstraint_reify(1, "=", 0, 2, "=", 0, 3, "=", 0);
		cacs.addConstraint_reify(1, "=", 0, 2, "=", 0, 0, "=", 2);
		cacs.addConstraint_reify(3, "=", 1, 0, ">", 0);
		cacs.addConstraint_reify(3, "=", 2, 0, ">", 0);
		MetaRelation metaRelation = new MetaRelation(cacs);
		// Relation 0: source P1=1, follow-up P1=2, P4=2 and P5=0, with P2 and P3 equal to the
		// source.
		Constraint[] mr0 = new Constraint[6];
		mr0[0] = metaRelation.addMrPart_forFollowValue(5, "=", 0);
		mr0[1] = metaRelation.addMrPart_forSourceValue(1, "=", 1);
		mr0[2] = metaRelation.addMrPart_forFollowSource(2, "-", 2, "=", 0);
		mr0[3] = metaRelation.addMrPart_forFollowSource(3, "-", 3, "=", 0);
		mr0[4] = metaRelation.addMrPart_forFollowValue(4, "=", 2);
		mr0[5] = metaRelation.addMrPart_forFollowValue(1, "=", 2);
		Constraint[] mr3 = new Constraint[6];
		for (int i = 0; i < 6; i++) {
			// Relation 3: each follow-up value equals the source value except P4, which must
			// differ.
			mr3[i] = metaRelation.addMrPart_forFollowSource(i, "-", i, i == 4 ? "!=" : "=", 0);
		}
		Integer[] solve_result = { 0, 0, 0, 0 };
		int found = 0, none = 0, total = 0;
		for (int[] source : ExampleSystem.validRows()) {
			// r takes only the values 0 and 3.
			for (int r = 0; r < 4; r += 3) {
				List<int[]> expected = new ArrayList<int[]>();
				for (int[] f : ExampleSystem.validRows()) {
					if (related(r, source, f)) {
						expected.add(f);
					}
				}
				List<int[]> follows = metaRelation.genCandidateOnes(source, r == 0 ? mr0 : mr3, solve_result);
				if (expected.isEmpty()) {
					assertNull(follows);
					none++;
				} else {
					// Solution order is not fixed, so both lists are sorted lexicographically
					// before comparison.
					follows.sort(Arrays::compare);
					expected.sort(Arrays::compare);
					assertArrayEquals(expected.toArray(), follows.toArray());
					found++;
					total += follows.size();
				}
			}
		}
		// Index 0 stays 0; the other three must equal sources with follow-ups, sources without,
		// and the total number of follow-ups.
		assertArrayEquals(new Integer[] { 0, found, none, total }, solve_result);
		// 模型已恢复：判断部分测试用例是否合法不受影响
		assertTrue(cacs.isValidPart(new int[] { 0, 1 }, new int[] { 1, 2 }));
		assertFalse(cacs.isValidPart(new int[] { 0, 3 }, new int[] { 0, 1 }));
	}
}

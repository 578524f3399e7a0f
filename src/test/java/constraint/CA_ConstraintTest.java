/*
 * Checks CA_Constraint against brute force. The pairs printed by its main must equal every value
 * pair among P0..P3 that no row meeting the main's constraints contains. On a three-parameter
 * system, a sum constraint must remove exactly the pairs it excludes, and isValidPart must reject
 * a row holding one of them.
 */
package constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.ExampleSystem;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.Tuple;

import interaction.DataCenter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CA_ConstraintTest {
	@Test
	public void mainPrintsExactlyTheForbiddenPairs() {
		// main的约束：P1+P2<3，P0<1
		Set<String> expected = new HashSet<String>();
		// Only the four parameters P0..P3 are enumerated.
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 4; j++) {
				for (int a = 0; a < 3; a++) {
					for (int b = 0; b < 3; b++) {
						boolean held = false;
						for (int code = 0; code < 81; code++) {
							// Decodes code into four base-3 values, with P0 least significant.
							int[] r = { code % 3, code / 3 % 3, code / 9 % 3, code / 27 };
							// Set when some row meeting both constraints has P_i=a and P_j=b.
							held |= r[1] + r[2] < 3 && r[0] < 1 && r[i] == a && r[j] == b;
						}
						if (!held) {
							expected.add("P" + i + "=" + a + " P" + j + "=" + b);
						}
					}
				}
			}
		}
		String printed = ExampleSystem.output(() -> CA_Constraint.main(new String[0]));
		// Order is ignored, and lines are split on any line break.
		assertEquals(expected, new HashSet<String>(Arrays.asList(printed.trim().split("\\R"))));
	}

	@Test
	public void rowHoldingAForbiddenTupleIsNotValid() {
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(new DataCenter(new int[] { 3, 3, 3 }, 2));
		cacs.addConstraint(1, "+", 2, "<", 3, true);
		// P1+P2<3 excludes (1,2), (2,1) and (2,2) for (P1,P2), so 27-3=24 pair tuples remain.
		Integer left = cacs.dealConstraint(new int[27], 27);
		assertEquals(24, left.intValue());
		Tuple row = new Tuple(3, new TestCaseImplement(new int[] { 2, 1, 1 }));
		row.setParamIndex(new int[] { 0, 1, 2 });
		// 1+1=2 satisfies P1+P2<3.
		assertTrue(cacs.isValidPart(row));
		// Writes into the row's array, making P1+P2=3.
		row.testCase.set(2, 2);
		assertFalse(cacs.isValidPart(row));
	}
}

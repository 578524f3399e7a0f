/*
 * Checks DealTupleOfIndex and CoveringManage on the six-parameter system. Tuple counts must match
 * for t=1..3, every index must survive a round trip through the mapping, and setCover must count
 * only newly covered pairs.
 */
package com.fc.tuple;

import static org.junit.Assert.assertEquals;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.util.Arrays;

import org.junit.Test;

public class TupleIndexTest {
	private static final int[] PARAM = { 3, 3, 3, 3, 3, 2 };

	@Test
	public void indexMapRoundTripsForEveryIndex() {
		// For t=1: 5*3+2=17; t=2: 10*9+5*6=120; t=3: 10*27+10*18=450.
		int[] tupleCount = { 0, 17, 120, 450 };
		for (int t = 1; t <= 3; t++) {
			DataCenter dataCenter = new DataCenter(PARAM, t);
			assertEquals(tupleCount[t], dataCenter.coveringArrayNum);
			DealTupleOfIndex doi = new DealTupleOfIndex(dataCenter);
			for (int i = 0; i < dataCenter.coveringArrayNum; i++) {
				assertEquals(i, doi.getIndexOfTuple(doi.getTupleFromIndex(i)));
			}
		}
	}

	@Test
	public void setCoverCountsOnlyNewlyCoveredTuples() {
		CoveringManage cm = new CoveringManage(new DataCenter(PARAM, 2));
		int[] coveredMark = new int[120];
		// A full row holds C(6,2)=15 pairs, leaving 105.
		Integer unCovered = cm.setCover(120, coveredMark, new int[] { 0, 0, 0, 0, 0, 0 });
		assertEquals(105, unCovered.intValue());
		// 与上一个测试用例只在P5不同：仅含P5的5个tuple是新的
		unCovered = cm.setCover(unCovered, coveredMark, new int[] { 0, 0, 0, 0, 0, 1 });
		assertEquals(100, unCovered.intValue());
		// 15 flags from the first row plus 5 new ones.
		assertEquals(20, Arrays.stream(coveredMark).sum());
	}
}

/*
 * Marks every t-way tuple of a full test case in a shared flag array and counts how many flags
 * were newly set. The index mapping is one DealTupleOfIndex built per instance.
 */
package interaction;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

public class CoveringManage {
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;

	public CoveringManage(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		this.DOI = new DealTupleOfIndex(dataCenter);
	}

	/**
	 * 将测试用例testCase中的所有t-way tuple标记为已覆盖
	 * @return 剩余未被覆盖的tuple的数量
	 */
	public Integer setCover(Integer unCovered, int[] coveredMark, int[] testCase) {
		// testCase must hold all n parameters so that every child maps to a valid index.
		Tuple tuple = new Tuple(testCase.length, new TestCaseImplement(testCase));
		for (int i = 0; i < testCase.length; i++) {
			tuple.paramIndex[i] = i;
		}
		for (Tuple ch : tuple.getChildTuplesByDegree(dataCenter.degree)) {
			int ind = DOI.getIndexOfTuple(ch);
			// Only a flag going from 0 to 1 lowers the count, so a tuple covered twice counts
			// once; callers must use the returned count.
			if (coveredMark[ind] == 0) {
				coveredMark[ind] = 1;
				unCovered--;
			}
		}
		return unCovered;
	}
}

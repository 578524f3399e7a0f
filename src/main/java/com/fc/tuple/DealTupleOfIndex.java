/*
 * Builds the list of t-parameter combinations and each combination's starting index once, then
 * converts between a tuple and its dense index in both directions. getIndexOfTuple finds the
 * matching combination by a linear scan and encodes the values into one number. getTupleFromIndex
 * scans the offsets backwards and decodes the number. Both depend on paramSets and offset keeping
 * the order the constructor built.
 */
package com.fc.tuple;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;

import interaction.DataCenter;

import java.util.Arrays;
import java.util.List;

/**
 * 索引 0 .. coveringArrayNum-1 与 t-way tuple 之间的一一映射：
 * 参数组合按字典序排列，同一参数组合内按取值的混合进制编号
 */
public class DealTupleOfIndex {
	public DataCenter dataCenter;
	public List<Tuple> paramSets;// 所有t个参数的组合
	public int[] offset;// offset[k]: 第k个参数组合的第一个tuple的索引

	public DealTupleOfIndex(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		// Only the paramIndex of this all-parameter tuple is used here, to enumerate combinations;
		// its values stay zero.
		Tuple all = new Tuple(dataCenter.n, new TestCaseImplement(dataCenter.n));
		for (int i = 0; i < dataCenter.n; i++) {
			all.paramIndex[i] = i;
		}
		this.paramSets = all.getChildTuplesByDegree(dataCenter.degree);
		this.offset = new int[paramSets.size()];
		int sum = 0;
		for (int k = 0; k < offset.length; k++) {
			// Running sum of the tuple counts of earlier combinations; for {3,3,3,3,3,2} with t=2,
			// (0,1) through (0,4) hold 9 tuples each, at offsets 0, 9, 18 and 27, and (0,5) starts
			// at 36 with 6 tuples.
			offset[k] = sum;
			int num = 1;
			for (int p : paramSets.get(k).getParamIndex()) {
				num *= dataCenter.param[p];
			}
			sum += num;
		}
	}

	public int getIndexOfTuple(Tuple tuple) {
		int[] index = tuple.getParamIndex();
		int[] value = tuple.getParamValue();
		// The tuple's paramIndex must list exactly degree indices in ascending order, or no
		// combination matches and -1 is returned.
		for (int k = 0; k < offset.length; k++) {
			if (Arrays.equals(paramSets.get(k).getParamIndex(), index)) {
				int result = 0;
				for (int i = 0; i < index.length; i++) {
					// The first parameter is the most significant digit; for (P0,P5) with values
					// (2,1): 2*2+1=5, plus offset 36 gives 41.
					result = result * dataCenter.param[index[i]] + value[i];
				}
				return offset[k] + result;
			}
		}
		return -1;
	}

	public Tuple getTupleFromIndex(int index) {
		int k = offset.length - 1;
		// Finds the last combination whose offset is not above index; index must be in
		// 0..coveringArrayNum-1.
		while (offset[k] > index) {
			k--;
		}
		int[] params = paramSets.get(k).getParamIndex();
		TestCase testCase = new TestCaseImplement(dataCenter.n);
		int rest = index - offset[k];
		// Decodes from the last parameter, which reverses the encoding; 41-36=5 gives P5=5%2=1,
		// then rest 2 gives P0=2. Unselected parameters stay 0.
		for (int i = params.length - 1; i >= 0; i--) {
			testCase.set(params[i], rest % dataCenter.param[params[i]]);
			rest /= dataCenter.param[params[i]];
		}
		Tuple tuple = new Tuple(params.length, testCase);
		// The clone keeps callers from altering the array held in paramSets.
		tuple.setParamIndex(params.clone());
		return tuple;
	}
}

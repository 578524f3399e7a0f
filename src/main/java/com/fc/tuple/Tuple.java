/*
 * Pairs a list of parameter indices with a test case that supplies their values, and reads those
 * values through the test case on every call, so changing the test case changes the tuple. Subsets
 * of the indices are enumerated recursively; every child shares the parent's test case object but
 * gets its own index array. contains compares another tuple's values parameter by parameter
 * against this tuple's test case.
 */
package com.fc.tuple;

import com.fc.testObject.TestCase;

import java.util.ArrayList;
import java.util.List;

public class Tuple {
	public int[] paramIndex;// 组合所含参数的索引（升序）
	public TestCase testCase;// 参数取值所在的测试用例

	public Tuple(int degree, TestCase testCase) {
		// Indices start as zeros; callers fill them in or replace the array with setParamIndex.
		this.paramIndex = new int[degree];
		this.testCase = testCase;
	}

	public void setParamIndex(int[] paramIndex) {
		// Stores the array without copying it.
		this.paramIndex = paramIndex;
	}

	public int[] getParamIndex() {
		return paramIndex;
	}

	public int[] getParamValue() {
		int[] value = new int[paramIndex.length];
		for (int i = 0; i < value.length; i++) {
			value[i] = testCase.getData()[paramIndex[i]];
		}
		return value;
	}

	public int getDegree() {
		return paramIndex.length;
	}

	/**
	 * 返回该组合中任选degree个参数构成的所有子组合，按参数索引的字典序
	 */
	public List<Tuple> getChildTuplesByDegree(int degree) {
		List<Tuple> result = new ArrayList<Tuple>();
		// chosen is one scratch array shared by the whole recursion.
		addChildren(result, new int[degree], 0, 0);
		return result;
	}

	private void addChildren(List<Tuple> result, int[] chosen, int count, int from) {
		// With degree 0, exactly one child with an empty index list is produced.
		if (count == chosen.length) {
			Tuple child = new Tuple(count, testCase);
			// Cloned because later branches overwrite chosen.
			child.setParamIndex(chosen.clone());
			result.add(child);
			return;
		}
		// The bound leaves enough indices for the remaining slots; with 6 indices and degree 2,
		// the first slot runs to i=4.
		for (int i = from; i <= paramIndex.length - chosen.length + count; i++) {
			chosen[count] = paramIndex[i];
			addChildren(result, chosen, count + 1, i + 1);
		}
	}

	/**
	 * 若tuple的每个参数都在本组合中且取值相同，返回true
	 */
	public boolean contains(Tuple tuple) {
		int[] value = tuple.getParamValue();
		// A tuple with no parameters is always contained.
		for (int i = 0; i < value.length; i++) {
			int index = tuple.paramIndex[i];
			boolean found = false;
			for (int j = 0; j < paramIndex.length; j++) {
				if (paramIndex[j] == index && testCase.getData()[index] == value[i]) {
					found = true;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	public String toString() {
		String result = "";
		int[] value = getParamValue();
		for (int i = 0; i < value.length; i++) {
			// Produces text such as "P0=2 P5=1".
			result = result + "P" + paramIndex[i] + "=" + value[i] + " ";
		}
		return result.trim();
	}
}

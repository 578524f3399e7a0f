/*
 * Stores parameter values in a plain int array, which getData returns directly.
 */
package com.fc.testObject;

public class TestCaseImplement implements TestCase {
	public int[] data;

	public TestCaseImplement(int n) {
		this.data = new int[n];
	}

	public TestCaseImplement(int[] data) {
		// Keeps the passed array itself, so set writes through to the caller's array.
		this.data = data;
	}

	public void set(int index, int value) {
		data[index] = value;
	}

	public int[] getData() {
		return data;
	}
}

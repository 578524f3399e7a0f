/*
 * A test case as one integer value for each parameter index.
 */
package com.fc.testObject;

public interface TestCase {
	// 设置第index个参数的取值
	public void set(int index, int value);

	// 返回所有参数的取值
	public int[] getData();
}

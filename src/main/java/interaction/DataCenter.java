/*
 * Keeps the parameter value counts and the strength t, and counts all t-way tuples with a
 * subset-product sum.
 */
package interaction;

public class DataCenter {
	public int[] param;// 每个参数的取值个数
	public int n;// 参数个数
	public int degree;// 覆盖强度t
	public int coveringArrayNum;// 所有t-way tuple的数量

	public DataCenter(int[] param, int degree) {
		this.param = param;
		this.n = param.length;
		this.degree = degree;
		// num[k]: 前若干个参数中任选k个参数的取值组合总数
		int[] num = new int[degree + 1];
		num[0] = 1;
		for (int p : param) {
			// k descends so each parameter joins a product at most once; for {3,3,3} with t=2, num
			// moves through [1,3,0], [1,6,9] and ends at [1,9,27].
			for (int k = degree; k > 0; k--) {
				num[k] += num[k - 1] * p;
			}
		}
		this.coveringArrayNum = num[degree];
	}
}

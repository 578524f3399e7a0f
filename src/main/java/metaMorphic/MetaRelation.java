/*
 * Builds metamorphic relation constraints on the shared choco model of a CA_Constraint and
 * enumerates follow-up test cases for a given source. Relation parts are created but not posted.
 * solve posts equalities that pin the source variables, plus one relation's parts. It collects
 * solutions of cons.vars, then resets the solver and unposts both sets, so the model is as before
 * for other checks. genCandidateOnes and genOne differ only in the solution limit, and
 * genCandidateOnes also tallies into the caller's counter array.
 */
package metaMorphic;

import constraint.CA_Constraint;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.IntVar;

/**
 * 蜕变关系：源测试用例与后续测试用例之间的约束。
 * 后续测试用例即cons模型中的变量，因而同时满足系统约束；源测试用例另建变量。
 */
public class MetaRelation {
	public CA_Constraint cons;
	// 源测试用例的变量
	public IntVar[] sourceVars;
	// 蜕变关系集合，每个Constraint[]为一个关系的各部分（只创建不发布）
	public List<Constraint[]> MR = new ArrayList<Constraint[]>();

	public MetaRelation(CA_Constraint cons) {
		this.cons = cons;
		int[] param = cons.dataCenter.param;
		sourceVars = new IntVar[param.length];
		for (int i = 0; i < param.length; i++) {
			// Each source domain is 0..param[i]-1, the same range as the follow-up variable.
			sourceVars[i] = cons.model.intVar("S_" + i, 0, param[i] - 1);
		}
		// 关系的各部分未发布，关闭choco每次求解时对此的提示
		cons.model.getSettings().setCheckDeclaredConstraints(false);
	}

	/*
	 * follow[id] op value
	 */
	public Constraint addMrPart_forFollowValue(int id, String op, int value) {
		// op is a choco arithm operator string such as "=" or ">".
		return cons.model.arithm(cons.vars[id], op, value);
	}

	/*
	 * source[id] op value：源测试用例须满足的条件
	 */
	public Constraint addMrPart_forSourceValue(int id, String op, int value) {
		return cons.model.arithm(sourceVars[id], op, value);
	}

	/*
	 * (follow[id1] op1 source[id2]) op2 value
	 */
	public Constraint addMrPart_forFollowSource(int id1, String op1, int id2, String op2, int value) {
		// ("-", "=", 0) makes the follow-up value equal the source value.
		return cons.model.arithm(cons.vars[id1], op1, sourceVars[id2], op2, value);
	}

	public void addMR(Constraint[] mr) {
		MR.add(mr);
	}

	/**
	 * 返回源测试用例在关系mr下的所有后续测试用例，没有则返回null
	 * solve_result[1]：有后续的次数，[2]：无后续的次数，[3]：后续总数
	 */
	public List<int[]> genCandidateOnes(int[] source, Constraint[] mr, Integer[] solve_result) {
		// Integer.MAX_VALUE lets the search collect every solution.
		List<int[]> follows = solve(source, mr, Integer.MAX_VALUE);
		if (follows == null) {
			// Index 0 of solve_result is never changed here.
			solve_result[2]++;
		} else {
			solve_result[1]++;
			solve_result[3] += follows.size();
		}
		return follows;
	}

	/**
	 * 返回源测试用例在关系mr下的第一个后续测试用例，没有则返回null
	 */
	public int[] genOne(int[] source, Constraint[] mr) {
		List<int[]> follows = solve(source, mr, 1);
		return follows == null ? null : follows.get(0);
	}

	// 固定源测试用例并发布关系，求至多limit个后续测试用例，之后恢复模型
	private List<int[]> solve(int[] source, Constraint[] mr, int limit) {
		Constraint[] fix = new Constraint[source.length];
		for (int i = 0; i < source.length; i++) {
			// Pins each source variable to the given value; source length must not exceed the
			// number of source variables.
			fix[i] = cons.model.arithm(sourceVars[i], "=", source[i]);
		}
		cons.postCons(fix);
		cons.postCons(mr);
		List<int[]> follows = new ArrayList<int[]>();
		Solver solver = cons.model.getSolver();
		// The limit is checked first, so no extra search runs once enough solutions are found.
		while (follows.size() < limit && solver.solve()) {
			int[] follow = new int[cons.vars.length];
			for (int i = 0; i < follow.length; i++) {
				follow[i] = cons.vars[i].getValue();
			}
			follows.add(follow);
		}
		// The solver is returned to its initial state before the constraints are removed.
		solver.reset();
		cons.unPostCons(mr);
		cons.unPostCons(fix);
		// An empty result is reported as null.
		return follows.isEmpty() ? null : follows;
	}
}

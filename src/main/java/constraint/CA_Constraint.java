/*
 * Wraps a Choco constraint model that holds one integer variable per parameter, with domain 0 to
 * that parameter's value count minus one, built by init from a DataCenter. The addConstraint
 * methods post relations among those variables. setTuple turns a parameter-value combination into
 * equality constraints, which are posted, solved and then unposted to test whether the combination
 * can appear in any valid row. dealConstraint runs that test over every combination index, marks
 * the unsatisfiable ones covered and stores them in forbids, which isValidPart(Tuple) then reads.
 * init must run before any other instance method, since they use model and vars.
 */
package constraint;

import ca.ART;

import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import interaction.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;

public class CA_Constraint {
	public DataCenter dataCenter;
	// 组合索引处理
	public DealTupleOfIndex DOI;
	// 参数关系 的变量
	public IntVar[] vars;
	// 求解模型
	public Model model;
	// 禁止集合：不满足约束的组合
	public List<Tuple> forbids;

	// 在给定模型中为每个参数建立变量，返回与 source 等长的数组
	public int[] getSolution(Model model, int[] param, int[] source) {
		int[] follow = new int[source.length];
		int n = param.length;
		IntVar[] vars = new IntVar[n];
		for (int i = 0; i < n; i++) {
			vars[i] = model.intVar("Q_" + i, 0, param[i] - 1);
		}
		return follow;
	}

	// 初始化实例
	public void init(DataCenter dataCenter) {
		// 1：数据参数初始化
		this.dataCenter = dataCenter;
		// 组合索引处理
		DOI = new DealTupleOfIndex(dataCenter);
		// 初始化求解模型
		model = new Model();
		// 变量初始化，并放入模型中
		int n = dataCenter.param.length;
		int[] param = dataCenter.param;
		vars = new IntVar[n];
		for (int i = 0; i < n; i++) {
			// Q_i ranges over 0 to param[i]-1, so param[i]=3 gives 0, 1 or 2; every value passed
			// to the methods below is such an index.
			vars[i] = model.intVar("Q_" + i, 0, param[i] - 1);
		}
		forbids = new ArrayList<>();
	}

	/**
	 * (si op1 sj) op2 (value | sk)
	 */
	public void addConstraint(int id1, String op1, int id2, String op2, int valueOrId, boolean flag) {
		// When flag is true, valueOrId is compared as a literal; when false, it is compared as the
		// variable vars[valueOrId]. For example, (1,"+",2,"<",3,true) posts Q_1+Q_2<3.
		if (flag) {
			model.arithm(vars[id1], op1, vars[id2], op2, valueOrId).post();
		} else {
			model.arithm(vars[id1], op1, vars[id2], op2, vars[valueOrId]).post();
		}
	}

	/*
	 * (si) op1 (value | sk)
	 */
	public void addConstraint(int id1, String op1, int valueOrId, boolean flag) {
		// Same flag switch as the four-operand form: (0,"<",1,true) posts Q_0<1, while flag false
		// would compare Q_0 with Q_1.
		if (flag) {
			model.arithm(vars[id1], op1, valueOrId).post();
		} else {
			model.arithm(vars[id1], op1, vars[valueOrId]).post();
		}
	}

	/*
	 * (sa=va) -> (sb = vb)
	 */
	public void addConstraint_reify(int id1, String op1, int value1, int id2, String op2, int value2) {
		// ifThen posts the implication itself, so no post() follows; when the premise is false,
		// the conclusion places no restriction.
		model.ifThen(
				model.arithm(vars[id1], op1, value1),
				model.arithm(vars[id2], op2, value2));
	}

	/*
	 * (sa=va) -> (sb = sc)
	 */
	public void addConstraint_reify1(int id1, String op1, int value1, int id2, String op2, int id3) {
		model.ifThen(
				model.arithm(vars[id1], op1, value1),
				model.arithm(vars[id2], op2, vars[id3]));
	}

	/*
	 * (sa=va)&(sb = vb)&(sc = vc) -> N
	 */
	public void addConstraint_reify(int id1, String op1, int value1, int id2, String op2, int value2, int id3,
			String op3, int value3) {
		// Each reify yields a BoolVar that is 1 exactly when its comparison holds, so requiring
		// their sum below 3 forbids only the case where all three hold at once, e.g. Q_1=0, Q_2=0
		// and Q_3=0 together.
		BoolVar c1 = model.arithm(vars[id1], op1, value1).reify();
		BoolVar c2 = model.arithm(vars[id2], op2, value2).reify();
		BoolVar c3 = model.arithm(vars[id3], op3, value3).reify();
		model.sum(new BoolVar[] { c1, c2, c3 }, "<", 3).post();
	}

	// 输入一个组合，生成对应的约束，返回该约束
	public Constraint[] setTuple(Tuple t) {
		// One equality per position of the tuple; the constraints are created but not posted, so
		// callers post them and must unpost them to restore the model.
		Constraint[] temp = new Constraint[t.getDegree()];
		for (int i = 0; i < t.getDegree(); i++) {
			int index = t.getParamIndex()[i];
			int value = t.getParamValue()[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}
		return temp;
	}

	// 添加多个约束
	public void postCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.post(i);
		}
	}

	// 删除多个约束
	public void unPostCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.unpost(i);
		}
	}

	// 用于调试
	public void printCurrentSolution() {
		for (int i = 0; i < vars.length; i++) {
			System.out.print("P" + i + ": " + vars[i].toString() + " ,");
		}
		System.out.println();
	}

	// 组合t不含禁止集合中的任一组合时为valid
	public boolean isValidPart(Tuple t) {
		// Reads only forbids, so it returns true for every tuple until dealConstraint has filled
		// that list.
		boolean result = true;
		for (Tuple i : forbids) {
			if (t.contains(i)) {
				result = false;
				break;
			}
		}
		return result;
	}

	// 参数indexes取值values时，约束是否仍可满足
	public boolean isValidPart(int[] indexes, int[] values) {
		// Unlike the Tuple overload, this asks the solver directly, so it also catches
		// combinations that are infeasible only through chains of constraints.
		Constraint[] temp = new Constraint[indexes.length];
		for (int i = 0; i < temp.length; i++) {
			int index = indexes[i];
			int value = values[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}
		Solver solver = model.getSolver();
		postCons(temp);
		boolean valid = solver.solve();
		// reset clears the search state left by solve so the model can be changed and solved
		// again; the equalities are then unposted, leaving the model as it was before the call.
		solver.reset();
		unPostCons(temp);
		return valid;
	}

	/**
	 * Debug run that posts the equalities for combination indices 0 and coveringArrayNum - 1 and
	 * prints each solution found by repeated solve calls, numbered by a running counter.
	 */
	public void test() {
		// 第一个组合
		Tuple t = DOI.getTupleFromIndex(0);
		Constraint[] consTemp = setTuple(t);
		postCons(consTemp);
		// 最后一个组合
		Tuple t1 = DOI.getTupleFromIndex(dataCenter.coveringArrayNum - 1);
		consTemp = setTuple(t1);
		postCons(consTemp);
		int i = 0;
		Solver solver = model.getSolver();
		while (solver.solve()) {
			i++;
			System.out.println(i);
			printCurrentSolution();
		}
		solver.reset();

		unPostCons(consTemp);
		// 修改后一个组合判断
		Tuple t2 = DOI.getTupleFromIndex(dataCenter.coveringArrayNum - 2);
		consTemp = setTuple(t2);
		postCons(consTemp);
		while (solver.solve()) {
			i++;
			System.out.println(i);
			printCurrentSolution();
		}
	}

	// 约束：将不满足约束的组合标记为已覆盖并加入禁止集合
	public Integer dealConstraint(int[] coveredMark, Integer Uncovered) {
		Solver solver = model.getSolver();
		// Every combination index from 0 to coveredMark.length-1 is decoded into its tuple and
		// tested alone; a combination with no solution can never appear in a valid row, so it is
		// marked covered up front and recorded as forbidden.
		for (int i = 0; i < coveredMark.length; i++) {
			Tuple t = DOI.getTupleFromIndex(i);
			Constraint[] consTemp = setTuple(t);
			postCons(consTemp);
			boolean valid = solver.solve();
			if (!valid) {
				coveredMark[i] = 1;
				// Uncovered is an Integer, so the decrement rebinds a local reference; the caller
				// sees the new count only through the return value.
				Uncovered--;
				this.forbids.add(t);
			}
			// Resetting before unposting lets the next iteration start from the bare model with
			// none of this tuple's equalities left.
			solver.reset();
			unPostCons(consTemp);
		}
		return Uncovered;
	}

	// 功能测试
	public static void main(String[] args) {
		// 1.设置数据生成器
		int[] param = new int[4];
		for (int i = 0; i < param.length; i++) {
			param[i] = 3;
		}
		DataCenter dataCenter = new DataCenter(param, 2);
		// 2.初始化
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		// 3.约束转换
		cacs.addConstraint(1, "+", 2, "<", 3, true);
		cacs.addConstraint(0, "<", 1, true);
		ART art = new ART(dataCenter);
		Integer intg = art.coveredMark.length;
		cacs.dealConstraint(art.coveredMark, intg);
		for (Tuple forbidden:cacs.forbids) {
			System.out.println(forbidden.toString());
		}
	}

}

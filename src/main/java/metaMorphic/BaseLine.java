/*
 * Builds a constrained covering array, then derives follow-up rows from each of its rows with a
 * set of metamorphic relations, and writes both to one text file. main posts the input constraints
 * on a CA_Constraint, defines the relations on a MetaRelation built from it, generates rows with
 * ART_Cons and passes them to BaseLine. process applies each relation to each row through genOne
 * and keeps the non-null results in followSet.
 */
package metaMorphic;

import ca.ART_Cons;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;

public class BaseLine {
	public List<int[]> sourceSet;// 覆盖数组

	public MetaRelation metaRelation;

	public List<int[]> followSet;

	public BaseLine(MetaRelation metaRelation, List<int[]> sourceSet) {
		this.metaRelation = metaRelation;
		this.sourceSet = sourceSet;
		this.followSet = new ArrayList<>();
	}
	
	/**
	 * Output is source-major: all follow-ups of the first row in relation order, then those of the
	 * second row, and so on. A pair for which genOne returns null adds nothing, so followSet can
	 * be shorter than rows times relations.
	 */
	public void process() {
		for (int[] source : sourceSet) {
			for (Constraint[] cs : metaRelation.MR) {
				int[] follow = metaRelation.genOne(source, cs);
				if (follow != null) {
					followSet.add(follow);
				}
			}
		}
	}

	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		// 接收t-way
		int degree = Integer.valueOf(args[1]);
		// args[0] is a directory prefix, args[1] the strength, and args[2] a run number used only
		// in the file name; for example, "out/", "2", "5" writes out/2/5.txt.
		String path = args[0] + String.valueOf(degree) + "/";
		// 参数设置
		int[] param = new int[6];
		param[0] = 3;
		param[1] = 3;
		param[2] = 3;
		param[3] = 3; // 0,1,2
		param[4] = 3; // 0,1,2
		param[5] = 2; // 0,1
		// 1.设置数据生成器
		DataCenter dataCenter = new DataCenter(param, degree);
		// 2.初始化
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		// 3.约束转换
		cacs.addConstraint_reify(1, "=", 0, 2, "=", 0, 3, "=", 0);
		cacs.addConstraint_reify(1, "=", 0, 2, "=", 0, 0, "=", 2);
		cacs.addConstraint_reify(3, "=", 1, 0, ">", 0);
		cacs.addConstraint_reify(3, "=", 2, 0, ">", 0);
		// 4.蜕变关系生成
		MetaRelation metaRelation = new MetaRelation(cacs);
		// 4.1.基础关系
		Constraint[] mr0 = new Constraint[6];
		mr0[0] = metaRelation.addMrPart_forFollowValue(5, "=", 0);
		mr0[1] = metaRelation.addMrPart_forSourceValue(1, "=", 1);
		mr0[2] = metaRelation.addMrPart_forFollowSource(2, "-", 2, "=", 0);
		mr0[3] = metaRelation.addMrPart_forFollowSource(3, "-", 3, "=", 0);
		mr0[4] = metaRelation.addMrPart_forFollowValue(4, "=", 2);
		mr0[5] = metaRelation.addMrPart_forFollowValue(1, "=", 2);
		metaRelation.addMR(mr0);

		
		Constraint[] mr1 = new Constraint[6];
		mr1[0] = metaRelation.addMrPart_forFollowValue(5, "=", 0);
		mr1[1] = metaRelation.addMrPart_forFollowSource(1, "-", 1, "=", 0);
		mr1[2] = metaRelation.addMrPart_forSourceValue(2, "=", 1);
		mr1[3] = metaRelation.addMrPart_forFollowSource(3, "-", 3, "=", 0);
		mr1[4] = metaRelation.addMrPart_forFollowValue(4, "=", 2);
		mr1[5] = metaRelation.addMrPart_forFollowValue(2, "=", 2);
		metaRelation.addMR(mr1);
		
		Constraint[] mr2 = new Constraint[6];
		mr2[0] = metaRelation.addMrPart_forFollowValue(5, "=", 0);
		mr2[1] = metaRelation.addMrPart_forFollowSource(1, "-", 1, "=", 0);
		mr2[2] = metaRelation.addMrPart_forFollowSource(2, "-", 2, "=", 0);
		mr2[3] = metaRelation.addMrPart_forSourceValue(3, "=", 1);
		mr2[4] = metaRelation.addMrPart_forFollowValue(4, "=", 2);
		mr2[5] = metaRelation.addMrPart_forFollowValue(3, "=", 2);
		metaRelation.addMR(mr2);
				
		Constraint[] mr = new Constraint[param.length];
		for (int i = 0; i < mr.length; i++) {
			if (i != 4) {
				mr[i] = metaRelation.addMrPart_forFollowSource(i, "-", i, "=", 0);
			}
		}
		// The loop skips index 4, leaving mr[4] null until this line fills it with the "!=" form,
		// while every other index uses "=" 0.
		mr[4] = metaRelation.addMrPart_forFollowSource(4, "-", 4, "!=", 0);
		metaRelation.addMR(mr);

		// 5.输入组合、生成覆盖数组
		int inputi = Integer.valueOf(args[2]);
		ART_Cons art = new ART_Cons(dataCenter, cacs);
		art.process();
		// 6.数据写入
		FileWriter fileWriter = null;
		String filename = path + String.valueOf(inputi) + ".txt";
		try {
			fileWriter = new FileWriter(filename);
			for (int[] i : art.coveringArray) {
				for (int j : i) { // 获取每个数组元素的值
					fileWriter.write(j + " ");
				}
				fileWriter.write("\r\n");
			}
			// 7.蜕变关系验证
			BaseLine baseLine = new BaseLine(metaRelation, art.coveringArray);
			baseLine.process();
			// The elapsed time covers setup, array generation, writing the array and follow-up
			// generation, but not writing the follow-ups; it is printed without a newline.
			long time = System.currentTimeMillis() - start;
			System.out.print(time);
			// 8.写入后续集合
			for (int[] i : baseLine.followSet) {
				for (int j : i) { // 获取每个数组元素的值
					fileWriter.write(j + " ");
				}
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
